/*
 * Lists one article's comments through CommentAdapter and wires it to a CommentInputBar over the
 * same views. The bar's send callback retitles the screen and tells an optional listener. The
 * adapter's load callback raises the title's count when more comments are listed than the article
 * says. Back first closes an open input.
 */
package com.solrovia.discover.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.CommentAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * All comments of one article (extra_newsbean), page by page, with the bar to write a comment or
 * reply to one, and their count in the title. The bar shows once the first page has answered;
 * until then rly_blank holds its place.
 */
public class CommentActivity extends BaseActivity implements CommentAdapter.OnDataLoadingComplete {

	private NewsPlusBean mNewsBean;
	private CommentInputBar mInputBar;
	private CommentAdapter mCommentAdapter;
	private NewsDetailPlusActivity.OnSendCompleteListener mOnSendCompleteListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		TiniManagerUtils.myStatusBar(this, true);
		mNewsBean = (NewsPlusBean) getIntent().getSerializableExtra("extra_newsbean");
		// Without the article there is no title or adapter to build, so the screen toasts and
		// closes before any of them.
		if (mNewsBean == null) {
			ToastUtil.showToast(this, R.string.detail_no_article);
			finish();
			return;
		}
		showTitle();
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.comment_main),
				NightModeBusiness.getNightMode() ? 2 : 1);
		mInputBar = new CommentInputBar(this, mNewsBean, new Runnable() {
			@Override
			public void run() {
				showTitle();
				if (mOnSendCompleteListener != null) {
					mOnSendCompleteListener.onComplete();
				}
			}
		});
		// The adapter gets the bar's views and keyboard manager so both act on the same input; the
		// bar then gets the adapter, from which it reads the reply target.
		mCommentAdapter = new CommentAdapter(this, (ListView) findViewById(R.id.lv_comment), mNewsBean,
				mInputBar.getEditText(), mInputBar.getInputMethodManager(), mInputBar.getEditLayout(),
				mInputBar.getSendLayout(), (RelativeLayout) findViewById(R.id.rly_blank), this, false);
		mCommentAdapter.setOnDataLoadingComplete(this);
		mInputBar.setAdapter(mCommentAdapter);
		// Requested last, after the load listener is set, so the first page's answer is not
		// missed.
		mCommentAdapter.request();
	}

	public void setOnSendCompleteListener(NewsDetailPlusActivity.OnSendCompleteListener listener) {
		mOnSendCompleteListener = listener;
	}

	/** A page of comments has answered: the title counts at least the comments now listed. */
	@Override
	public void onSuccess() {
		// Only rows with a nickname count. Example: the article says 5 and 7 listed rows have
		// nicknames, so the title becomes 7; a smaller count never lowers it.
		int rows = 0;
		for (int i = 0; i < mCommentAdapter.getCount(); i++) {
			if (!StringUtil.isNullOrEmpty(mCommentAdapter.getItem(i).nickname)) {
				rows++;
			}
		}
		if (rows > mNewsBean.comments) {
			mNewsBean.comments = rows;
			showTitle();
		}
	}

	private void showTitle() {
		CommonTitleUtils.setTitle(this, getString(R.string.comment_all_title, mNewsBean.comments));
	}

	@Override
	public void onBackPressed() {
		// mInputBar is null when onCreate stopped early for a missing article.
		if (mInputBar != null && mInputBar.isOpen()) {
			mInputBar.close();
			return;
		}
		super.onBackPressed();
	}
}
