/*
 * Starts MainActivity with a placeid extra. An existing instance is moved to the front instead of
 * the activities above it being cleared.
 */
package com.solrovia.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrovia.mobonews.main.MainActivity;

/**
 * Opens in-app content by place id (campaign pop-ups, info ads): the news channel with that
 * placeid, on the main screen, which is brought to the front without closing the screens above.
 */
public class JumpUtils {

	/** The placeid extra of the intent sent to MainActivity. */
	public static final String EXTRA_PLACEID = "placeid";

	/**
	 * A single instance made lazily; it holds no state.
	 */
	private static JumpUtils sInstance;

	public static synchronized JumpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new JumpUtils();
		}
		return sInstance;
	}

	public void jumpParseWithoutQuitActivity(Context context, int placeId) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_PLACEID, placeId);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// A non-activity context, such as the application, has no task of its own, so Android
		// needs NEW_TASK to start an activity from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
