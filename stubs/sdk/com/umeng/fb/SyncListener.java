// Stand-in for the Umeng feedback SDK's com.umeng.fb.SyncListener.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Told, on the main thread, what a Conversation.sync sent and received.
 */
public interface SyncListener {

	/** The developer's replies that arrived with this sync. */
	void onReceiveDevReply(List<Reply> replies);

	/** The user's replies this sync sent. */
	void onSendUserReply(List<Reply> replies);
}
