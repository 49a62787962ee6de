// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent: the app's one feedback
// conversation, kept on the device (no feedback server).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Entry to the feedback conversation.
 */
public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The conversation as kept on the device. */
	public Conversation getDefaultConversation() {
		return Conversation.load(mContext);
	}
}
