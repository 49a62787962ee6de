package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A pull-down refresh frame around a ListView: the ListView is its child in the layout (mListView,
 * e.g. a PinnedHeaderListView) and the refresh header sits above it. Pulling the list down from its
 * top past the header's height and letting go calls OnRefreshListioner.onRefresh; the owner calls
 * onRefreshComplete when it is done.
 */
public class PullDownListView extends LinearLayout {

    public interface OnRefreshListioner {
        void onRefresh();
    }

    public ListView mListView;

    private RefreshHeader mHeader;
    private OnRefreshListioner mRefreshListioner;
    private final int mTouchSlop;
    private float mStartY;

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new RefreshHeader(context);
        addView(mHeader.view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
    }

    public void setRefreshListioner(OnRefreshListioner listener) {
        mRefreshListioner = listener;
    }

    public void onRefreshComplete() {
        mHeader.complete(null);
    }

    private boolean listAtTop() {
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
    }

    /** Takes the touch from the list when it is dragged down while already at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeader.isRefreshing()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mStartY > mTouchSlop && listAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mHeader.pull(ev.getY() - mStartY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mHeader.release() && mRefreshListioner != null) {
                mRefreshListioner.onRefresh();
            }
            break;
        }
        return true;
    }
}
