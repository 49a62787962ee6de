/*
 * Builds the activity-list request from its paging parameters and, on a successful reply, keeps
 * only the reply's data object as the result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * One page of the activity list; getResultJson gives the reply's data (see ActionBean).
 */
public class AccountActionRequestor extends AccountRequestor {

	public AccountActionRequestor(Context context, String callback, int count, String reddigg) {
		super(context, AccountParamsConfig.getAccountAction());
		put("callback", callback);
		put("count", count);
		put("reddigg", reddigg);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when data is absent or is not an object, so no
		// partial result is kept.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
