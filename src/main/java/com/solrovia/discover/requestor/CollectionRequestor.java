/*
 * Posts placeid, callback, gettype and account to the collection list URL; the base class keeps
 * the whole reply for getMyResultJson, with no parsing here.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.commonlib.requestor.BaseConfigURL;

/**
 * One page of the user's collected articles.
 */
public class CollectionRequestor extends DiscoverBaseRequestor {

	public CollectionRequestor(Context context, int placeId, String callback, int getType, String account) {
		super(context, BaseConfigURL.getCollectionListUrl());
		put("placeid", placeId);
		put("callback", callback);
		put("gettype", getType);
		put("account", account);
	}
}
