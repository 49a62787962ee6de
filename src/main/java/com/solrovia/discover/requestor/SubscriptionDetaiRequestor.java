/*
 * Sends callback, gettype and account to the subscription-detail URL, with subscriptionId under
 * the last key; parsing and the reply are left to the base class.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.resmodule.CommonConfigURL;

/**
 * One subscription account's header and a page of its articles.
 */
public class SubscriptionDetaiRequestor extends DiscoverBaseRequestor {

	public SubscriptionDetaiRequestor(Context context, String callback, int getType, String account,
			int subscriptionId) {
		super(context, CommonConfigURL.getSubscriptionDetailUrl());
		put("callback", callback);
		put("gettype", getType);
		put("account", account);
		put("weChatid", subscriptionId);
	}
}
