/*
 * Fills a topic page from its JSON object and builds one NewsTopicModuleBean per entry of its
 * modules array; each module then reads its own news list.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A topic page: title, summary, head image (imagetype 1 = large) and its modules.
 */
public class NewsTopicBean implements Serializable {

	public String topicTitle;
	public String topicSummary;
	public String topicImage;
	/**
	 * Read with optInt, so it is 0 when the key is absent.
	 */
	public int topicImageType;
	public List<NewsTopicModuleBean> moduleBeanList = new ArrayList<NewsTopicModuleBean>();

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		topicTitle = jsonObject.optString("title");
		topicSummary = jsonObject.optString("summary");
		topicImage = jsonObject.optString("image");
		topicImageType = jsonObject.optInt("imagetype");
		// Modules are appended, not replaced, so a second call on the same bean doubles the list.
		// A missing modules array leaves the list as it was.
		JSONArray array = jsonObject.optJSONArray("modules");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				NewsTopicModuleBean bean = new NewsTopicModuleBean();
				bean.initDataFromJson(array.getJSONObject(i));
				moduleBeanList.add(bean);
			}
		}
	}
}
