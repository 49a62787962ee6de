/*
 * Stores at most one VisibleItemListener, which AbsListViewAdapter calls on every onScroll; a
 * later setVisibleItemListener call replaces it, and null stops the reports.
 */
package com.solrovia.commonlib.base.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: it can tell a listener which rows are on screen while the list
 * scrolls (AbsListViewAdapter reports them from its scroll listener).
 */
public abstract class BaseAbsListViewAdapter extends BaseAdapter {

	/** Told on every scroll which rows are visible (positions count the list's header rows). */
	public interface VisibleItemListener {
		void firstVisibleItem(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected VisibleItemListener mVisibleItemListener;

	public void setVisibleItemListener(VisibleItemListener listener) {
		mVisibleItemListener = listener;
	}
}
