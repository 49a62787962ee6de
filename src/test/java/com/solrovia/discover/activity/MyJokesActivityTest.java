/*
 * Tests the user's jokes screen through the Me tab helpers. A new user first sees the empty text,
 * then writes a joke in the edit screen, where a blank one is refused; after the list screen
 * pauses and resumes, the new joke is its one row. A second test checks that the destroyed screen
 * drops every listener, and MeTab.closeAll runs after each test.
 */
package com.solrovia.discover.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.laidOut;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.rows;
import static com.solrovia.account.MeTab.shows;
import static com.solrovia.account.MeTab.toast;
import static com.solrovia.account.MeTab.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.account.MeTab;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.data.SystemEventConst;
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
public class MyJokesActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// A new user on each run, so the list starts empty.
		MeTab.login(TestUsers.create("joker"), TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void aWrittenJokeWaitsForReviewInMyJokes() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.my_jokes).performClick();
		ActivityController<MyJokesActivity> jokes = MeTab.start(main, MyJokesActivity.class);
		ListView list = (ListView) jokes.get().findViewById(R.id.my_jokes_list);
		// Laid out on each round so the empty text can be found once the server answers.
		idleUntil(() -> shows(laidOut(list), jokes.get().getString(R.string.joke_is_null)));

		jokes.get().findViewById(R.id.rightBtn).performClick();
		EditJokeActivity edit = MeTab.follow(jokes.get(), EditJokeActivity.class);
		// Spaces only: refused with a toast, and the editor stays open.
		type(edit, R.id.joke_content, "   ");
		edit.findViewById(R.id.joke_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(edit.getString(R.string.purse_joke_empty), toast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.joke_content, " 我的第一个段子 ");
		edit.findViewById(R.id.joke_send).performClick();
		idleUntil(edit::isFinishing);
		// A sent joke closes the editor with this toast.
		assertEquals("发表成功，等待审核", toast());

		// Pausing and resuming the list screen is what brings the new row in here.
		jokes.pause().resume();
		idleUntil(() -> rows(list) == 1);
		assertTrue(shows(row(list, 0), "我的第一个段子"));
	}

	@Test
	public void closedJokesNoLongerListen() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.my_jokes).performClick();
		// Built from main's started intent so the controller can later run pause, stop and
		// destroy.
		ActivityController<MyJokesActivity> jokes = Robolectric.buildActivity(MyJokesActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) jokes.get().findViewById(R.id.my_jokes_list);
		idleUntil(() -> shows(laidOut(list), jokes.get().getString(R.string.joke_is_null)));
		jokes.pause().stop().destroy();
		for (SystemEventConst event : SystemEventConst.values()) {
			assertFalse(event.name(), TestUtil.listens(event, jokes.get()));
		}
	}
}
