/*
 * Parses a news row's showtag object into text and image string arrays and into lists of icon and
 * link beans. isNullJson is decided first and tells whether there is anything to show.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status line under a news row: up to four texts (author, comments, time, hot count), a hot
 * icon, a coloured tag and a link.
 */
public class ShowTagBean implements Serializable {

	/** True when the item has no "showtag" object, or an empty one. */
	public boolean isNullJson = true;
	public String[] txt;
	public String[] img;
	public List<IconBean> mIconBean = new ArrayList<IconBean>();
	public List<LinkBean> mLinkBean = new ArrayList<LinkBean>();

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// An empty object is treated like a missing one: the method returns at once, and txt and
		// img stay null.
		isNullJson = jsonObject == null || jsonObject.length() == 0;
		if (isNullJson) {
			return;
		}
		// Each array stays null when its key is absent, so readers must check for null as well as
		// for length.
		txt = toStrings(jsonObject.optJSONArray("txt"));
		img = toStrings(jsonObject.optJSONArray("img"));
		// Icons and links are appended to the existing lists, so a second call on the same bean
		// adds to them.
		JSONArray icons = jsonObject.optJSONArray("icon");
		if (icons != null) {
			for (int i = 0; i < icons.length(); i++) {
				IconBean bean = new IconBean();
				bean.initDataFromJson(icons.getJSONObject(i));
				mIconBean.add(bean);
			}
		}
		JSONArray links = jsonObject.optJSONArray("link");
		if (links != null) {
			for (int i = 0; i < links.length(); i++) {
				LinkBean bean = new LinkBean();
				bean.initDataFromJson(links.getJSONObject(i));
				mLinkBean.add(bean);
			}
		}
	}

	/**
	 * Copies a JSON array into a String array of the same length; null in gives null out.
	 */
	private static String[] toStrings(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		String[] result = new String[array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.getString(i);
		}
		return result;
	}
}
