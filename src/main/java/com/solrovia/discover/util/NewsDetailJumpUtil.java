/*
 * Routes a jump string to a screen by the first marker it contains. An open-url marker opens a web
 * view on the text before the last '?'. act=2238 opens search with the keyword after "word=".
 * act=2239 fetches the article detail by id and opens the detail activity with its first news
 * bean. Every activity is started from the application-wide context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.solrovia.discover.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.requestor.NewsDetailJumpRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailJumpUtil {
	public static void parseJump(String jumpWord) {
		// The checks run in order, so a string holding several markers follows only the first one
		// that matches.
		if (jumpWord.contains("mobonewsopenurltype=1")) {
			Intent intent = new Intent(CommonLib.mCtx,
					SimpleWebViewActivity.class);
			intent.putExtra("URL", parseWebDetail(jumpWord));
			// The new-task flag lets startActivity run from a context that need not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonLib.mCtx.startActivity(intent);
		} else if (jumpWord.contains("act=2238&word=")) {
			Intent intent = new Intent(CommonLib.mCtx, SearchActivity.class);
			intent.putExtra("KEYWORD", parseWord(jumpWord));
			intent.setPackage(CommonLib.mCtx.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonLib.mCtx.startActivity(intent);
		} else if (jumpWord
				.contains("act=2239&articleId=")) {
			// parseNewsId returns -1 for an empty id, and then no request is made.
			int newsId = parseNewsId(jumpWord);
			if (newsId != -1) {
				// The account stays null when nobody is logged in; the detail request is still
				// sent.
				String account = null;
				if (SessionManage.isLogined()
						&& SessionManage.getSessionUserInfo() != null) {
					account = SessionManage.getSessionUserInfo().account;
				}
				final DiscoverPlusBean discoverPlusBean = new DiscoverPlusBean();
				DiscoverBusiness.getNewsDetailConfig(CommonLib.mCtx, null, -1,
						newsId, account, new AbstractRequestor.OnRequestListener() {

							@Override
							public void onSuccess(AbstractRequestor requestor,
									String result) {
								try {
									// The listener relies on the requestor being a
									// NewsDetailJumpRequestor and reads its "data" object into the
									// bean created before the request.
									JSONObject jsonObject = ((NewsDetailJumpRequestor) requestor)
											.getMyResultJson();
									jsonObject = jsonObject
											.getJSONObject("data");

									discoverPlusBean
											.initDataFromJson(jsonObject);

									// The detail screen opens only when the parsed bean has at
									// least one news entry; the first entry is passed serialized
									// under "extra_newsbean".
									if (discoverPlusBean.mNewsBean.size() >= 1
											&& discoverPlusBean.mNewsBean != null
											&& discoverPlusBean.mNewsBean.get(0) != null) {
										Intent intent = new Intent(
												CommonLib.mCtx,
												NewsDetailPlusActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

										NewsPlusBean newsBean = discoverPlusBean.mNewsBean
												.get(0);
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"extra_newsbean",
												newsBean);
										intent.putExtras(bundle);
										CommonLib.mCtx.startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailed(AbstractRequestor requestor,
									int errorCode, String errorMessage) {
								// A failure shows its message only when it is non-empty; no screen
								// is opened.
								if (!StringUtil.isNullOrEmpty(errorMessage)) {
									ToastUtil.showToast(CommonLib.mCtx,
											errorMessage);
								}
							}
						});
			}
		}
	}

	/**
	 * Returns everything after the first "word=" to the end, with no decoding, so
	 * "act=2238&word=rain" gives "rain". parseJump calls it only after finding that marker.
	 */
	public static String parseWord(String jumpUrl) {
		int wordBegin = jumpUrl.indexOf("word=");
		return jumpUrl.substring(wordBegin + "word=".length(),
				jumpUrl.length());
	}

	/**
	 * Keeps the text before the last '?', so "page.html?mobonewsopenurltype=1" gives "page.html".
	 */
	public static String parseWebDetail(String jumpUrl) {
		int end = jumpUrl.lastIndexOf('?');
		return jumpUrl.substring(0, end);
	}

	/**
	 * Takes what follows the first "articleId=" up to the next '&', so "act=2239&articleId=15" and
	 * "act=2239&articleId=15&from=app" give 15.
	 */
	public static int parseNewsId(String jumpUrl) {
		int wordBegin = jumpUrl.indexOf("articleId=");
		int wordEnd = jumpUrl.indexOf('&', wordBegin);
		String newsId = jumpUrl.substring(wordBegin + "articleId=".length(),
				wordEnd == -1 ? jumpUrl.length() : wordEnd);
		// An empty id, such as a string ending in "articleId=", gives -1. Non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(newsId)) {
			return Integer.valueOf(newsId);
		}
		return -1;
	}
}
