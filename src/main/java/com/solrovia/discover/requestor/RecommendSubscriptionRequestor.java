/*
 * Sends the subscriber's account to the recommend-subscription URL and parses nothing; callers
 * read the whole reply as raw JSON through getResultJson, which returns the base class's
 * mResultJson.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.resmodule.CommonConfigURL;

import org.json.JSONObject;

/**
 * The subscription accounts recommended to a new subscriber.
 */
public class RecommendSubscriptionRequestor extends DiscoverBaseRequestor {

	public RecommendSubscriptionRequestor(Context context, String account) {
		super(context, CommonConfigURL.getRecommendSubscriptionUrl());
		put("account", account);
	}

	public JSONObject getResultJson() {
		return mResultJson;
	}
}
