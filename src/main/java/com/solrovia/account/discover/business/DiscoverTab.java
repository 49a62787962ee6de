/*
 * Holds one news channel, filled either from a server menu entry by initDataFromJson or from a
 * table row by DiscoverTabBusiness; being Serializable, it can be put into an Intent or Bundle
 * extra.
 */
package com.solrovia.account.discover.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A news channel of the server menu, as kept in discover_tab_table.
 */
public class DiscoverTab implements Serializable {

	public static final int TYPE_NEWS = 1;
	public static final int TYPE_WALLPAPER = 2;
	public static final int TYPE_APPS = 3;

	/** The channels in the user's tab bar, in order. */
	public static List<DiscoverTab> customTabList = new ArrayList<DiscoverTab>();

	public int id;
	/** "native" for the city channel, which is shown by its alias. */
	public String name;
	public String alias;
	public String icon;
	/** TYPE_NEWS, TYPE_WALLPAPER or TYPE_APPS. */
	public int type;
	public String url;
	public int placeid;
	/** "1" = in the user's tab bar. */
	public String flag;
	/** 1 = may be moved and removed. */
	public int edit;
	public int history;
	public int isnew;
	public int iswechat;

	public void initDataFromJson(JSONObject json) {
		// Every field uses an opt getter, so a missing key gives 0 or an empty string and this
		// method never throws.
		id = json.optInt("id");
		name = json.optString("name");
		alias = json.optString("alias");
		icon = json.optString("icon");
		type = json.optInt("type");
		url = json.optString("url");
		placeid = json.optInt("placeid");
		flag = json.optString("flag");
		edit = json.optInt("edit");
		history = json.optInt("history");
		isnew = json.optInt("isnew");
		iswechat = json.optInt("iswechat");
	}
}
