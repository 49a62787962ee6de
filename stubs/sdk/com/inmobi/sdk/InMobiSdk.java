// Stand-in for the InMobi SDK's entry point (com.inmobi.sdk.InMobiSdk): the placeholder ads of the
// InMobiNative stand-in need no account, so init has nothing to set up.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

	/**
	 * This is empty: unlike InMobi's init, it ignores the account id and starts nothing.
	 */
	public static void init(Context context, String accountId) {
	}
}
