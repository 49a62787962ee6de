/*
 * Builds the likes request from its paging values and, on a successful reply, keeps only the data
 * object as the result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * One page of the likes on the user's comments; getResultJson gives the reply's data (see
 * PraiseBean).
 */
public class PraiseRequestor extends AccountRequestor {

	public PraiseRequestor(Context context, String callback, String reddigg, int count) {
		super(context, AccountParamsConfig.getPraiseMsg());
		put("callback", callback);
		put("reddigg", reddigg);
		put("count", count);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when data is absent or is not an object, so no
		// partial result is kept.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
