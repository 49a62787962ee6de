/*
 * Parses one page of the activity list from JSON into the header values and a list of ActionInfo.
 */
package com.solrovia.account.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the activity list: the cursor of the next page (callback, empty or "0" at the end),
 * the newest activity id (reddigg), how many are newer than the one sent (count) and how many
 * there are (actnum).
 */
public class ActionBean {

	public String reddigg;
	public String callback;
	public int count;
	public int actnum;
	public ArrayList<ActionInfo> actionInfoArrayList = new ArrayList<ActionInfo>();

	public void initDataFromJson(JSONObject json) throws JSONException {
		reddigg = json.optString("reddigg");
		callback = json.optString("callback");
		count = json.optInt("count");
		actnum = json.optInt("actnum");
		// A new list is made on each call, so parsing a second page replaces the first rather than
		// adding to it.
		actionInfoArrayList = new ArrayList<ActionInfo>();
		// list is required, and a reply without it throws JSONException; the header fields just
		// default to empty text or 0.
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			ActionInfo info = new ActionInfo();
			info.initDataFromJson(list.getJSONObject(i));
			actionInfoArrayList.add(info);
		}
	}
}
