// Stand-in for Umeng Push's PushAgent (com.umeng.message.PushAgent): no push server. register()
// makes a device token on the device (kept in the preferences file PREFS_NAME) and hands it to the
// callback; enable/disable keep a switch; tags are kept by TagManager. A message that a test or the
// launcher delivers with deliverMessage goes to the app's message handler while push is enabled.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

	public static final String PREFS_NAME = "umeng_push";
	private static final String KEY_TOKEN = "device_token";
	private static final String KEY_ENABLED = "enabled";

	private static PushAgent sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final TagManager mTagManager;
	private UmengMessageHandler mMessageHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
		mTagManager = new TagManager(prefs());
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Gives the device token (made once, then kept) to the callback on the main thread. */
	public void register(final IUmengRegisterCallback callback) {
		String token = prefs().getString(KEY_TOKEN, null);
		if (token == null) {
			// The token is made locally from a random UUID's 32 hex digits plus the current time
			// in hex; Umeng issues tokens from its server.
			token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
			prefs().edit().putString(KEY_TOKEN, token).apply();
		}
		final String deviceToken = token;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(deviceToken);
			}
		});
	}

	public void enable(IUmengCallback callback) {
		setEnabled(true, callback);
	}

	public void disable(IUmengCallback callback) {
		setEnabled(false, callback);
	}

	private void setEnabled(boolean enabled, final IUmengCallback callback) {
		// This always reports onSuccess; the real SDK can report onFailure.
		prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	private boolean isEnabled() {
		return prefs().getBoolean(KEY_ENABLED, true);
	}

	public TagManager getTagManager() {
		return mTagManager;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	/** A message arrives: the app's handler gets it on the main thread, unless push is disabled. */
	public void deliverMessage(final UMessage message) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mMessageHandler != null && isEnabled()) {
					mMessageHandler.dealWithCustomMessage(mContext, message);
				}
			}
		});
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
