/*
 * Parses the recommended accounts from a list array into SubscriptionBeans.
 */
package com.solrovia.discover.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommended subscription accounts.
 */
public class SubscriptionInfo {

	public List<SubscriptionBean> mySubscriptionList = new ArrayList<SubscriptionBean>();

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// The list is cleared first, so each reply replaces the previous one. A missing list array
		// leaves it empty.
		mySubscriptionList.clear();
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SubscriptionBean bean = new SubscriptionBean();
				bean.initDataFromJson(array.getJSONObject(i));
				mySubscriptionList.add(bean);
			}
		}
	}
}
