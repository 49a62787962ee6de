/*
 * Checks the message screen for what others did on the user's own comments, against real server
 * data. setUp has one user post and comment, has a second user reply to that comment and like it,
 * and then logs back in as the first user. The test opens the screen from the Me tab and waits for
 * each pager page's list to hold one row. It reads the reply row and the like row, then replies
 * back through the dialog, first with an empty field and then with text. Last, it asks the server
 * for the post's comments and checks that the newest is the reply just sent.
 */
package com.solrovia.account.activity;

import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.rows;
import static com.solrovia.account.MeTab.shows;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.account.MeTab;
import com.solrovia.account.business.AccountRequestor;
import com.solrovia.account.business.CommentBusiness;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.account.fragment.CommentFragment;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.discover.requestor.CommentRequestor;
import com.solrovia.discover.requestor.NewsCommentUpOrDownRequestor;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountMessageActivityTest {

	private Context ctx;
	/**
	 * Account names returned by TestUsers.create. They are used for login and are shown after a
	 * fixed label as the user's name.
	 */
	private String me;
	private String fan;
	/**
	 * Id of the post made in setUp. The comment, reply and like all hang on it, and the final
	 * check reads its comments.
	 */
	private String jokeId;

	/** On a joke of its own (seen by no other test), the user comments; another user replies and likes it. */
	@Before
	public void setUp() throws Exception {
		// The backend runs before any request below. Each test creates new users, so data made by
		// other tests cannot appear in these lists.
		Backend.start();
		ctx = CommonLib.mCtx;
		me = TestUsers.create("msg");
		fan = TestUsers.create("fan");
		MeTab.login(me, TestUsers.PASSWORD);
		// Posted while logged in as me, so the post is me's own. data fails the test unless the
		// server answered ok.
		jokeId = data(await(new AccountRequestor(ctx, AccountParamsConfig.getPostJokeUrl())
				.put("content", "今天的段子")::request)).optString("jokeid");
		// Passes null where the fan's call below passes myComment, so this comment attaches to the
		// post itself. Its commentid becomes the target of the fan's reply.
		String myComment = data(await(l -> CommentBusiness.getReplyData(ctx, jokeId, 0, 0, null, "我先说两句", 0,
				l))).optString("commentid");
		// Switching to fan makes the reply and the like come from another user, which is what the
		// message screen lists.
		MeTab.login(fan, TestUsers.PASSWORD);
		assertTrue(await(l -> CommentBusiness.getReplyData(ctx, jokeId, 0, 0, myComment, "说得好", 0, l)).ok);
		// The like targets myComment rather than the post, so it belongs on me's likes page.
		assertTrue(await(new NewsCommentUpOrDownRequestor(ctx, fan, jokeId, 0, 0, myComment, 0, 1)::request).ok);
		// Logs back in as me so the message screen shows what fan did to me's comment.
		MeTab.login(me, TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void showsRepliesAndLikesOnMyCommentsAndRepliesBack() throws Exception {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.comments_layout).performClick();
		// The click starts the message screen. follow checks that the intent resolves to
		// AccountMessageActivity and builds it.
		AccountMessageActivity messages = MeTab.follow(main, AccountMessageActivity.class);
		// Both pages must already be in the fragment manager, otherwise list throws.
		ListView replies = list(messages, CommentFragment.class);
		ListView likes = list(messages, LikedFragment.class);
		// Waits until the loads fill each list with exactly one data row: the reply and the like
		// made in setUp.
		idleUntil(() -> rows(replies) == 1 && rows(likes) == 1);
		View reply = row(replies, 0);
		// The reply row must show me's comment, fan's reply and fan's displayed name.
		assertTrue(shows(reply, "我先说两句") && shows(reply, "说得好") && shows(reply, "用户" + fan));
		View like = row(likes, 0);
		assertTrue(shows(like, "用户" + fan) && shows(like, messages.getString(R.string.liked_string)));

		reply.findViewById(R.id.comment_reply).performClick();
		// The reply button opens a dialog, and getLatestDialog returns the last dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		// Runs queued main-thread work so the toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(messages.getString(R.string.comment_content_null), toast());
		// An empty reply is refused and the dialog stays open for another try.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.reply_content)).setText("谢谢支持");
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		// The success toast is the signal that the server has taken the reply.
		idleUntil(() -> "回复成功".equals(toast()));

		// Fully qualified because the CommentBusiness imported above is the account package's
		// class, not this discover one.
		TestUtil.Outcome list = await(l -> com.solrovia.discover.business.CommentBusiness.getDiscoverData(ctx,
				jokeId, 0, 0, null, l));
		// Element 0 is read as the newest, so this check depends on the server listing comments
		// newest first.
		JSONObject newest = ((CommentRequestor) list.requestor).getMyResultJson().getJSONArray("comments")
				.getJSONObject(0);
		assertEquals("谢谢支持", newest.getString("comment"));
	}

	private static JSONObject data(TestUtil.Outcome outcome) throws Exception {
		// outcome.toString() is the failure message, so a failed request appears in the test
		// report.
		assertTrue(outcome.toString(), outcome.ok);
		// getJSONObject throws when the answer has no data object, which also fails the test.
		return ((AccountRequestor) outcome.requestor).getResultJson().getJSONObject("data");
	}

	private static ListView list(AccountMessageActivity messages, Class<?> page) {
		// Fragments are matched by class rather than by their index in the manager.
		for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				// getView is null for a fragment whose view has not been created, and this line
				// would then throw.
				return (ListView) f.getView().findViewById(R.id.messagelist);
			}
		}
		// Fails the test with the page's name when no fragment of that class is found.
		throw new AssertionError(page.getSimpleName() + " not in the pager");
	}
}
