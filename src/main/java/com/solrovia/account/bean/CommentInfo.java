/*
 * Fills one comment and its reply from JSON. Only articleid is required; a missing one throws
 * JSONException and fails the whole page being parsed. The other fields fall back to an empty
 * string or 0.
 */
package com.solrovia.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the user's comments (comment, time) and a reply to it by another user (reply*).
 */
public class CommentInfo {

	public String articleid;
	public int resourceType;
	public String comment;
	public String time;
	public String replynickname;
	public String replycomment;
	public String replytime;
	public String replyavator;
	public String replycommentid;
	public String replyuserid;

	public void initDataFromJson(JSONObject json) throws JSONException {
		articleid = json.getString("articleid");
		// The key is the lower-case resourcetype.
		resourceType = json.optInt("resourcetype");
		comment = json.optString("comment");
		time = json.optString("time");
		replynickname = json.optString("replynickname");
		replycomment = json.optString("replycomment");
		replytime = json.optString("replytime");
		// The key is spelled replyavator.
		replyavator = json.optString("replyavator");
		replycommentid = json.optString("replycommentid");
		replyuserid = json.optString("replyuserid");
	}
}
