/*
 * Holds the system-message summary parsed from a reply's JSON object; the constructor takes a
 * context but keeps nothing from it.
 */
package com.solrovia.account.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system-message summary: how many are newer than the marker sent (count) and the time of the
 * newest.
 */
public class SystemMessageBean {

	public int count;
	public String time;

	public SystemMessageBean(Context context) {
	}

	public void initDataFromJson(JSONObject json) throws JSONException {
		// getInt throws JSONException when count is missing, while a missing time becomes an empty
		// string.
		count = json.getInt("count");
		time = json.optString("time");
	}
}
