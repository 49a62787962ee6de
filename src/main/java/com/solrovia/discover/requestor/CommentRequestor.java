/*
 * Sends the article id, place id, index and paging callback to the comment URL.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.commonlib.requestor.BaseConfigURL;

import org.json.JSONObject;

/**
 * One page of an article's comments; getMyResultJson gives the reply's data
 * {comments, callback}.
 */
public class CommentRequestor extends DiscoverBaseRequestor {

	public CommentRequestor(Context context, String articleId, int placeId, int index, String callback) {
		super(context, BaseConfigURL.getCommentUrl());
		put("articleid", articleId);
		put("placeid", placeId);
		put("index", index);
		put("callback", callback);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// getJSONObject throws when "data" is missing, so parsing fails instead of storing null.
		mResultJson = jsonObject.getJSONObject("data");
	}
}
