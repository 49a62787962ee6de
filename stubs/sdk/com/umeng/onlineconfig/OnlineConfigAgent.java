// Stand-in for Umeng's online config SDK (com.umeng.onlineconfig.OnlineConfigAgent): no server; the
// parameters are read from the app's SharedPreferences file PREFS_NAME (a test may fill it), and a
// parameter not there is "" so the app's own defaults stand.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

	public static final String PREFS_NAME = "umeng_online_config";

	private static final OnlineConfigAgent sInstance = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return sInstance;
	}

	public String getConfigParams(Context ctx, String key) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
