/*
 * Posts the paging callback and account, with value, name and type sent as tagvalue, tagname and
 * tagtype, to the news label URL; the whole reply is kept.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.cardsmodule.util.CardParamsConfig;

/**
 * One page of the news carrying a tag.
 */
public class NewsLabelRequestor extends DiscoverBaseRequestor {

	public NewsLabelRequestor(Context context, String callback, String account, String value, String name,
			int type) {
		super(context, CardParamsConfig.getNewsLabel());
		put("callback", callback);
		put("account", account);
		put("tagvalue", value);
		put("tagname", name);
		put("tagtype", type);
	}
}
