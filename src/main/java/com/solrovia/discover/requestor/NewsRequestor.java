/*
 * Sends only devid in the body to the given share URL.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.discover.module.ShareNewsBean;

import org.json.JSONObject;

/**
 * Fetches the share text of a page (title, link, image, summary) from its share URL.
 */
public class NewsRequestor extends DiscoverBaseRequestor {

	private ShareNewsBean mShareNewsBean;

	public NewsRequestor(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// The whole reply stays available through getMyResultJson.
		super.parseData(jsonObject);
		// The bean is filled before it is stored, so a reply without "data" throws and leaves the
		// earlier value in place (null at first).
		ShareNewsBean bean = new ShareNewsBean();
		bean.initDataFromJson(jsonObject.getJSONObject("data"));
		mShareNewsBean = bean;
	}

	public ShareNewsBean getShareNewsBean() {
		return mShareNewsBean;
	}
}
