/*
 * Sends a reply to a comment through a plain AccountRequestor, which adds the session's account
 * and st to the body.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;

/**
 * Comment requests of the account screens.
 */
public class CommentBusiness {

	/** Posts the session user's reply to comment replycommentid (by user replyuserid) of an article. */
	public static void getReplyData(Context context, String articleid, int placeId, int index,
			String replycommentid, String content, int replyuserid, OnRequestListener listener) {
		// placeId is sent under the key placeid; the other five values go out under the lowercase
		// names shown.
		new AccountRequestor(context, AccountParamsConfig.getReplyUrl())
				.put("articleid", articleid)
				.put("placeid", placeId)
				.put("index", index)
				.put("replycommentid", replycommentid)
				.put("content", content)
				.put("replyuserid", replyuserid)
				.request(listener);
	}
}
