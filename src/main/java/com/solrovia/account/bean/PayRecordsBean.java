/*
 * One purse record read from JSON. Every field is optional, so missing ones become empty strings,
 * and payMoney stays a string as received.
 */
package com.solrovia.account.bean;

import org.json.JSONObject;

/**
 * One payment record of the purse.
 */
public class PayRecordsBean {

	public String payTitle;
	public String createTime;
	public String payDescription;
	public String payMoney;

	public void initDataFromJson(JSONObject json) {
		payTitle = json.optString("payTitle");
		createTime = json.optString("createTime");
		payDescription = json.optString("payDescription");
		payMoney = json.optString("payMoney");
	}
}
