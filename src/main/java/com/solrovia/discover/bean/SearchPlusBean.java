/*
 * Turns the account entries of a search reply into SubscriptionBeans.
 */
package com.solrovia.discover.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription accounts of a search reply (data.wechat). The reply carries them for both
 * search types; a news search (type 1) also lists news under data.list.
 */
public class SearchPlusBean {

	public List<SubscriptionBean> subscriptionBeanList = new ArrayList<SubscriptionBean>();

	public void initDataFromJson(JSONObject jsonObject, int requestType) throws JSONException {
		// A reply without a data object makes getJSONObject throw JSONException. A reply without
		// the account array leaves the list empty.
		JSONArray array = jsonObject.getJSONObject("data").optJSONArray("wechat");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SubscriptionBean bean = new SubscriptionBean();
				bean.initDataFromJson(array.getJSONObject(i));
				subscriptionBeanList.add(bean);
			}
		}
	}
}
