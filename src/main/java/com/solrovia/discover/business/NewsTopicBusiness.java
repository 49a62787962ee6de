/*
 * A lazily created single instance that starts topic page requests.
 */
package com.solrovia.discover.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.discover.requestor.NewsTopicRequestor;

/**
 * Loads topic pages.
 */
public class NewsTopicBusiness {

	private static NewsTopicBusiness sInstance;

	/**
	 * Synchronized, so two threads that ask at the same time get the same instance.
	 */
	public static synchronized NewsTopicBusiness getInstance() {
		if (sInstance == null) {
			sInstance = new NewsTopicBusiness();
		}
		return sInstance;
	}

	/**
	 * Each call sends a new request, and its result reaches only the listener.
	 */
	public void getNewsTopicData(Context context, int topicId, int placeId, int index, OnRequestListener listener) {
		new NewsTopicRequestor(context, topicId, placeId, index).request(listener);
	}
}
