/*
 * Checks the activities list reached from the Me tab while logged in as the demo account. The test
 * waits for three rows and reads each row's state and time left. It taps the running row to see
 * which web page it starts. Finally it closes the screen and advances the clock to confirm the
 * countdown on the held row view no longer changes.
 */
package com.solrovia.account.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// The row checks below expect the demo account to see exactly three activities.
		MeTab.login("demo", "123456");
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void activitiesShowTheirStateAndCountdownAndOpenTheirPage() {
		MainActivity main = MeTab.open();
		// The entry is clicked only after it becomes visible, once the Me tab has loaded.
		idleUntil(() -> main.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.action_layout).performClick();
		ActionActivity screen = MeTab.follow(main, ActionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.actionList);
		// rows excludes headers and footers, so this waits for exactly three data rows.
		idleUntil(() -> rows(list) == 3);
		View soon = row(list, 0);
		View running = row(list, 1);
		View ended = row(list, 2);
		// Runs queued main-thread work so the rows have set their texts before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Newest first: starts within a day (hh:mm:ss left), ends in three days (whole days left), ended.
		assertEquals(screen.getString(R.string.account_action_willdoing), text(soon, R.id.action_state));
		String soonLeft = text(soon, R.id.action_state_time);
		// Only the hh:mm:ss pattern is checked, because the time left changes with the clock.
		assertTrue(soonLeft, soonLeft.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(screen.getString(R.string.account_actioning), text(running, R.id.action_state));
		// The expected text is a number followed by the day label taken from resources.
		assertEquals("2" + screen.getString(R.string.sign_date), text(running, R.id.action_state_time));
		assertEquals(screen.getString(R.string.account_actioned), text(ended, R.id.action_state));
		// INVISIBLE rather than GONE, so the ended row keeps the space of its time field.
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.action_state_time).getVisibility());

		// Index 1 is the running activity. tapRow adds the header count to get the adapter
		// position.
		MeTab.tapRow(list, 1);
		// The started intent is read without building the page, so no web view is created.
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.portal.example/activity/2.html", page.getStringExtra("URL"));

		// Left, the screen's countdowns stop.
		String left = text(soon, R.id.action_state_time);
		// Destroying the screen must stop its timers. The row view held in soon stays readable
		// afterwards.
		MeTab.closeAll();
		// Three seconds of simulated time would change a running hh:mm:ss countdown, so an
		// unchanged text shows the timer stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(soon, R.id.action_state_time));
	}

	private static String text(View row, int id) {
		// Looks the id up inside a row view rather than the whole screen, unlike MeTab.text.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
