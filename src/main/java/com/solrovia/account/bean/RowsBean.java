/*
 * Reads one score row from JSON; all keys are optional, so missing ones give empty text or a score
 * of 0.
 */
package com.solrovia.account.bean;

import org.json.JSONObject;

/**
 * One score record: what it was for (summary), the score and the time of day.
 */
public class RowsBean {

	public String summary;
	public int score;
	public String time;

	public void initDataFromJson(JSONObject json) {
		summary = json.optString("summary");
		score = json.optInt("score");
		time = json.optString("time");
	}
}
