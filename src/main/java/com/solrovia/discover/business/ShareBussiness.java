/*
 * Sharing runs in two steps: a request for the article's share data, then the share sheet opened
 * with that data. A failed request and a finished share fire the same SHARE_DIALOG event, so rows
 * waiting on it are released either way.
 */
package com.solrovia.discover.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.discover.module.ShareNewsBean;
import com.solrovia.discover.requestor.NewsRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.my.branch.CheckUpdateUtil;

/**
 * Shares an article (or joke) of a list row: fetches its share text from the article's share page
 * and hands it to the share sheet. When done it fires SHARE_DIALOG with DIALOG_KEY true, which lets
 * the rows share again.
 */
public class ShareBussiness {

	/**
	 * {id} is replaced by the article id to form each request's address.
	 */
	private static final String SHARE_URL = "http://news.app.example/newsdetail/{id}/share";

	/** context is the screen the row is on. */
	public static void shareTo(final Context context, final String articleId) {
		// context must be an Activity, because it is cast for the share sheet. articleId must be
		// numeric, because it is parsed to an int.
		final NewsRequestor requestor = new NewsRequestor(context, SHARE_URL.replace("{id}", articleId));
		requestor.request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String message) {
				ShareNewsBean share = requestor.getShareNewsBean();
				// The account is null when nobody is signed in.
				String account = SessionManage.getSessionUserInfo() != null
						? SessionManage.getSessionUserInfo().account : null;
				new CheckUpdateUtil().share((Activity) context, 2, share.title, share.url, share.imgUrl,
						share.content, 0, Integer.parseInt(articleId), account, null, 0,
						new CheckUpdateUtil.RewardCallback() {
							@Override
							public void onResult(int result) {
								// Fires the done event whatever result the share sheet reports.
								shareDone();
							}
						});
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String message) {
				// Shows the server's message when there is one; with an empty message the only
				// sign of failure is the event.
				if (!StringUtil.isNullOrEmpty(message)) {
					ToastUtil.showToast(context, message);
				}
				shareDone();
			}
		});
	}

	private static void shareDone() {
		Intent intent = new Intent();
		intent.putExtra("DIALOG_KEY", true);
		SystemEvent.fireEvent(SystemEventConst.SHARE_DIALOG, intent);
	}
}
