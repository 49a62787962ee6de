/*
 * Reads a wallpaper's id, name and url from JSON.
 */
package com.solrovia.discover.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wallpaper of a wallpaper tab: its id, name and image address.
 */
public class WallpaperBean implements Serializable {

	public int id;
	public String name;
	public String url;

	/**
	 * jsonObject must not be null, as it is used without a check.
	 */
	public void initDataFromJson(JSONObject jsonObject) {
		id = jsonObject.optInt("id");
		name = jsonObject.optString("name");
		url = jsonObject.optString("url");
	}
}
