package com.solrovia.commonlib.ui.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * A PtrHandler that allows a pull whenever the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}

	/** True when content shows its first row (or its top) in full. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !canChildScrollUp(content);
	}

	private static boolean canChildScrollUp(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() > 0
					&& (list.getFirstVisiblePosition() > 0
					|| list.getChildAt(0).getTop() < list.getPaddingTop());
		}
		return view.canScrollVertically(-1);
	}
}
