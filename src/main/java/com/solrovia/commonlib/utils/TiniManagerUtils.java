package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.view.View;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.SystemBarTintManager;

/**
 * Status-bar tint of a screen with a translucent status bar. One tint per window, kept on the
 * decor view, so calling again (e.g. on a night-mode switch) only recolours it.
 */
public class TiniManagerUtils {

	/**
	 * Tints the status bar in the current mode's colour (isTint true), or shows the window
	 * behind it (false).
	 */
	public static void myStatusBar(Activity activity, boolean isTint) {
		SystemBarTintManager tint = tintOf(activity);
		tint.setStatusBarTintEnabled(isTint);
		tint.setStatusBarTintResource(NightModeBusiness.getNightMode()
				? R.color.common_statusbar_bg_night : R.color.common_statusbar_bg);
	}

	/**
	 * For a screen whose header keeps the app colour in both modes: tints the status bar in that
	 * colour, or shows the window behind it when isTransparent.
	 */
	public static void setStatusBarbg(Activity activity, boolean isTransparent) {
		SystemBarTintManager tint = tintOf(activity);
		tint.setStatusBarTintEnabled(!isTransparent);
		tint.setStatusBarTintResource(R.color.common_statusbar_bg);
	}

	private static SystemBarTintManager tintOf(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		SystemBarTintManager tint = (SystemBarTintManager) decor.getTag(R.id.common_status_tint);
		if (tint == null) {
			tint = new SystemBarTintManager(activity);
			decor.setTag(R.id.common_status_tint, tint);
		}
		return tint;
	}
}
