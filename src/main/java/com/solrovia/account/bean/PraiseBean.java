/*
 * Parses one page of likes from JSON into its header values and PraiseInfo rows.
 */
package com.solrovia.account.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of likes on the user's comments: the next cursor (callback, empty or "0" at the end), how
 * many are newer than the marker sent (count), the newest id (reddigg), and the detail and
 * recommend URLs that open an article.
 */
public class PraiseBean {

	public String detailurl;
	public String recommendurl;
	public String callback;
	/** The newest like id (the read marker to keep once the likes are seen). */
	public String reddigg;
	public int count;
	public ArrayList<PraiseInfo> praiseInfoList = new ArrayList<PraiseInfo>();

	public void initDataFromJson(JSONObject json) throws JSONException {
		detailurl = json.optString("detailurl");
		recommendurl = json.optString("recommendurl");
		callback = json.optString("callback");
		reddigg = json.optString("reddigg");
		count = json.optInt("count");
		// A fresh list is made on each parse, so older pages are dropped, not merged.
		praiseInfoList = new ArrayList<PraiseInfo>();
		// list is required. Its absence, or a row without articleid, throws JSONException after
		// the header fields are already set.
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			PraiseInfo info = new PraiseInfo();
			info.initDataFromJson(list.getJSONObject(i));
			praiseInfoList.add(info);
		}
	}
}
