/*
 * Parses one purse page from JSON: the balance, the totals and the records on that page.
 */
package com.solrovia.account.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the purse: the balance, one page of payment records and the record and page totals.
 */
public class PersonPropertyInfo {

	public String money;
	public int totalCount;
	public int pageCount;
	public List<PayRecordsBean> mRecordsList = new ArrayList<PayRecordsBean>();

	public void initDataFromJson(JSONObject json) throws JSONException {
		// money and records are required and throw JSONException when absent, while the totals
		// default to 0. The balance stays a string.
		money = json.getString("money");
		totalCount = json.optInt("totalCount");
		pageCount = json.optInt("pageCount");
		// Each parse replaces the previous page's records.
		mRecordsList = new ArrayList<PayRecordsBean>();
		JSONArray records = json.getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			PayRecordsBean bean = new PayRecordsBean();
			bean.initDataFromJson(records.getJSONObject(i));
			mRecordsList.add(bean);
		}
	}
}
