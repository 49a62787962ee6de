package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file for every module's settings and marks.
 */
public class PreferenceUtil {

	private static final String PREFS_NAME = "mobonews_preferences";

	/**
	 * Online-config keys copied into preferences at start. The first four are, in order, the home,
	 * tools, discovery and update base URLs (MainBusiness.initConfigUrl reads them by index).
	 */
	public static String[] UMENG_ONLINE_CONFIG = {"home_url", "tools_url", "discovery_url", "update_url"};

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key) {
		return getString(ctx, key, "");
	}

	public static String getString(Context ctx, String key, String defValue) {
		return prefs(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	/** The flag, false when it was never set. */
	public static Boolean getBoolean(Context ctx, String key) {
		return getBoolean(ctx, key, false);
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).apply();
	}

	public static int getInteger(Context ctx, String key, int defValue) {
		return prefs(ctx).getInt(key, defValue);
	}

	public static void putInteger(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).apply();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return prefs(ctx).getLong(key, defValue);
	}

	public static void putLong(Context ctx, String key, long value) {
		prefs(ctx).edit().putLong(key, value).apply();
	}
}
