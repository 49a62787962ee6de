/*
 * Describes one news item in the discover list. initDataFromJson copies JSON values into the
 * public fields, and setNewsRead records in preferences, keyed by the item's title, that the item
 * was read. The DISCOVER_TYPE_* and DETAIL_TYPE_* constants name the values used for type and
 * detailType. placeId, tabName and mCardBean are not set by the parser.
 */
package com.solrovia.discover.bean;

import android.content.Context;

import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.mobo.sdk.util.PreferenceUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页新闻列表的bean
 * 
 */
public class NewsBean implements Serializable {
	public int id;
	public String title;
	public String summary;
	public String time;
	public String author;
	public String detailurl;
	public int type;
	public String comments;
	public int index;
	public int placeId;
	public String tabName;
	public String[] imgs;
	public CardsBean mCardBean;

	public int detailType;

	public static final int DETAIL_TYPE_WEBVIEW = 1;
	public static final int DETAIL_TYPE_CUSTOMVIEW = 2;

	public static final int DISCOVER_TYPE_RIGHT_IMAGE = 1;
	public static final int DISCOVER_TYPE_LEFT_IMAGE = 2;
	public static final int DISCOVER_TYPE_THREE_IMAGE = 3;
	public static final int DISCOVER_TYPE_TEXT_ONLY = 0;
	public static final int DISCOVER_TYPE_PART = 4;

	public static final Boolean NEWS_READ = true;

	public void initDataFromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			this.id = obj.optInt("id");
			this.title = obj.optString("title");
			this.summary = obj.optString("summary");
			this.author = obj.optString("author");
			this.time = obj.optString("time");
			this.type = obj.optInt("type");
			this.comments = obj.optString("comments");
			// imgs is replaced only when the key exists; otherwise it keeps its earlier value,
			// which is null on a fresh bean.
			if (obj.has("imgs")) {
				JSONArray array = obj.getJSONArray("imgs");
				if (array != null) {
					int count = array.length();
					imgs = new String[count];
					for (int i = 0; i < count; i++) {
						imgs[i] = array.getString(i);
					}
				}
			}
			this.index = obj.optInt("index");
			this.detailurl = obj.optString("detailurl");

			// Because this is guarded by has(), a missing key keeps the previous detailType (0 on
			// a fresh bean) instead of resetting it.
			if (obj.has("detailurlType")) {
				this.detailType = obj.optInt("detailurlType");
			}

		}
	}

	/** 设置新闻 已读 **/
	public void setNewsRead(Context ctx) {
		// The title is the preference key, so items that share a title also share one read flag.
		PreferenceUtil.putBoolean(ctx, title, NEWS_READ);
	}
}
