/*
 * Runs work on the main thread. When already on it, the work runs directly, so its effects are
 * visible on return; otherwise it runs later through a Handler bound to the main looper when the
 * class loads.
 */
package com.solrovia.mobo.sdk.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread.
 */
public class GlobalThreadUtil {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/** Runs at once when called on the main thread, otherwise posts to it. */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sMainHandler.post(runnable);
		}
	}
}
