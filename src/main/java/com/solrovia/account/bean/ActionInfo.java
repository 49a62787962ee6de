/*
 * Fills one activity from JSON. The id and both times are required and throw JSONException when
 * missing; the rest default to empty text or 0.
 */
package com.solrovia.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity (campaign): times are epoch milliseconds.
 */
public class ActionInfo {

	public int activityId;
	public long starttime;
	public long endtime;
	public int participatenumber;
	public String imgUrl;
	public String activityUrl;
	public String activityTitle;
	public String summary;

	public void initDataFromJson(JSONObject json) throws JSONException {
		activityId = json.getInt("activityId");
		starttime = json.getLong("starttime");
		endtime = json.getLong("endtime");
		participatenumber = json.optInt("participatenumber");
		// The JSON keys differ from the field names here: imgurl, url and title.
		imgUrl = json.optString("imgurl");
		activityUrl = json.optString("url");
		activityTitle = json.optString("title");
		summary = json.optString("summary");
	}
}
