package com.solrovia.commonlib.utils;

import android.content.Context;

import com.solrovia.commonlib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide state shared between modules: the last location fix, the located and the chosen city,
 * list request state, and the device's subscription marks.
 */
public class Constants {

	/** Last location fix (LocationBusiness). */
	public static String LONGTITUDE;
	public static String LATITUDE;
	public static String PROVINCE;
	public static String CITY;
	public static String DISTRICT;
	public static String ADDRESS;
	public static String POI;

	/** The located city without its suffix; "" when locating gave no city. */
	public static String CITY_NAME;
	/** The city the user picked for the local channel. */
	public static String CHOOSECITY;

	/** Parameters of the last request of the list that keeps them (mUrl, placeid, myCallback, getType, account). */
	public static Map<String, String> LAST_URL_INDEX_MAP = new HashMap<String, String>();
	/** True while the current refresh was started by the user pulling the list down. */
	public static boolean IS_PULL_DOWN = false;
	/** Cleared once a channel list has started its refresh. */
	public static boolean LOAD_DATA = true;

	private static final String KEY_SUBSCRIPTION = "SUBSCRIPTION_";

	/**
	 * The city name without its trailing suffix ("深圳市" gives "深圳"); it becomes CITY_NAME.
	 */
	public static String removecity(Context ctx, String city) {
		String name = city.trim();
		String suffix = ctx.getString(R.string.city_suffix);
		if (name.length() > suffix.length() && name.endsWith(suffix)) {
			name = name.substring(0, name.length() - suffix.length());
		}
		CITY_NAME = name;
		return name;
	}

	/** Records on this device whether the subscription with this id is followed. */
	public static void setSubscription(Context ctx, int id, boolean subscribed) {
		PreferenceUtil.putBoolean(ctx, KEY_SUBSCRIPTION + id, subscribed);
	}
}
