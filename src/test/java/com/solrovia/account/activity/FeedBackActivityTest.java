/*
 * Checks the feedback chat opened from the Me tab. Sending an empty text adds nothing. Sending a
 * real text clears the field and adds a reply that shows a progress bar until the send completes.
 * The reply is still there when a new chat screen is built from the same intent. A second test
 * delivers a developer reply before the app starts, and checks that the Me tab's dot lights and
 * then clears when the chat opens. Replies are read by asking the adapter for a new row view
 * rather than from the laid-out list.
 */
package com.solrovia.account.activity;

import static com.solrovia.account.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;
import com.umeng.fb.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A10: the feedback chat, opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	/**
	 * Types and then clicks send, as a user would. Used for both the empty and the real text.
	 */
	private static void send(FeedBackActivity chat, String text) {
		type(chat, R.id.fb_send_content, text);
		chat.findViewById(R.id.fb_send_btn).performClick();
	}

	private static ListView replies(FeedBackActivity chat) {
		return (ListView) chat.findViewById(R.id.fb_reply_list);
	}

	/** Reply `position` as the chat shows it. */
	private static View reply(FeedBackActivity chat, int position) {
		// Passing no recycled view makes the adapter build a new row from current data, so the
		// list needs no layout.
		return replies(chat).getAdapter().getView(position, null, replies(chat));
	}

	@Test
	public void aSentReplyShowsSendingThenSentAndIsKept() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.feedback_layout).performClick();
		// peek leaves the intent queued so follow can still take it. The copy is kept to open the
		// chat a second time later.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		FeedBackActivity chat = MeTab.follow(main, FeedBackActivity.class);
		send(chat, "");
		// An empty text is not sent, so the reply list stays empty.
		assertEquals(0, replies(chat).getAdapter().getCount());

		send(chat, "希望增加夜间模式的定时开关");
		assertEquals("", MeTab.text(chat, R.id.fb_send_content));
		assertEquals(1, replies(chat).getAdapter().getCount());
		// Before the looper runs, the new reply is still shown as sending.
		assertEquals(View.VISIBLE, reply(chat, 0).findViewById(R.id.fb_reply_progressBar).getVisibility());
		// Runs queued main-thread work so the send completes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, reply(chat, 0).findViewById(R.id.fb_reply_progressBar).getVisibility());
		// Once sent, the reply shows neither the progress bar nor the failed mark.
		assertEquals(View.GONE, reply(chat, 0).findViewById(R.id.fb_reply_state_failed).getVisibility());

		// A second chat screen, built while the first is still open, reads the kept reply as reply
		// 0.
		FeedBackActivity again = MeTab.show(FeedBackActivity.class, intent).get();
		assertEquals("希望增加夜间模式的定时开关",
				((TextView) reply(again, 0).findViewById(R.id.fb_reply_content)).getText().toString());
	}

	@Test
	public void aDevelopersReplyLightsTheMeTabsDotAndShowsInTheChat() {
		// Delivered before the main screen exists, so the Me tab must pick the reply up when it
		// loads.
		Conversation.deliverDevReply(CommonLib.mCtx, "已加入计划，感谢反馈");
		MainActivity main = MeTab.open();
		// Runs queued work so the tab can set its dot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.feedback_yellowPointIV).getVisibility());
		main.findViewById(R.id.feedback_layout).performClick();
		FeedBackActivity chat = MeTab.follow(main, FeedBackActivity.class);
		// Opening the chat hides the dot on the main screen, which stays open underneath.
		assertEquals(View.GONE, main.findViewById(R.id.feedback_yellowPointIV).getVisibility());
		assertEquals("已加入计划，感谢反馈",
				((TextView) reply(chat, 0).findViewById(R.id.fb_reply_content)).getText().toString());
	}
}
