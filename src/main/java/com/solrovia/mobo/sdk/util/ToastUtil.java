/*
 * Keeps the single toast in sToast, which is read and written only inside main-thread runnables,
 * so calls from other threads are ordered by the main looper.
 */
package com.solrovia.mobo.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.mobo.sdk.data.GlobalThreadUtil;

/**
 * One toast at a time: a new message replaces the one showing. Safe to call from any thread.
 */
public class ToastUtil {

	private static Toast sToast;

	public static void showToast(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_LONG);
	}

	public static void showToast(Context ctx, int resId) {
		show(ctx, ctx.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showShortToast(Context ctx, int resId) {
		show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
	}

	/** Hides the toast showing, if any. */
	public static void release() {
		GlobalThreadUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
					sToast = null;
				}
			}
		});
	}

	private static void show(final Context ctx, final String msg, final int duration) {
		GlobalThreadUtil.runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					// Cancelling first makes a new message replace the old one at once instead of
					// queueing behind it.
					sToast.cancel();
				}
				// The application context keeps the toast from holding on to an activity.
				sToast = Toast.makeText(ctx.getApplicationContext(), msg, duration);
				sToast.show();
			}
		});
	}
}
