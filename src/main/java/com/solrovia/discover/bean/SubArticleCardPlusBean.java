/*
 * Holds one page of subscription feed cards parsed from a list array, plus the callback value that
 * the next page request sends.
 */
package com.solrovia.discover.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the subscription feed: its cards and the cursor for the next page.
 */
public class SubArticleCardPlusBean {

	/** Cards in the last page read, shown after a pull-down. */
	public static int refreshNum = 0;

	/**
	 * An empty string when the reply has none, since it is read with optString.
	 */
	public String callback;
	public List<SubArticleCardBean> mSubArticleCardBeans = new ArrayList<SubArticleCardBean>();

	/** The cards are replaced by the reply's page. */
	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		callback = jsonObject.optString("callback");
		// Clearing first keeps only the latest page. refreshNum is static and shared by all
		// instances, and it keeps its old value when a reply has no list array.
		mSubArticleCardBeans.clear();
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			refreshNum = array.length();
			for (int i = 0; i < array.length(); i++) {
				SubArticleCardBean bean = new SubArticleCardBean();
				bean.initDataFromJson(array.getJSONObject(i));
				mSubArticleCardBeans.add(bean);
			}
		}
	}
}
