package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class ScreenUtil {

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** With the system's display density, for callers without a Context. */
	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
