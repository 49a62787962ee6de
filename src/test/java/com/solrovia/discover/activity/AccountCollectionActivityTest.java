/*
 * Tests the account's collection screen through the Me tab helpers. setUp makes a new user, logs
 * in and has the backend collect two articles; the first test opens the screen from MainActivity,
 * deletes one of them in edit mode and reopens the screen to see what the server kept. The second
 * checks that a destroyed screen leaves no system event listener behind, and tearDown closes every
 * screen MeTab opened.
 */
package com.solrovia.discover.activity;

import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.rows;
import static com.solrovia.account.MeTab.shows;
import static com.solrovia.account.MeTab.tapRow;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.TestUtil;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountCollectionActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		String account = TestUsers.create("collect");
		MeTab.login(account, TestUsers.PASSWORD);
		// The collecting must succeed on the server, or the two rows expected later would be
		// missing for an unrelated reason.
		assertTrue(await(l -> DiscoverBusiness.collectOrNotNews(CommonLib.mCtx, account, "3,4", 6, l)).ok);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void editSelectsAndDeletesACollectedArticle() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.collection_layout).performClick();
		// Peeked, not taken, so follow can still consume it; the same intent reopens the screen
		// after the delete.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		AccountCollectionActivity screen = MeTab.follow(main, AccountCollectionActivity.class);
		ListView list = loaded(screen);
		assertEquals(2, rows(list));
		assertTrue(shows(row(list, 0), "城市菜价平稳回落 蔬菜供应充足"));

		screen.findViewById(R.id.rightBtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.collection_operation_container).getVisibility());
		// Delete with nothing selected only shows a tip toast.
		screen.findViewById(R.id.news_select_delete).performClick();
		// Toasts are posted to the main looper, so it is idled before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.delete_zero_item_tip), toast());
		tapRow(list, 0);
		// The delete button's label carries the number of selected rows, "(1)" after one tap.
		assertEquals(screen.getString(R.string.my_discover_news_collection_delete) + "(1)",
				text(screen, R.id.news_select_delete));
		screen.findViewById(R.id.news_select_delete).performClick();
		// Deleting leaves edit mode at once; the server's toast comes later, hence the wait.
		assertEquals(View.GONE, screen.findViewById(R.id.collection_operation_container).getVisibility());
		idleUntil(() -> "已取消收藏".equals(toast()));

		// A new screen from the same intent asks the server again, so its single row shows what
		// the server kept, not what the old list held.
		ListView again = loaded(MeTab.show(AccountCollectionActivity.class, intent).get());
		assertEquals(1, rows(again));
		assertTrue(shows(row(again, 0), "气象台发布大风降温预警"));
	}

	/** The screen's list once the server's answer is shown (the edit button appears with rows). */
	private static ListView loaded(AccountCollectionActivity screen) {
		idleUntil(() -> screen.findViewById(R.id.rightBtn).getVisibility() == View.VISIBLE
				&& screen.findViewById(R.id.rightBtn).isClickable());
		return (ListView) screen.findViewById(R.id.collection_listView);
	}

	@Test
	public void aClosedCollectionNoLongerListens() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.collection_layout).performClick();
		ActivityController<AccountCollectionActivity> screen = Robolectric.buildActivity(
				AccountCollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		loaded(screen.get());
		// Runs the lifecycle down to destroy, where the screen must drop its listeners.
		screen.pause().stop().destroy();
		// Every event kind is checked, and each failure is named by its event.
		for (SystemEventConst event : SystemEventConst.values()) {
			assertFalse(event.name(), TestUtil.listens(event, screen.get()));
		}
	}
}
