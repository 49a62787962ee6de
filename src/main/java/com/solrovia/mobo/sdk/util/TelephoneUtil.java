/*
 * Forwards network checks to the common library's TelephoneUtil with the same arguments and
 * results.
 */
package com.solrovia.mobo.sdk.util;

import android.content.Context;

/**
 * Network state (the SDK's name for com.solrovia.commonlib.utils.TelephoneUtil).
 */
public class TelephoneUtil {

	public static boolean isNetworkAvailable(Context ctx) {
		return com.solrovia.commonlib.utils.TelephoneUtil.isNetworkAvailable(ctx);
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWifiEnable(Context ctx) {
		return com.solrovia.commonlib.utils.TelephoneUtil.isWifiEnable(ctx);
	}
}
