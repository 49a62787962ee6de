/*
 * Fetches one page of wallpapers and parses it into WallpaperBeans plus the cursor for the next
 * page; WallpaperAdapter and WallpaperPreviewAdapter create a new requestor for every page and
 * pass the last cursor back in.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.discover.bean.WallpaperBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a wallpaper tab from the tab's own URL: callback is the cursor the previous page gave
 * (null for the first page). Reply data {callback: next cursor ("" after the last page), list:[wallpaper]}.
 */
public class WallpaperRequestor extends DiscoverBaseRequestor {

	/**
	 * Only ever appended to, so one requestor holds exactly the page it parsed; each further page
	 * gets a new requestor.
	 */
	private List<WallpaperBean> mWallpaperList = new ArrayList<WallpaperBean>();
	private String mCallback = "";

	public WallpaperRequestor(Context context, String url, String callback) {
		super(context, url);
		put("callback", callback);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		super.parseData(jsonObject);
		JSONObject data = jsonObject.getJSONObject("data");
		// optString yields "" when the key is missing, so a reply without a cursor counts as the
		// last page.
		mCallback = data.optString("callback");
		// getJSONArray throws when list is absent, so such a reply fails parsing instead of giving
		// an empty page.
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			WallpaperBean bean = new WallpaperBean();
			bean.initDataFromJson(list.getJSONObject(i));
			mWallpaperList.add(bean);
		}
	}

	public List<WallpaperBean> getWallpaperList() {
		return mWallpaperList;
	}

	/** The cursor of the next page; "" when this page was the last. */
	public String getCallback() {
		return mCallback;
	}
}
