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
	public String ExciteImgUrl;
	public String activityrl;
	public String activityTitle;
	public String summary;

	public void initDataFromJson(JSONObject json) throws JSONException {
		activityId = json.getInt("activityId");
		starttime = json.getLong("starttime");
		endtime = json.getLong("endtime");
		participatenumber = json.optInt("participatenumber");
		ExciteImgUrl = json.optString("imgurl");
		activityrl = json.optString("url");
		activityTitle = json.optString("title");
		summary = json.optString("summary");
	}
}
