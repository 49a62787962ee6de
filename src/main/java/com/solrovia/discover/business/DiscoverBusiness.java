/*
 * Thin static entry points for the news requests. Each one builds a requestor from its arguments
 * and starts it with the caller's listener, so results arrive through OnRequestListener rather
 * than as return values. Some calls add values from shared state: the device's SystemVal.cuid, or
 * the signed-in user's account read from SessionManage. Collection changes use a generic
 * DiscoverBaseRequestor and set their parameters with chained put calls.
 */
package com.solrovia.discover.business;

import android.content.Context;

import com.solrovia.account.business.JokeListRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.commonlib.requestor.BaseConfigURL;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.requestor.CollectionRequestor;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.discover.requestor.DiscoverRequestor;
import com.solrovia.discover.requestor.NewsCommentUpOrDownRequestor;
import com.solrovia.discover.requestor.NewsDetailJumpRequestor;
import com.solrovia.discover.requestor.NewsLabelRequestor;
import com.solrovia.discover.requestor.NewsUpOrDownRequestor;
import com.solrovia.discover.requestor.SearchResultRequestor;

/**
 * The news requests: channel feeds, news by tag, jokes, search, collections, votes and one
 * article's list entry. Each call sends one request and reports to the listener.
 */
public class DiscoverBusiness {

	/**
	 * url is the address of the feed to load; callback and getType are passed through unchanged.
	 */
	public static void getDiscoverData(Context context, String url, int placeId, String callback, int getType,
			String account, OnRequestListener listener) {
		new DiscoverRequestor(context, url, placeId, callback, getType, account).request(listener);
	}

	public static void getNewsLabelRequestor(Context context, String callback, String account, String value,
			String name, int type, OnRequestListener listener) {
		new NewsLabelRequestor(context, callback, account, value, name, type).request(listener);
	}

	/**
	 * Jokes come from a requestor in the account module and need only the callback.
	 */
	public static void getJokeList(Context context, String callback, OnRequestListener listener) {
		new JokeListRequestor(context, callback).request(listener);
	}

	public static void getSearchResultRequestor(Context context, String word, String callback, int type,
			OnRequestListener listener) {
		new SearchResultRequestor(context, word, callback, type).request(listener);
	}

	public static void getCollectionData(Context context, int placeId, String callback, int getType,
			String account, OnRequestListener listener) {
		new CollectionRequestor(context, placeId, callback, getType, account).request(listener);
	}

	/**
	 * Collects (type 6) or removes from the collection (type 7) the articles whose ids are joined
	 * with commas.
	 */
	public static void collectOrNotNews(Context context, String account, String articleIds, int type,
			OnRequestListener listener) {
		// Sends account, the comma-joined articleids and type to the collect address given by
		// BaseConfigURL.
		new DiscoverBaseRequestor(context, BaseConfigURL.getCollectUrl()).put("account", account)
				.put("articleids", articleIds).put("type", type).request(listener);
	}

	/** Votes an article up (type 1) or down (type 2). */
	public static void upOrDownNews(Context context, String account, String articleId, int type, int placeId,
			int index, OnRequestListener listener) {
		// The device id SystemVal.cuid is sent along with the account.
		new NewsUpOrDownRequestor(context, account, articleId, type, placeId, index, SystemVal.cuid)
				.request(listener);
	}

	/** Likes (type 1) a comment of an article. */
	public static void upOrDownNewsComment(Context context, String articleId, int placeId, int index,
			String commentId, int userId, int type, OnRequestListener listener) {
		// With no signed-in user the account is null, and the request is still sent.
		String account = SessionManage.getSessionUserInfo() != null ? SessionManage.getSessionUserInfo().account
				: null;
		new NewsCommentUpOrDownRequestor(context, account, articleId, placeId, index, commentId, userId, type)
				.request(listener);
	}

	/** One article's list entry, for opening it from a link. */
	public static void getNewsDetailConfig(Context context, String callback, int getType, int articleId,
			String account, OnRequestListener listener) {
		// Also sends SystemVal.cuid; callback and getType are passed through.
		new NewsDetailJumpRequestor(context, callback, getType, articleId, account, SystemVal.cuid)
				.request(listener);
	}
}
