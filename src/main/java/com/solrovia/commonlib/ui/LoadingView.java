package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.R;

/**
 * The loading / error / empty view. In layout_loading it is the screens' spinner (startLoading,
 * stopLoading); at the foot of a paged list (AbsListViewAdapter.mLoadView) it also shows the error,
 * which a click retries, and the empty texts. Its text colour follows the night mode at each show.
 */
public class LoadingView extends LinearLayout {

    private ProgressBar mProgress;
    private TextView mText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.lists_loading_view, this);
        mProgress = (ProgressBar) findViewById(R.id.lists_loading_progress);
        mText = (TextView) findViewById(R.id.lists_loading_text);
    }

    /** Shows the spinner with the text tipRes (0: the usual "loading" text). */
    public void startLoading(int tipRes) {
        show(true, getContext().getString(tipRes == 0 ? R.string.lists_loading : tipRes), null);
    }

    public void stopLoading() {
        mProgress.setVisibility(GONE);
    }

    /** Shows message; a click on the view runs onClick. */
    public void showError(String message, OnClickListener onClick) {
        show(false, message, onClick);
    }

    public void showEmptyView() {
        show(false, getContext().getString(R.string.lists_empty), null);
    }

    public void showSearchEmpty() {
        show(false, getContext().getString(R.string.lists_search_empty), null);
    }

    /** Empty list with the caller's text (no comments, no likes, no jokes...). */
    public void showCommentPraiseEmpty(String text) {
        show(false, text, null);
    }

    /** Empty article list of a subscription. */
    public void articleDismiss() {
        show(false, getContext().getString(R.string.lists_article_empty), null);
    }

    private void show(boolean loading, String text, OnClickListener onClick) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mText.setText(text);
        mText.setTextColor(getResources().getColor(NightModeBusiness.getNightMode()
                ? R.color.lists_text_night : R.color.lists_text_day));
        setOnClickListener(onClick);
        setClickable(onClick != null);
    }
}
