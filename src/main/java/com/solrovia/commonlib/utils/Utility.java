/*
 * Static helpers that share no state: reading the app's package and version, starting an activity
 * without a missing target throwing, colouring a keyword in text, reporting soft keyboard changes
 * through a layout listener, and turning connectivity into a short code.
 */
package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small helpers: package info, safe activity start, keyword highlight, soft keyboard watch and
 * network type.
 */
public class Utility {

	/** Colour of a search keyword inside a result. */
	private static final int WORD_LIGHT_COLOR = 0xFFF04848;

	/** Network type code of getNT: Wi-Fi. */
	private static final String NT_WIFI = "10";
	private static final String NT_MOBILE = "1";
	private static final String NT_NONE = "0";

	/** Told when the soft keyboard shows or hides. */
	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	/** The app's version name, "" when it cannot be read. */
	public static String getVersionName(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Starts the activity; false when no activity takes the intent or starting is not allowed. */
	public static boolean startActivitySafely(Context ctx, Intent intent) {
		// A context that is not an activity has no task to start into, so the new-task flag is
		// added; from an activity the intent is left as given.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	/** The text with every occurrence of the keyword (any case) coloured. */
	public static CharSequence setWordLight(String text, String keyword) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return text;
		}
		SpannableString span = new SpannableString(text);
		// Both strings are lower-cased so the match ignores case, and the spans go on the original
		// text at the same indexes.
		String lowerText = text.toLowerCase();
		String lowerKey = keyword.toLowerCase();
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			int end = start + lowerKey.length();
			span.setSpan(new ForegroundColorSpan(WORD_LIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The next search starts at the end of the last match, so matches never overlap: in
			// "aaa" the keyword "aa" colours only the first two characters.
			start = lowerText.indexOf(lowerKey, end);
		}
		return span;
	}

	/**
	 * Watches the activity's window: when the visible part shrinks by more than a quarter of the
	 * screen the keyboard counts as shown. The listener hears each change with the keyboard height.
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Last reported state for this listener, starting false, so only changes reach the
			// listener and a layout pass that keeps the state says nothing.
			private boolean mVisible;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int screenHeight = decorView.getRootView().getHeight();
				// The part of the root view below the visible frame is taken as the keyboard
				// height.
				int keyboardHeight = screenHeight - rect.bottom;
				// Example: a 2000 px root view whose visible frame ends at 1200 gives 800, above
				// the quarter of 500, so the keyboard counts as shown; a gap of 400 would not.
				boolean visible = keyboardHeight > screenHeight / 4;
				if (visible != mVisible) {
					mVisible = visible;
					// A hide is reported with height 0 rather than the measured gap.
					listener.onSoftKeyBoardChange(visible ? keyboardHeight : 0, visible);
				}
			}
		});
	}

	/** Network type code: "10" Wi-Fi, "1" another connected network, "0" none. */
	public static String getNT(Context ctx) {
		// No network is checked first, so Wi-Fi is only asked about once some network is
		// available.
		if (!TelephoneUtil.isNetworkAvailable(ctx)) {
			return NT_NONE;
		}
		return TelephoneUtil.isWifiEnable(ctx) ? NT_WIFI : NT_MOBILE;
	}
}
