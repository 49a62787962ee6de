// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Conversation. The replies are kept in
// the app's preferences; with no feedback server, a sync sends the user's new replies to that
// store and receives the developer's replies that a test or the launcher delivered with
// deliverDevReply.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback conversation: the user's and the developer's replies in order.
 */
public class Conversation {

	private static final String PREFS = "umeng_feedback";
	private static final String KEY = "conversation";
	private static final String KEY_DEV = "dev_replies";

	private final SharedPreferences mPrefs;
	private final List<Reply> mReplies = new ArrayList<Reply>();

	private Conversation(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static Conversation load(Context context) {
		Conversation conversation = new Conversation(context);
		try {
			JSONArray array = new JSONArray(conversation.mPrefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				conversation.mReplies.add(new Reply(json.getString("content"), json.getString("type"),
						json.getString("status")));
			}
		} catch (JSONException e) {
			conversation.mReplies.clear();
		}
		return conversation;
	}

	public List<Reply> getReplyList() {
		return mReplies;
	}

	/** Adds the user's text as a reply not sent yet; the next sync sends it. */
	public void addUserReply(String content) {
		mReplies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT));
		save();
	}

	/** The developer answers: the reply waits, as on the feedback server, for the next sync. */
	public static void deliverDevReply(Context context, String content) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			prefs.edit().putString(KEY_DEV, new JSONArray(prefs.getString(KEY_DEV, "[]")).put(content).toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends the replies not sent yet (they show "sending" until the listener hears of them, on the
	 * main thread) and receives the developer's replies delivered since, keeping them in order.
	 */
	public void sync(final SyncListener listener) {
		final List<Reply> sending = new ArrayList<Reply>();
		for (Reply reply : mReplies) {
			if (Reply.STATUS_NOT_SENT.equals(reply.status)) {
				reply.status = Reply.STATUS_SENDING;
				sending.add(reply);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Reply reply : sending) {
					// Every reply being sent becomes sent; unlike a network sync, there is no
					// failure path.
					reply.status = Reply.STATUS_SENT;
				}
				List<Reply> received = new ArrayList<Reply>();
				try {
					JSONArray waiting = new JSONArray(mPrefs.getString(KEY_DEV, "[]"));
					for (int i = 0; i < waiting.length(); i++) {
						received.add(new Reply(waiting.getString(i), Reply.TYPE_DEV_REPLY, Reply.STATUS_SENT));
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				mReplies.addAll(received);
				mPrefs.edit().remove(KEY_DEV).apply();
				save();
				listener.onSendUserReply(sending);
				listener.onReceiveDevReply(received);
			}
		});
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : mReplies) {
				JSONObject json = new JSONObject();
				json.put("content", reply.content);
				json.put("type", reply.type);
				json.put("status", reply.status);
				array.put(json);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mPrefs.edit().putString(KEY, array.toString()).apply();
	}
}
