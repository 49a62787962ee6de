/*
 * Builds the purse request from the cursor, page size and page number; it keeps its base class's
 * parsing unchanged.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

/**
 * One page of the user's purse: balance and payment records. getResultJson gives the whole reply,
 * whose "data" PersonPropertyInfo reads.
 */
public class PersonPropertyRequestor extends AccountRequestor {

	public PersonPropertyRequestor(Context context, String callback, int pageSize, int page) {
		super(context, AccountParamsConfig.getPersonProperty());
		put("callback", callback);
		put("pageSize", pageSize);
		put("page", page);
	}
}
