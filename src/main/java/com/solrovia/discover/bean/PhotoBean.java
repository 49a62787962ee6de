/*
 * Reads a picture's url and desc from JSON.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture of an article: its address and caption.
 */
public class PhotoBean implements Serializable {

	public String url;
	public String desc;

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves both fields as they were; absent keys give empty strings.
		if (jsonObject != null) {
			url = jsonObject.optString("url");
			desc = jsonObject.optString("desc");
		}
	}
}
