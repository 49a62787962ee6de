/*
 * Reads one topic section's title and turns each entry of its list array into a NewsPlusBean.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One section of a topic page: its title and its news.
 */
public class NewsTopicModuleBean implements Serializable {

	public String moduleTitle;
	public List<NewsPlusBean> mNewsPlusBeanList = new ArrayList<NewsPlusBean>();

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		moduleTitle = jsonObject.optString("title");
		// A missing list leaves the news as it was. Entries are appended, so reusing the bean adds
		// to the old ones, and getJSONObject throws if an entry is not an object.
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				NewsPlusBean bean = new NewsPlusBean();
				bean.initDataFromJson(array.getJSONObject(i));
				mNewsPlusBeanList.add(bean);
			}
		}
	}
}
