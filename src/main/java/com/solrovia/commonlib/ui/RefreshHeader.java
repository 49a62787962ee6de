package com.solrovia.commonlib.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The pull-down refresh header of PullToRefreshListView and PullDownListView. It is hidden by a
 * negative top padding; pulling shows it by half the finger's travel, and past its full height a
 * release starts the refresh.
 */
final class RefreshHeader {

    /** States; OVER: the refresh is done and the RefreshOver text shows for a moment. */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3, OVER = 4;
    /** How long the RefreshOver text stays after a refresh. */
    private static final long OVER_TEXT_MS = 1000;

    final View view;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final int mHeight;
    private int mState;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setState(DONE, 0);
        }
    };

    RefreshHeader(Context context) {
        view = View.inflate(context, R.layout.lists_refresh_header, null);
        mProgress = (ProgressBar) view.findViewById(R.id.lists_header_progress);
        mText = (TextView) view.findViewById(R.id.lists_header_text);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.lists_refresh_header_height);
        setState(DONE, 0);
    }

    boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /** The finger is dy pixels below where the pull started; false when that is no pull. */
    boolean pull(float dy) {
        int shown = (int) (dy / 2);
        if (shown <= 0) {
            if (mState != DONE) {
                setState(DONE, 0);
            }
            return false;
        }
        setState(shown >= mHeight ? RELEASE : PULL, shown);
        return true;
    }

    /** The finger let go; true when that starts a refresh. */
    boolean release() {
        if (mState == RELEASE) {
            refreshing();
            return true;
        }
        if (mState == PULL) {
            setState(DONE, 0);
        }
        return false;
    }

    void refreshing() {
        setState(REFRESHING, mHeight);
    }

    /** The refresh is over: the header hides, after showing over's text for a moment if there is one. */
    void complete(PullToRefreshListView.RefreshOver over) {
        if (mState != REFRESHING) {
            return;
        }
        if (over == null) {
            setState(DONE, 0);
            return;
        }
        setState(OVER, mHeight);
        over.setRefreshTxt(mText);
        view.postDelayed(mHide, OVER_TEXT_MS);
    }

    private void setState(int state, int shown) {
        view.removeCallbacks(mHide);
        mState = state;
        view.setPadding(0, Math.min(shown, mHeight) - mHeight, 0, 0);
        mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == REFRESHING) {
            mText.setText(R.string.lists_refreshing);
        } else if (state == RELEASE) {
            mText.setText(R.string.lists_release_refresh);
        } else if (state != OVER) {
            mText.setText(R.string.lists_pull_refresh);
        }
    }
}
