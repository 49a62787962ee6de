/*
 * Two static helpers for the news lists: one builds a row creator for a view type through a new
 * CustomItemCreatorFactory on each call, the other debounces taps with one timestamp shared by
 * every caller.
 */
package com.solrovia.discover.util;

import android.os.SystemClock;

import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;

/**
 * Static helpers of the news lists.
 */
public class Utils {

	/** Taps closer together than this count as one. */
	private static final long FAST_CLICK_MS = 500;

	/**
	 * Uptime of the last counted tap; 0 means no tap was counted yet.
	 */
	private static long sLastClickTime;

	/** The row creator for a show type; see CustomItemCreatorFactory. */
	public static IListItemCreator getCreatorByViewType(int viewType, boolean isFromDiscover) {
		return new CustomItemCreatorFactory().getCreatorByViewType(viewType, isFromDiscover);
	}

	/**
	 * True when this tap comes within FAST_CLICK_MS after the last counted one; otherwise counts
	 * it. A clock that stood still or went back (a reset) starts over.
	 */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - sLastClickTime;
		// The window runs from the last counted tap, not the last tap: taps at 1000, 1300 and 1600
		// ms give false, true, false, because 1300 is not stored and 1600 is 600 ms after 1000.
		if (sLastClickTime != 0 && elapsed > 0 && elapsed < FAST_CLICK_MS) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}
}
