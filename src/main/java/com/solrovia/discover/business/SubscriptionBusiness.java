/*
 * Static entry points for subscription requests, each reporting through the caller's
 * OnRequestListener. Following or unfollowing several accounts runs as a chain: each
 * ConcernRequestor starts the next one from its success callback, so the requests never overlap
 * and go out in the order of the ids. The push switch reads the signed-in account from
 * SessionManage and sends it together with the token the caller passes.
 */
package com.solrovia.discover.business;

import android.content.Context;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.requestor.ConcernRequestor;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.discover.requestor.RecommendSubscriptionRequestor;
import com.solrovia.discover.requestor.SubArticleCardRequestor;
import com.solrovia.discover.requestor.SubscriptionDetaiRequestor;
import com.solrovia.resmodule.CommonConfigURL;

/**
 * Subscription requests: the subscription feed, an account's home page, recommendations, follow
 * and unfollow, and the per-account push switch.
 */
public class SubscriptionBusiness {

	/** This device's push token, sent with the push switch. */
	public static String UMENG_TOKEN = "";

	public static void getSubscriptionNews(Context context, String callback, String url, int getType, int placeId,
			String account, OnRequestListener listener) {
		// The requestor takes url before callback, the reverse of this method's order.
		new SubArticleCardRequestor(context, url, callback, getType, placeId, account).request(listener);
	}

	public static void getSubscriptionDetail(Context context, String callback, int getType, String account,
			int subscriptionId, OnRequestListener listener) {
		new SubscriptionDetaiRequestor(context, callback, getType, account, subscriptionId).request(listener);
	}

	public static void getRecommendSubscription(Context context, String account, OnRequestListener listener) {
		new RecommendSubscriptionRequestor(context, account).request(listener);
	}

	/**
	 * Follows (type 1) or unfollows (type 0) the accounts whose ids are joined with commas, one
	 * request per account in turn; the listener hears the last success or the first failure.
	 */
	public static void postOrCancelSubscript(Context context, String ids, int type, OnRequestListener listener) {
		// Example: "12, 34" splits into "12" and " 34". Each part is trimmed, so two requests go
		// out, for 12 and then for 34. An empty string still yields one element, an empty id.
		postNext(context, ids.split(","), 0, type, listener);
	}

	private static void postNext(final Context context, final String[] ids, final int i, final int type,
			final OnRequestListener listener) {
		// SystemVal.cuid identifies the device in each follow request.
		new ConcernRequestor(context, SystemVal.cuid, ids[i].trim(), type).request(new OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String message) {
				// Only the last request's success reaches the listener; each earlier success just
				// starts the next request.
				if (i + 1 < ids.length) {
					postNext(context, ids, i + 1, type, listener);
				} else {
					listener.onSuccess(requestor, message);
				}
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
				// A failure ends the chain: accounts after it are not requested, and those before
				// it stay changed.
				listener.onFailed(requestor, errorType, errorMessage);
			}
		});
	}

	/** Turns an account's article push on (1) or off (0) for this device's push token. */
	public static void postPushTipSwitch(Context context, String id, int status, String token,
			OnRequestListener listener) {
		// The account is null when no user is signed in.
		String account = SessionManage.getSessionUserInfo() != null ? SessionManage.getSessionUserInfo().account
				: null;
		new DiscoverBaseRequestor(context, CommonConfigURL.getPushTipSwitchUrl()).put("account", account)
				.put("weChatid", id).put("isremind", status).put("token", token).request(listener);
	}
}
