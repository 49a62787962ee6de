/*
 * A serializable holder filled from one JSON app entry. Missing keys leave empty strings or a size
 * of 0, because the opt* getters do not throw.
 */
package com.solrovia.cardsmodule.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One app offered for download: name, icon URL, package URL and size in bytes.
 */
public class SoftBean implements Serializable {

	public String name;
	public String icon;
	public String downloadUrl;
	public long size;

	public void initDataFromJson(JSONObject jsonObject) {
		name = jsonObject.optString("name");
		icon = jsonObject.optString("icon");
		downloadUrl = jsonObject.optString("downloadurl");
		size = jsonObject.optLong("size");
	}
}
