/*
 * Sends the account, article, place, index, comment id, user id and type to the comment-up URL.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.commonlib.requestor.BaseConfigURL;

import org.json.JSONObject;

/**
 * Likes (type 1) a comment; getMyResultJson gives the reply's data {userName, msg}: the liked
 * comment's author and text.
 */
public class NewsCommentUpOrDownRequestor extends DiscoverBaseRequestor {

	public NewsCommentUpOrDownRequestor(Context context, String account, String articleId, int placeId,
			int index, String commentId, int userId, int type) {
		super(context, BaseConfigURL.getCommentUpUrl());
		put("account", account);
		put("articleid", articleId);
		put("placeid", placeId);
		put("index", index);
		put("commentid", commentId);
		put("userid", userId);
		put("type", type);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		// optJSONObject gives null for a missing or non-object "data", so getMyResultJson can
		// return null here, whereas CommentRequestor throws in that case.
		mResultJson = jsonObject.optJSONObject("data");
	}
}
