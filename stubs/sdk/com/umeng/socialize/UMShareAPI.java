// Stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize): the share hand-off runs
// through the system share sheet (see ShareAction), so there is no platform screen whose result
// the app would hand back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	/** The SDK takes the results of platform login screens here; the stand-in starts none. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
