package com.solrovia.commonlib.ui.pulltorefresh;

import android.view.View;

/**
 * What a PtrFrameLayout asks its owner: may a pull start now, and the refresh has begun.
 */
public interface PtrHandler {

	/** True when the content is at its top, so pulling down should pull the header out. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** The user pulled far enough and let go (or, with pull-to-refresh, pulled far enough). */
	void onRefreshBegin(PtrFrameLayout frame);
}
