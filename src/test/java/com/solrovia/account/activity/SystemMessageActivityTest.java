/*
 * Drives the system-message screen end to end under Robolectric against the test backend. Each
 * test logs in a fresh account, opens the Me tab, follows its row into SystemMessageActivity and
 * waits for the server's list. The one test walks edit mode in order. Deleting with nothing
 * selected only toasts. Selecting one row puts the count on the delete button. Deleting hides the
 * edit bar and drops the row locally, and a server reload then replaces the list. Closing all
 * screens at the end must detach the screen from night-mode events.
 */
package com.solrovia.account.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.rows;
import static com.solrovia.account.MeTab.tapRow;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// A new account per test, so the deleted message is missing from no other test's list.
		MeTab.login(TestUsers.create("sysmsg"), TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		// Finishing every screen the test opened keeps it from answering events in later tests.
		MeTab.closeAll();
	}

	@Test
	public void editSelectsAndDeletesAMessageForGood() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.sysmsg_layout).performClick();
		SystemMessageActivity screen = MeTab.follow(main, SystemMessageActivity.class);
		ListView list = loaded(screen);
		assertEquals(3, rows(list));
		assertEquals("分享有奖", title(list, 0));

		screen.findViewById(R.id.rightBtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.system_message_delete_layout).getVisibility());
		screen.findViewById(R.id.sysmsg_select_delete).performClick();
		// The toast is posted, so the main looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.delete_zero_item_tip), toast());
		tapRow(list, 0);
		assertEquals(screen.getString(R.string.sysmsg_delete_num, 1), text(screen, R.id.sysmsg_select_delete));
		screen.findViewById(R.id.sysmsg_select_delete).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.system_message_delete_layout).getVisibility());
		// The count falls from 3 to 2 at once, before any server answer.
		assertEquals(2, rows(list));

		// Once the server has deleted it, the list is loaded again from the server.
		Object shown = list.getItemAtPosition(list.getHeaderViewsCount());
		// The count stays 2 after the reload, so the wait compares the item object at the first
		// data position (after any headers). A different instance appears only when the adapter is
		// refilled from the server.
		idleUntil(() -> list.getItemAtPosition(list.getHeaderViewsCount()) != shown);
		assertEquals(2, rows(list));
		assertEquals("签到功能上线", title(list, 0));

		MeTab.closeAll(); // closed, the screen hears no night-mode switch
		assertFalse(TestUtil.listens(SystemEventConst.NIGHT_MODE, screen));
	}

	/** The screen's list once the server's answer is shown (the edit button appears with rows). */
	private static ListView loaded(SystemMessageActivity screen) {
		idleUntil(() -> screen.findViewById(R.id.rightBtn).getVisibility() == View.VISIBLE);
		// Read only after the wait, so the list already holds the server's rows.
		return (ListView) screen.findViewById(R.id.sysmessagelist);
	}

	private static String title(ListView list, int index) {
		return ((TextView) row(list, index).findViewById(R.id.sysmsg_title)).getText().toString();
	}
}
