package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the list down from its
 * top past the header's height and letting go calls the OnRefreshListener; the owner calls
 * onRefreshComplete when the refresh is over. The footer shows "loading more", the end of the list
 * or a failed load (its owner, AbsListViewAdapter, drives it).
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Fills the header's text shown for a moment when a refresh is over (e.g. how many rows are new). */
    public interface RefreshOver {
        void setRefreshTxt(TextView refreshTxt);
    }

    /** showFootViewForFinish: every page is shown. */
    public static final int FINISH_ALL_LOADED = 1;
    /** showFootViewForFinish: the next page failed to load. */
    public static final int FINISH_FAILED = 2;

    /** True while a search row shows among the header rows; this list shows none, so it stays false. */
    public boolean nowisShowSearchOnScreen;

    private RefreshHeader mHeader;
    private ProgressBar mFootProgress;
    private TextView mFootText;
    private OnRefreshListener mRefreshListener;
    private RefreshOver mRefreshOver;
    private boolean mPullEnable = true;
    /** Where the pull started; -1 when no pull is tracked. */
    private float mStartY = -1;
    private boolean mPulling;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new RefreshHeader(context);
        addHeaderView(mHeader.view, null, false);
        View footer = View.inflate(context, R.layout.lists_foot_view, null);
        mFootProgress = (ProgressBar) footer.findViewById(R.id.lists_foot_progress);
        mFootText = (TextView) footer.findViewById(R.id.lists_foot_text);
        addFooterView(footer, null, false);
        hideFooterView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setInterface(RefreshOver refreshOver) {
        mRefreshOver = refreshOver;
    }

    public void setPullEnable(boolean enable) {
        mPullEnable = enable;
    }

    /** The refresh is over: the header hides (after the RefreshOver text, if one is set). */
    public void onRefreshComplete() {
        mHeader.complete(mRefreshOver);
    }

    /** Back at the top by the user's wish: the list jumps there and refreshes. */
    public void onScroolToTop() {
        setSelection(0);
        if (mPullEnable && !mHeader.isRefreshing()) {
            startRefresh();
        }
    }

    /** The footer shows "loading more". */
    public void showFooterView() {
        mFootProgress.setVisibility(View.VISIBLE);
        mFootText.setVisibility(View.VISIBLE);
        mFootText.setText(R.string.lists_loading);
    }

    public void hideFooterView() {
        mFootProgress.setVisibility(View.GONE);
        mFootText.setVisibility(View.GONE);
    }

    /** The footer shows the end of loading: FINISH_ALL_LOADED or FINISH_FAILED. */
    public void showFootViewForFinish(int finishType) {
        mFootProgress.setVisibility(View.GONE);
        mFootText.setVisibility(View.VISIBLE);
        mFootText.setText(finishType == FINISH_FAILED ? R.string.lists_foot_failed : R.string.lists_foot_no_more);
    }

    private void startRefresh() {
        mHeader.refreshing();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullEnable || mHeader.isRefreshing()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                mStartY = ev.getY();
            }
            if (mStartY >= 0) {
                mPulling = mHeader.pull(ev.getY() - mStartY);
                if (mPulling) {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mStartY = -1;
            if (mPulling) {
                mPulling = false;
                if (mHeader.release() && mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
                // The list saw no moves of this pull: it must not take the release as a click.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
