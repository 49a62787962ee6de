/*
 * Builds the system-message request from its paging values and, on a successful reply, keeps only
 * the data object as the result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * One page of the user's system messages; getResultJson gives the reply's data (see
 * SystemMessageBean).
 */
public class SystemMsgRequestor extends AccountRequestor {

	public SystemMsgRequestor(Context context, String callback, String time, int count) {
		super(context, AccountParamsConfig.getSystemMsg());
		put("callback", callback);
		put("time", time);
		put("count", count);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when data is absent or is not an object, so no
		// partial result is kept.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
