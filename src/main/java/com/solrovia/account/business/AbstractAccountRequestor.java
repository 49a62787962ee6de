/*
 * A base for account requestors that only passes the context and URL on to AbstractRequestor and
 * adds no behaviour of its own.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.AbstractRequestor;

/**
 * A requestor of the account module.
 */
public abstract class AbstractAccountRequestor extends AbstractRequestor {

	public AbstractAccountRequestor(Context context, String url) {
		super(context, url);
	}
}
