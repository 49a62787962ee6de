/*
 * Starts one comment-page request for an article and passes its result to the caller's listener.
 */
package com.solrovia.discover.business;

import android.content.Context;

import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.discover.requestor.CommentRequestor;

/**
 * Comment requests: an article's comment pages.
 */
public class CommentBusiness {

	/**
	 * Every argument goes to CommentRequestor unchanged.
	 */
	public static void getDiscoverData(Context context, String articleId, int placeId, int index, String callback,
			OnRequestListener listener) {
		new CommentRequestor(context, articleId, placeId, index, callback).request(listener);
	}
}
