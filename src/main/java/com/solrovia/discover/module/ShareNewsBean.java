/*
 * A plain holder filled from one JSON object. optString returns "" for a missing key, and the
 * lower-case key "imgurl" fills imgUrl.
 */
package com.solrovia.discover.module;

import org.json.JSONObject;

/**
 * What a share carries: title, link, image and summary.
 */
public class ShareNewsBean {

	public String title;
	public String url;
	public String imgUrl;
	public String content;

	public void initDataFromJson(JSONObject jsonObject) {
		title = jsonObject.optString("title");
		url = jsonObject.optString("url");
		imgUrl = jsonObject.optString("imgurl");
		content = jsonObject.optString("content");
	}
}
