/*
 * Forwards long and boolean writes and long reads to the common preferences. There is no boolean
 * read here, so a flag written by putBoolean is read back through the common library's
 * PreferenceUtil.
 */
package com.solrovia.mobo.sdk.util;

import android.content.Context;

/**
 * The SDK's preference access; the values live in the app's common preferences
 * (com.solrovia.commonlib.utils.PreferenceUtil), so both helpers see the same data.
 */
public class PreferenceUtil {

	public static long getLong(Context ctx, String key, long defValue) {
		return com.solrovia.commonlib.utils.PreferenceUtil.getLong(ctx, key, defValue);
	}

	public static void putLong(Context ctx, String key, long value) {
		com.solrovia.commonlib.utils.PreferenceUtil.putLong(ctx, key, value);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		com.solrovia.commonlib.utils.PreferenceUtil.putBoolean(ctx, key, value);
	}
}
