/*
 * Builds the comment-reply request from its paging values and, on a successful reply, keeps only
 * the data object as the result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;

import org.json.JSONObject;

/**
 * One page of the replies to the user's comments; getResultJson gives the reply's data (see
 * MessageBean).
 */
public class MessageRequestor extends AccountRequestor {

	public MessageRequestor(Context context, String callback, String redcomment, int count) {
		super(context, AccountParamsConfig.getCommentMsg());
		put("callback", callback);
		put("redcomment", redcomment);
		put("count", count);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws JSONException when data is absent or is not an object, so no
		// partial result is kept.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
