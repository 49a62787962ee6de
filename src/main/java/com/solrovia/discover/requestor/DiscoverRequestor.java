/*
 * Posts placeid, callback, gettype and account to the channel URL it is given; the reply's "data"
 * object fills a DiscoverPlusBean.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.discover.bean.DiscoverPlusBean;

import org.json.JSONObject;

/**
 * One page of a channel's feed from the channel's own URL; the reply's data becomes a
 * DiscoverPlusBean.
 */
public class DiscoverRequestor extends DiscoverBaseRequestor {

	/**
	 * Created with the requestor, so the getter returns an empty bean before any reply is parsed.
	 */
	private DiscoverPlusBean mDiscoverPlusBean = new DiscoverPlusBean();

	public DiscoverRequestor(Context context, String url, int placeId, String callback, int getType,
			String account) {
		super(context, url);
		put("placeid", placeId);
		put("callback", callback);
		put("gettype", getType);
		put("account", account);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// Keeping the whole reply first means getMyResultJson still works alongside the bean.
		super.parseData(jsonObject);
		// getJSONObject throws when "data" is missing.
		mDiscoverPlusBean.initDataFromJson(jsonObject.getJSONObject("data"));
	}

	public DiscoverPlusBean getdiscoverPlusBean() {
		return mDiscoverPlusBean;
	}
}
