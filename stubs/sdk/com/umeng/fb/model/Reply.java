// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Reply.
package com.umeng.fb.model;

/**
 * One message of the conversation: its text, who wrote it (type "user_reply" or "dev_reply") and,
 * for the user's, its send state (status "not_sent", "sending" or "sent").
 */
public class Reply {

	static final String TYPE_USER_REPLY = "user_reply";
	static final String TYPE_DEV_REPLY = "dev_reply";
	static final String STATUS_NOT_SENT = "not_sent";
	static final String STATUS_SENDING = "sending";
	static final String STATUS_SENT = "sent";

	public String content;
	public String type;
	public String status;

	Reply(String content, String type, String status) {
		this.content = content;
		this.type = type;
		this.status = status;
	}
}
