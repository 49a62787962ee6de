/*
 * Holds a push message's custom JSON field by field, copied in by initDataFromJson; the public
 * fields are read directly once it has run.
 */
package com.solrovia.mobonews.umengpush.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom part of a push message (UMessage.custom, JSON): what it shows and where a tap leads.
 * type: 1 news detail, 2 activity page, 4 topic, 5 subscription home, other a web page;
 * openType 1 opens inside the app, anything else in an outside browser.
 */
public class NotifyCustomMsgBean implements Serializable {

	public String title;
	public String text;
	public String ticker;
	public int type;
	public String articleId;
	public String detailUrl;
	public String sourceType;
	public String message;
	public int openType;

	/**
	 * The opt getters never fail on a missing key: strings become "" and ints 0, so a message
	 * without type counts as a web page and one without openType opens in an outside browser. A
	 * null object leaves every field as it was.
	 */
	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			title = jsonObject.optString("title");
			text = jsonObject.optString("text");
			ticker = jsonObject.optString("ticker");
			type = jsonObject.optInt("type");
			articleId = jsonObject.optString("articleId");
			detailUrl = jsonObject.optString("detailUrl");
			sourceType = jsonObject.optString("sourceType");
			message = jsonObject.optString("message");
			openType = jsonObject.optInt("openType");
		}
	}
}
