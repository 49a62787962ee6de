// Stand-in for Umeng Push's TagManager (com.umeng.message.tag.TagManager): the device's tags are
// kept in the push preferences (PushAgent.PREFS_NAME, key "tags"); update replaces them.
package com.umeng.message.tag;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

	private static final String KEY_TAGS = "tags";

	private final SharedPreferences mPrefs;

	public interface TCallBack {
		void onMessage(boolean isSuccess, ITagManager.Result result);
	}

	public TagManager(SharedPreferences prefs) {
		mPrefs = prefs;
	}

	/** Replaces the device's tags with these and reports success on the main thread. */
	public void update(final TCallBack callback, String... tags) {
		final Set<String> kept = new LinkedHashSet<String>(Arrays.asList(tags));
		// This always reports success; the real update goes to Umeng's server and can fail.
		mPrefs.edit().putStringSet(KEY_TAGS, kept).apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ITagManager.Result result = new ITagManager.Result();
				result.status = "ok";
				callback.onMessage(true, result);
			}
		});
	}
}
