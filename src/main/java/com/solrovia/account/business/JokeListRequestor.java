/*
 * Requests the user's jokes starting from the callback cursor; it keeps its base class's parsing
 * unchanged.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

/**
 * One page of the user's own jokes; getMyResultJson gives the whole reply, whose "data" is
 * {callback, list} in the news-list form.
 */
public class JokeListRequestor extends AccountRequestor {

	public JokeListRequestor(Context context, String callback) {
		super(context, AccountParamsConfig.getJokeList());
		put("callback", callback);
	}
}
