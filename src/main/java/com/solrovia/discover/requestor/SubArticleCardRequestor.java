/*
 * Sends callback, gettype, place id and account to a URL the caller chooses; the reply is left to
 * the base class, since no parsing or getter is added here.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

/**
 * One page of the subscription feed: a card per followed or recommended account.
 */
public class SubArticleCardRequestor extends DiscoverBaseRequestor {

	public SubArticleCardRequestor(Context context, String url, String callback, int getType, int placeId,
			String account) {
		super(context, url);
		put("callback", callback);
		put("gettype", getType);
		put("placeid", placeId);
		put("account", account);
	}
}
