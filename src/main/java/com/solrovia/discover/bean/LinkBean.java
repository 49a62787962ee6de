/*
 * Holds the name and URL of one bottom link, filled from a JSON object. A null object leaves both
 * fields untouched, and absent keys yield empty strings.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部链接
 * 
 */
public class LinkBean implements Serializable{

	public String name;
	public String url;

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.name = jsonObject.optString("name");
			this.url = jsonObject.optString("url");
		}
	}
}
