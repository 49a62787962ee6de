package com.solrovia.commonlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned at its top; the adapter (a PinnedHeaderAdapter)
 * says for each position whether the header shows, and fills it with the section's title. The
 * owner calls configureHeaderView(firstVisibleItem) from its scroll listener.
 */
public class PinnedHeaderListView extends ListView {

    /** Adapter side of the pinned header. Positions are adapter positions (header rows not counted). */
    public interface PinnedHeaderAdapter {
        /** 0: no pinned header; 1: header at the top; 2: last row of its section, the header is pushed up. */
        int getPinnedHeaderState(int position);

        /** Fills the header for position; alpha (0-255) fades it while it is pushed out. */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the pinned header for the list row at position (as given by onScroll's firstVisibleItem). */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int adapterPosition = position - getHeaderViewsCount();
        switch (mAdapter.getPinnedHeaderState(adapterPosition)) {
        case PINNED_HEADER_GONE:
            mHeaderViewVisible = false;
            break;
        case PINNED_HEADER_VISIBLE:
            mAdapter.configurePinnedHeader(mHeaderView, adapterPosition, 255);
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }
            mHeaderViewVisible = true;
            break;
        case PINNED_HEADER_PUSHED_UP:
            // The header moves up with the bottom of the section's last row.
            View firstView = getChildAt(0);
            int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
            int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
            int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
            mAdapter.configurePinnedHeader(mHeaderView, adapterPosition, alpha);
            if (mHeaderView.getTop() != y) {
                mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
            }
            mHeaderViewVisible = true;
            break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
