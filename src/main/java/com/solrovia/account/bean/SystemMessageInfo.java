/*
 * Holds one system message, filled from its JSON object by initDataFromJson.
 */
package com.solrovia.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One system message: its id (newer messages have higher ids), title, text and time.
 */
public class SystemMessageInfo {

	public int id;
	public String title;
	public String content;
	public String time;

	public void initDataFromJson(JSONObject json) throws JSONException {
		// Only id is required: getInt throws JSONException if it is missing, while absent text
		// fields become empty strings.
		id = json.getInt("id");
		title = json.optString("title");
		content = json.optString("content");
		time = json.optString("time");
	}
}
