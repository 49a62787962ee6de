/*
 * Parses a day's score rows from the JSON rows array into RowsBean entries. The context given to
 * the constructor is not kept.
 */
package com.solrovia.account.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's score records of one day.
 */
public class ScoreBean {

	public ArrayList<RowsBean> rowsList = new ArrayList<RowsBean>();

	public ScoreBean(Context context) {
	}

	public void initDataFromJson(JSONObject json) throws JSONException {
		rowsList = new ArrayList<RowsBean>();
		// rows is required and throws JSONException when absent; each call replaces the previous
		// list.
		JSONArray rows = json.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			RowsBean row = new RowsBean();
			row.initDataFromJson(rows.getJSONObject(i));
			rowsList.add(row);
		}
	}
}
