/*
 * Fills one like from JSON. articleid is required and throws JSONException when absent; the others
 * default to empty text or 0. Unlike CommentInfo, it carries no reply text, comment id or user id.
 */
package com.solrovia.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One like on one of the user's comments (comment, time) by another user (reply*).
 */
public class PraiseInfo {

	public String articleid;
	public int resourceType;
	public String comment;
	public String time;
	public String replynickname;
	public String replytime;
	public String replyavator;

	public void initDataFromJson(JSONObject json) throws JSONException {
		articleid = json.getString("articleid");
		resourceType = json.optInt("resourcetype");
		comment = json.optString("comment");
		time = json.optString("time");
		replynickname = json.optString("replynickname");
		replytime = json.optString("replytime");
		replyavator = json.optString("replyavator");
	}
}
