package com.solrovia.account.bean;

import org.json.JSONObject;

/**
 * One score record: what it was for (summary).
 */
public class RowsBean {

	public String summary;

	public void initDataFromJson(JSONObject json) {
		summary = json.optString("summary");
	}
}
