/*
 * Requests one topic page from the news-topic URL, sending topic id, place id and index as
 * parameters, and turns the reply's data object into a NewsTopicBean that getNewsTopicBean hands
 * out afterwards.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.discover.bean.NewsTopicBean;

import org.json.JSONObject;

/**
 * A topic page: title, summary, image and its modules of news.
 */
public class NewsTopicRequestor extends DiscoverBaseRequestor {

	private NewsTopicBean mNewsTopicBean;

	public NewsTopicRequestor(Context context, int topicId, int placeId, int index) {
		super(context, CardParamsConfig.getNewsTopic());
		put("topicid", topicId);
		put("placeid", placeId);
		put("index", index);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		super.parseData(jsonObject);
		NewsTopicBean bean = new NewsTopicBean();
		// The bean is stored only after initDataFromJson returns, so a reply without a data object
		// makes getJSONObject throw and leaves the previous value, null at first, in place.
		bean.initDataFromJson(jsonObject.getJSONObject("data"));
		mNewsTopicBean = bean;
	}

	/** Null until a reply has been read. */
	public NewsTopicBean getNewsTopicBean() {
		return mNewsTopicBean;
	}
}
