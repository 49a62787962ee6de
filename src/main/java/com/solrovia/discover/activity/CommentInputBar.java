/*
 * Wraps comment views looked up in the activity: the write entry opens the input and the send
 * button posts. Open and close swap which of the two layouts is visible and clear the adapter's
 * reply target, so the target is whatever the adapter holds at send time. Send checks text, login
 * and network, posts, then clears and closes the input, counts the comment, runs the callback and
 * fires an event with the new count. Without setAdapter every send is a new comment.
 */
package com.solrovia.discover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solrovia.account.business.CommentBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.CommentAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * The comment bar at the foot of the detail and comment screens: the "write a comment" entry
 * (rly_comment_edit) and the input with its send button (rly_comment_send). Sends a new comment, or
 * a reply to the comment the CommentAdapter has picked, as the logged-in user.
 */
class CommentInputBar {

	private Activity mActivity;
	private NewsPlusBean mBean;
	private RelativeLayout mEditLayout;
	private RelativeLayout mSendLayout;
	private EditText mEditText;
	private InputMethodManager mInputMethodManager;
	private CommentAdapter mAdapter;
	private Runnable mOnSent;

	/**
	 * onSent runs after a comment went out (bean.comments is already counted up), before
	 * JOKE_SEND_COMMENT is fired.
	 */
	CommentInputBar(Activity activity, NewsPlusBean bean, Runnable onSent) {
		mActivity = activity;
		mBean = bean;
		mOnSent = onSent;
		// Every view comes from the given activity, so its layout must hold these ids before the
		// bar is built.
		mEditLayout = (RelativeLayout) activity.findViewById(R.id.rly_comment_edit);
		mSendLayout = (RelativeLayout) activity.findViewById(R.id.rly_comment_send);
		mEditText = (EditText) activity.findViewById(R.id.et_comment);
		mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.findViewById(R.id.tv_comment_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
		activity.findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	EditText getEditText() {
		return mEditText;
	}

	RelativeLayout getEditLayout() {
		return mEditLayout;
	}

	RelativeLayout getSendLayout() {
		return mSendLayout;
	}

	InputMethodManager getInputMethodManager() {
		return mInputMethodManager;
	}

	void setAdapter(CommentAdapter adapter) {
		mAdapter = adapter;
	}

	boolean isOpen() {
		// Open is judged only by the send layout's visibility.
		return mSendLayout.getVisibility() == View.VISIBLE;
	}

	/** Opens the input for a new comment on the article. */
	void open() {
		if (mAdapter != null) {
			// Clearing the target makes the next send a new comment rather than a reply; with no
			// adapter yet there is nothing to clear.
			mAdapter.reply_commentid = null;
			mAdapter.reply_userid = 0;
		}
		mEditText.setHint(R.string.comment_write);
		// INVISIBLE, not GONE, so the hidden layout keeps its space.
		mEditLayout.setVisibility(View.INVISIBLE);
		mSendLayout.setVisibility(View.VISIBLE);
		mEditText.requestFocus();
		mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the input and forgets the reply target; the typed text stays. */
	void close() {
		mEditText.clearFocus();
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (mAdapter != null) {
			mAdapter.reply_commentid = null;
			mAdapter.reply_userid = 0;
		}
		mEditText.setHint(R.string.comment_write);
		mSendLayout.setVisibility(View.INVISIBLE);
		mEditLayout.setVisibility(View.VISIBLE);
	}

	private void send() {
		// Trimmed before encoding, so blank input counts as empty; supplementary characters go out
		// as emoji marks.
		String content = EmojiParser.emojiText(mEditText.getText().toString().trim());
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(mActivity, R.string.comment_content_empty);
			return;
		}
		// Checked after the text, so empty input toasts about the text even when logged out.
		if (!SessionManage.isLogined() || SessionManage.getSessionUserInfo() == null) {
			ToastUtil.showToast(mActivity, R.string.comment_need_login);
			return;
		}
		if (!TelephoneUtil.isNetworkAvailable(mActivity)) {
			ToastUtil.showToast(mActivity, R.string.comment_network_unavailable);
			return;
		}
		String replyCommentId = mAdapter == null ? null : mAdapter.reply_commentid;
		int replyUserId = mAdapter == null ? 0 : mAdapter.reply_userid;
		// Disabled while the request runs so repeated taps cannot send the text again; both
		// callbacks enable it again.
		final View sendButton = mActivity.findViewById(R.id.btn_comment_send);
		sendButton.setEnabled(false);
		// The reply target is read from the adapter now; null and 0 send a new comment on the
		// article.
		CommentBusiness.getReplyData(mActivity, String.valueOf(mBean.id), mBean.placeId, mBean.index,
				replyCommentId, content, replyUserId, new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String msg) {
						sendButton.setEnabled(true);
						if (!StringUtil.isNullOrEmpty(msg)) {
							ToastUtil.showToast(mActivity, msg);
						}
						// Cleared before close, which keeps text, so only a successful send
						// empties the input.
						mEditText.setText("");
						close();
						// Counted before the callback runs, so a title it shows already includes
						// this comment.
						mBean.comments++;
						mOnSent.run();
						// Other screens showing this article (list rows, the detail page under the
						// comment screen) update their comment counts.
						Intent intent = new Intent();
						intent.putExtra("articleId", String.valueOf(mBean.id));
						intent.putExtra("nowCommentNum", mBean.comments);
						SystemEvent.fireEvent(SystemEventConst.JOKE_SEND_COMMENT, intent);
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorCode, String msg) {
						// On failure the text and the reply target stay, so send can simply be
						// tapped again.
						sendButton.setEnabled(true);
						if (!StringUtil.isNullOrEmpty(msg)) {
							ToastUtil.showToast(mActivity, msg);
						}
					}
				});
	}
}
