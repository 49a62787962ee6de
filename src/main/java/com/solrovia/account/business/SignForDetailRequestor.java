/*
 * Builds the request for one day's score records and, on a successful reply, keeps only the data
 * object as the result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * The user's score records of one day (yyyyMMdd); getResultJson gives the reply's data (see
 * ScoreBean).
 */
public class SignForDetailRequestor extends AccountRequestor {

	public SignForDetailRequestor(Context context, int date) {
		super(context, AccountParamsConfig.getSignDetailUrl());
		put("date", date);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when data is absent or is not an object, so no
		// partial result is kept.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
