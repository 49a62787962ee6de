/*
 * Sends the word, the paging callback and the result type to the search URL and parses nothing;
 * getJSONObject returns the base class's mResultJson as received, so callers pick news or accounts
 * out of it by the type they asked for.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.cardsmodule.util.CardParamsConfig;

import org.json.JSONObject;

/**
 * One page of search results for a word: type 1 news, type 2 subscription accounts.
 */
public class SearchResultRequestor extends DiscoverBaseRequestor {

	public SearchResultRequestor(Context context, String word, String callback, int type) {
		super(context, CardParamsConfig.getSearchUrl());
		put("word", word);
		put("callback", callback);
		put("type", type);
	}

	public JSONObject getJSONObject() {
		return mResultJson;
	}
}
