/*
 * Keeps and toggles whether the logged-in user has collected an article. setClickEvent checks the
 * network and login, switches the button background at once, and saves the new state locally
 * through operateCollection. It then fires a COLLECTION_CLICK system event and calls
 * requestCollectOrNot to send the change to the server. The request listener makes the button
 * clickable again and, on failure, can restore the old background. The local state lives in
 * preferences keyed by a fixed prefix plus account plus article id, and collectType reads it back.
 */
package com.solrovia.discover.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

public class CollectOrNotUtils {

	private Context mContext;
	private Button btnCollect;
	private String articleIds;
	/**
	 * Collection state given at construction; onFailed compares the requested type against it to
	 * decide whether to revert the button background.
	 */
	private int mCollectStatus;
	/**
	 * These two values are both the type sent to the server and the value stored in preferences by
	 * operateCollection.
	 */
	public static final int COLLECT = 6;
	public static final int NOTCOLLECT = 7;

	/**
	 * 
	 * @param mContext
	 * @param btnCollect
	 *            收藏按钮
	 * @param articleIds
	 * @param mCollectStatus
	 *            收藏状态
	 */
	public CollectOrNotUtils(Context mContext, Button btnCollect,
			String articleIds, int mCollectStatus) {
		this.mContext = mContext;
		this.btnCollect = btnCollect;
		this.articleIds = articleIds;
		this.mCollectStatus = mCollectStatus;
	}

	/**
	 * 不用于发起添加删除收藏请求，只用于保存收藏状态
	 * 
	 * @param mContext
	 * @param articleIds
	 */
	public CollectOrNotUtils(Context mContext, String articleIds) {
		// This form sets only the context and article id, so the button and status fields keep
		// their defaults.
		this.mContext = mContext;
		this.articleIds = articleIds;
	}

	/**
	 * 点击收藏按钮
	 * 
	 * @param collectionType
	 *            6 添加收藏 7 取消收藏
	 */
	public void setClickEvent(int collectionType) {
		if (collectionType == COLLECT || collectionType == NOTCOLLECT) {
			if (!TelephoneUtil.isNetworkAvailable(mContext)) {
				ToastUtil.showToast(mContext, mContext
						.getString(R.string.connect_wif_network_unavailable));
				// The button is made clickable again on each early exit, so a click blocked by the
				// network or login check does not leave it disabled.
				btnCollect.setClickable(true);
				return;
			}
			if (!SessionManage.isLogined()) {
				ToastUtil.showToast(mContext,
						mContext.getString(R.string.wifi_need_login));
				btnCollect.setClickable(true);
				return;
			}
			// The icon and the stored state change before the server answers; onFailed puts the
			// icon back if the request fails.
			if (collectionType == COLLECT) {
				btnCollect.setBackgroundResource(R.drawable.discover_new_collected);
				operateCollection(mContext, articleIds, COLLECT);
			} else if (collectionType == NOTCOLLECT) {
				// The detail activity uses a different not-collected drawable from the other
				// screens.
				if (mContext instanceof NewsDetailPlusActivity) {
					btnCollect.setBackgroundResource(R.drawable.discover_news_notcollected);
				} else{
					btnCollect
							.setBackgroundResource(R.drawable.discover_new_nocollect);
				}

				operateCollection(mContext, articleIds, NOTCOLLECT);
			}
			// The event carries the article id and the requested type so other screens can update
			// their own views.
			Intent intent = new Intent();
			intent.putExtra("articleId", articleIds);
			intent.putExtra("collectionType", collectionType);
			SystemEvent.fireEvent(SystemEventConst.COLLECTION_CLICK, intent);
			requestCollectOrNot(collectionType);

		}
	}

	// 请求添加删除收藏
	private void requestCollectOrNot(final int type) {
		// Nothing is sent when there is no session, and then neither listener runs to re-enable
		// the button.
		if ((type == COLLECT || type == NOTCOLLECT) && SessionManage.getSessionUserInfo() != null) {
			DiscoverBusiness.collectOrNotNews(mContext,
					SessionManage.getSessionUserInfo().account, articleIds,
					type, new AbstractRequestor.OnRequestListener() {

						@Override
						public void onSuccess(AbstractRequestor requestor,
								String msg) {
							btnCollect.setClickable(true);
							if (!StringUtil.isNullOrEmpty(msg)) {
								ToastUtil.showToast(mContext, msg);
							}
						}

						@Override
						public void onFailed(AbstractRequestor requestor,
								int errorCode, String msg) {
							btnCollect.setClickable(true);
							// The revert happens only when the requested type differs from the
							// starting status. For example, starting at 7 and tapping collect (6),
							// a failure shows the not-collected icon again. The stored preference
							// value is not reverted.
							if (type != mCollectStatus) {
								if (type == COLLECT) {
									if (mContext instanceof NewsDetailPlusActivity) {
										btnCollect.setBackgroundResource(R.drawable.discover_news_notcollected);
									} else{
										btnCollect
												.setBackgroundResource(R.drawable.discover_new_nocollect);
									}
								} else if (type == NOTCOLLECT) {
									btnCollect
											.setBackgroundResource(R.drawable.discover_new_collected);
								}
							}
							if (!StringUtil.isNullOrEmpty(msg)) {
								ToastUtil.showToast(mContext, msg);
							}
						}
					});
		}
	}

	public static void operateCollection(Context context, String articleId,
			int type) {
		if (SessionManage.getSessionUserInfo() != null) {
			// The key is the account joined directly to the article id, for example "u1" and "42"
			// give "DISCOVER_CARD_TYPE_JOKEu142". Without a session nothing is saved.
			String key = SessionManage.getSessionUserInfo().account + articleId;
			PreferenceUtil.putInteger(context, "DISCOVER_CARD_TYPE_JOKE"
					+ key, type);
		}
	}

	/**
	 * Gives NOTCOLLECT when there is no session or when nothing has been stored for this account
	 * and article.
	 */
	public static int collectType(Context context, String articleId) {
		if (SessionManage.getSessionUserInfo() != null) {
			String key = SessionManage.getSessionUserInfo().account + articleId;
			return PreferenceUtil.getInteger(context,
					"DISCOVER_CARD_TYPE_JOKE" + key,
					CollectOrNotUtils.NOTCOLLECT);
		}
		return CollectOrNotUtils.NOTCOLLECT;
	}

}
