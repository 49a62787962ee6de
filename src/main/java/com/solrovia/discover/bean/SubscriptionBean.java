/*
 * Describes one subscription account parsed from JSON, including the articles of its current home
 * page. isFromSearch and keyword are not set here.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subscription account: header data, follow (isfollow 1) and push (isremind 1) state, and on its
 * home page the current page of articles with the cursor for the next one.
 */
public class SubscriptionBean implements Serializable {

	public int id;
	public String subName;
	public String headerImg;
	public String summary;
	public long followersNum;
	public int isfollow;
	public int isremind;
	public String callback;
	public List<SubArticleBean> articlelist = new ArrayList<SubArticleBean>();
	public boolean isFromSearch;
	public String keyword;

	/** The articles are replaced by the reply's page. */
	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves every field unchanged.
		if (jsonObject != null) {
			id = jsonObject.optInt("id");
			subName = jsonObject.optString("name");
			headerImg = jsonObject.optString("iconurl");
			summary = jsonObject.optString("summary");
			// Read with optLong into a long, so it is 0 when the key is absent.
			followersNum = jsonObject.optLong("followersnum");
			isfollow = jsonObject.optInt("isfollow");
			isremind = jsonObject.optInt("isremind");
			callback = jsonObject.optString("callback");
			// Articles go into a fresh list that is assigned only after every entry has parsed. If
			// an entry throws, articlelist still holds the previous page, though the header fields
			// are already updated. A missing array gives an empty page.
			List<SubArticleBean> list = new ArrayList<SubArticleBean>();
			JSONArray array = jsonObject.optJSONArray("articlelist");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					SubArticleBean bean = new SubArticleBean();
					bean.initDataFromJson(array.getJSONObject(i));
					list.add(bean);
				}
			}
			articlelist = list;
		}
	}
}
