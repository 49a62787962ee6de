/*
 * Shows the signed-in user's comments, each with the reply it answers, in a ListView loaded page
 * by page through AccountBusiness.getMessage. Each request sends the stored paging callback, a
 * REDCOMMENT value kept per account and an item count derived from preferences. The reply is
 * parsed into one reused MessageBean, its comments are appended to the list, and the bean is
 * passed to the fragment's OnCommentListener. Tapping a row opens the article detail screen, while
 * a row's reply button opens a dialog that posts a reply through CommentBusiness. mStatus
 * remembers the request status so the empty-list hint can be redrawn after a night-mode switch.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.CommentInfo;
import com.solrovia.account.bean.MessageBean;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.CommentBusiness;
import com.solrovia.account.business.MessageRequestor;
import com.solrovia.account.fragment.CommentFragment;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.CustomDialog;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论消息列表适配器
 *
 */
public class CommentAdapter extends AbsListViewAdapter<CommentInfo, Object> implements View.OnClickListener {
	/**
	 * Sent as startSource when the article detail screen is opened.
	 */
	public static final int FROM_ACCOUNT_COMMENT = 2;

	private Context mContext;
	
	/**
	 * Reused for every response; doRefreshRequest clears its comment list before a reload.
	 */
	private MessageBean mMessageBean;

	/**
	 * Action name of the article detail screen; the intent is also limited to this app's package.
	 */
	private static final String NEWSDETAILS = "com.solrovia.toutiaonews.NewsDetailPlusActivity";
	private LinearLayout mLoadingPage;
	private CommentFragment.OnCommentListener mOnCommentListener;
	/**
	 * Last status passed to changeRequestStatus, checked when night mode changes.
	 */
	private int mStatus;
	// 下次请求头 第一次 用  reddigg
	private String myCallback = null;
	/**
	 * REDCOMMENT value sent with the current request, read again from preferences on every
	 * doRequest.
	 */
	private String myRedcomment = null;

	private InputMethodManager inputMethodManager;

	private String account = null;
	private int mMessageCount = 0;

	public CommentAdapter(Context ctx, ListView lv, String tag, CommentFragment.OnCommentListener onCommentListener) {
		super(ctx, lv, tag);
		mContext = ctx;
		mMessageBean = new MessageBean(mContext);
		mOnCommentListener = onCommentListener;
		inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 请求条数为保存的评论数（默认50）再加100
		mMessageCount = PreferenceUtil.getInteger(mContext, "message_comment", 50) + 100;
	}

	/**
	 * Runs the base handling first, then replaces the empty state's view with the
	 * comment-and-praise hint.
	 */
	@Override
	protected void changeRequestStatus(int nStatus) {
		super.changeRequestStatus(nStatus);
		mStatus = nStatus;
		// STATUS_EMPTY shows the empty-list hint. mStatus is kept so a night-mode switch redraws the
		// hint only in that state.
		if (nStatus == STATUS_EMPTY) {
			if (null != mLoadView) {
				mLoadView.showCommentPraiseEmpty(mContext.getString(R.string.no_comment_praise));
			}

			return;
		}
	}

	@Override
	protected void onDataItemClick(View v, int position) {
		super.onDataItemClick(v, position);
		// An article id that Integer.parseInt cannot read, such as null or non-numeric text, is
		// reported as 0 instead of breaking the click.
		MoboEvent.onEvent(mContext, "100412");
		CommentInfo info = getItem(position);
		try {
			MoboAnalyticsEvent.onEvent(mContext, 100412, "100412", 0, 100412, "100412", Integer.parseInt(info.articleid), SystemVal.cuid, null);
		} catch (Exception e) {
			MoboAnalyticsEvent.onEvent(mContext, 100412, "100412", 0, 100412, "100412", 0, SystemVal.cuid, null);
		}
		// recommendurl gets the article id appended, so a base URL ending in "?a=1" and id "42"
		// give "?a=1&articleId=42".
		Intent intent = new Intent(NEWSDETAILS);
		Bundle bundle = new Bundle();
		bundle.putString("articleid", info.articleid);
		bundle.putString("detailurl", mMessageBean.detailurl);
		bundle.putInt("startSource", FROM_ACCOUNT_COMMENT);
		bundle.putString("recommendurl", mMessageBean.recommendurl + "&articleId=" + info.articleid);
		bundle.putInt("resourcetype", info.resourceType);
		intent.putExtras(bundle);
		intent.setPackage(CommonLib.mCtx.getPackageName());
		mContext.startActivity(intent);
	}

	@Override
	protected void doRequest(String tag) {
		super.doRequest(tag);
		// The key is the session account followed by "REDCOMMENT", so each account keeps its own
		// value. With no session, "0" is sent.
		if (SessionManage.getSessionUserInfo() != null) {
			myRedcomment = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account + "REDCOMMENT");
		} else {
			myRedcomment = "0";
		}
		AccountBusiness.getInstance().getMessage(mContext, myCallback, myRedcomment, mMessageCount, new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String data) {
				try {
					JSONObject infoJson = ((MessageRequestor) requestor).getResultJson();
					mMessageBean.initDataFromJson(infoJson);
					// An empty or "0" callback ends paging: the callback is cleared and appendData
					// gets true. Otherwise the callback is stored for the next page and appendData
					// gets false.
					if (StringUtil.isNullOrEmpty(mMessageBean.callback) || "0".equals(mMessageBean.callback)) {
						myCallback = null;
						appendData(mMessageBean.commentInfoList, true, 0, true);
					} else {
						myCallback = mMessageBean.callback;
						appendData(mMessageBean.commentInfoList, false, 0, true);
					}
					// The count is saved under message_comment_read only when it is positive, so a
					// reply with no count keeps the earlier value.
					if (mMessageBean != null)
						if (mMessageBean.count > 0) {
							PreferenceUtil.putInteger(mContext, "message_comment_read", mMessageBean.count);
						}
					// The listener is told after the list is updated, once per successful parse.
					mOnCommentListener.onComment(mMessageBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(AbstractRequestor requestor, int statusCode, String statusInfo) {
				notifyRequestError();
			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.comment_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.replyAvator = (ImageView) convertView.findViewById(R.id.reply_avator);
			viewHolder.replyNickname = (TextView) convertView.findViewById(R.id.reply_nickname);
			viewHolder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
			viewHolder.commentReply = (Button) convertView.findViewById(R.id.comment_reply);
			viewHolder.replyComment = (TextView) convertView.findViewById(R.id.reply_comment);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row replies to its current
		// position and not the one it was built for.
		viewHolder.commentReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoboEvent.onEvent(mContext, "100410");
				MoboAnalyticsEvent.onEvent(mContext, 100410, "100410", 0, 100410, "100410", 0, SystemVal.cuid, null);
				showCommentDialog(position);
			}
		});
		setViewContent(viewHolder, getItem(position), position);
		return convertView;
	}

	@Override
	protected void setViewContent(Object holder, CommentInfo content, int position) {
		if (holder instanceof ViewHolder) {
			final ViewHolder viewHolder = (ViewHolder) holder;
			// The user's own name comes from the session, falling back to the account when nick is
			// empty. With no session the field keeps its earlier text.
			if (SessionManage.getSessionUserInfo() != null) {
				if (!TextUtils.isEmpty(SessionManage.getSessionUserInfo().nick)) {
					viewHolder.nickname.setText(SessionManage.getSessionUserInfo().nick);
				} else {
					viewHolder.nickname.setText(SessionManage.getSessionUserInfo().account);
				}
			}
			// demojizedText turns the encoded emoji back for display, the reverse of the emojiText
			// call made before a reply is sent.
			viewHolder.comment.setText(EmojiParser.demojizedText(content.comment));
			viewHolder.time.setText(content.time);
			viewHolder.replyNickname.setText(content.replynickname);
			viewHolder.replyComment.setText(EmojiParser.demojizedText(content.replycomment));
			viewHolder.replyTime.setText(content.replytime);
			// 被评论人的头像
			UserData.setHeaderImg(viewHolder.replyAvator, content.replyavator);
		}

	}

	/**
	 * item 的viewHolder 记录昵称、评论、时间及回复相关信息
	 *
	 */
	class ViewHolder {

		public TextView nickname;
		public TextView comment;
		public TextView time;
		public Button commentReply;
		public ImageView replyAvator;
		public TextView replyNickname;
		public TextView replyComment;
		public TextView replyTime;
	}

	/**
	 * getView builds its rows itself, so these base hooks return null.
	 */
	@Override
	protected View createItem(Object t) {
		return null;
	}

	@Override
	protected View createItem(int position) {
		return null;
	}

	@Override
	protected Object initHolder(View contentView) {
		return null;
	}

	/**
	 * Needed for View.OnClickListener; the reply buttons get their own listeners in getView.
	 */
	@Override
	public void onClick(View v) {

	}

	private void showCommentDialog(int position) {
		// The item is fetched once, so the reply goes to the row that was tapped even if the list
		// changes while the dialog is open.
		final CommentInfo info = getItem(position);
		View dialogView = View.inflate(mContext, R.layout.comment_reply, null);
		final EditText contentText = (EditText) dialogView.findViewById(R.id.reply_content);
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);

		customBuilder.setTitle(R.string.comment_reply_dialog_title);
		contentText.setHint(R.string.comment_reply_hint);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		customBuilder.setView(dialogView);

		customBuilder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (null != contentText) {
					// The text is trimmed and emoji-encoded before the emptiness check. An empty
					// reply shows a toast and returns before the dismiss call below.
					String sContent = contentText.getText().toString().trim();
					sContent = EmojiParser.emojiText(sContent);
					if (TextUtils.isEmpty(sContent) || (!TextUtils.isEmpty(sContent) && "".equals(sContent.trim()))) {

						ToastUtil.showToast(mContext, R.string.comment_content_null);
						return;
					}
					//如果用户处于已经登录状态
					if (SessionManage.isLogined()) {
						if (TelephoneUtil.isNetworkAvailable(mContext)) {
							// The reply targets info.replycommentid and info.replyuserid, with the
							// two numeric arguments after the article id fixed at 0. Text returned
							// on success or failure is shown only when it is non-empty.
							CommentBusiness.getReplyData(mContext, info.articleid, 0, 0, info.replycommentid, sContent, Integer.valueOf(info.replyuserid), new AbstractRequestor.OnRequestListener() {
								@Override
								public void onFailed(AbstractRequestor requestor, int statusCode, String statusInfo) {
									if (!StringUtil.isNullOrEmpty(statusInfo)) {
										ToastUtil.showToast(mContext, statusInfo);
									}
								}

								@Override
								public void onSuccess(AbstractRequestor requestor, String data) {
									MoboEvent.onEvent(mContext, "100411");
									MoboAnalyticsEvent.onEvent(mContext, 100411, "100411", 0, 100411, "100411", 0, SystemVal.cuid, null);

									if (!StringUtil.isNullOrEmpty(data)) {
										ToastUtil.showToast(mContext, data);
									}
								}
							});
						} else {
							ToastUtil.showToast(mContext, mContext.getString(R.string.connect_wif_network_unavailable));
						}
					} else {
						ToastUtil.showToast(mContext, mContext.getString(R.string.wifi_need_login));
					}
				}
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = customBuilder.create();
		dialog.show();
		// Focus, SOFT_INPUT_STATE_VISIBLE and the toggle bring the keyboard up as soon as the
		// dialog shows.
		contentText.requestFocus();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public int getCount() {
		// Returns 0 while the base list has not been created.
		return mBeanList == null ? 0 : mBeanList.size();
	}

	@Override
	protected void doRefreshRequest() {
		// Resets paging and empties the bean's list before the base refresh asks for the first
		// page again.
		myCallback = null;
		mMessageBean.commentInfoList.clear();
		super.doRefreshRequest();
	}

	@Override
	public void onEvent(SystemEventConst event, Intent eventInfo) {
		super.onEvent(event, eventInfo);
		// The base handling runs first; NIGHT_MODE is the only event handled here.
		switch (event) {
			case NIGHT_MODE:
				//只有状态是无数据的时候才更新提示
				if (null != mLoadView && mStatus == STATUS_EMPTY)
					mLoadView.showCommentPraiseEmpty(mContext.getString(R.string.no_comment_praise));
				break;
		}
	}
}
