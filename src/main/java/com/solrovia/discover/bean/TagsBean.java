/*
 * Reads a tag's name, value and type from JSON.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news tag: the shown name, the value the server looks news up by, and its kind.
 */
public class TagsBean implements Serializable {

	public String name;
	public String value;
	public int type;

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves the fields unchanged; absent keys give empty strings and 0.
		if (jsonObject != null) {
			name = jsonObject.optString("name");
			value = jsonObject.optString("value");
			type = jsonObject.optInt("type");
		}
	}
}
