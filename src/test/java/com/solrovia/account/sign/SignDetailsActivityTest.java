/*
 * Tests the sign-in details screen with a fresh account per test. Tapping the Me tab's sign-in row
 * opens the screen, which signs in for today and draws the current month's grid. The last-month
 * button switches months, and reopening with the same intent finishes with an already-signed
 * toast. A second test makes the month request fail by pointing the HTTP proxy at a closed port
 * and expects the phone's month drawn with zero days. A third seeds two earlier days to get a
 * three-day streak and its milestone toast. The helpers advance the looper clock while polling and
 * find a day's cell in the week grid.
 */
package com.solrovia.account.sign;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignDetailsActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		MeTab.login(TestUsers.create("sign"), TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void signRowSignsInOnceAndShowsTheMonths() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.sign_in).performClick();
		// Keeps the intent that started the screen, to start it a second time at the end.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		SignDetailsActivity sign = MeTab.follow(main, SignDetailsActivity.class);
		LocalDate today = LocalDate.now();
		// The header shows the year, a hyphen and the month without a leading zero, the same form
		// parsed with "yyyy-M" in the second test.
		idleLaterUntil(() -> (today.getYear() + "-" + today.getMonthValue()).equals(text(sign, R.id.year_month)));
		assertEquals("今日签到成功", toast());
		assertEquals("1", text(sign, R.id.sign_count_days));
		// Today's cell gets a tick background once the sign-in succeeds.
		assertNotNull(tick(sign, today.getDayOfMonth()));
		// The Me tab's red dot is hidden after signing in.
		assertEquals(View.GONE, main.findViewById(R.id.sign_red_dot).getVisibility());

		sign.findViewById(R.id.user_sign_last_month).performClick();
		// While the last month is shown, the same button reads 本月 for going back.
		assertEquals("本月", text(sign, R.id.user_sign_last_month));
		LocalDate last = today.minusMonths(1);
		idleLaterUntil(() -> (last.getYear() + "-" + last.getMonthValue()).equals(text(sign, R.id.year_month)));
		// The new account signed only today, so the same day number in last month has no tick.
		assertNull(tick(sign, today.getDayOfMonth()));

		// A second open with the same intent is refused by the server, and the screen finishes
		// itself.
		SignDetailsActivity again = MeTab.show(SignDetailsActivity.class, intent).get();
		idleLaterUntil(again::isFinishing);
		assertEquals("今天已经签到过了", toast());
	}

	@Test
	public void aFailedMonthLoadDrawsThisMonthAndTheOtherMonthStillShowsItsDays() throws Exception {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.sign_in).performClick();
		SignDetailsActivity sign = MeTab.follow(main, SignDetailsActivity.class);
		// Waits until the session shows one sign-in day, so the sign-in request is done before the
		// network is cut; only the month load is left.
		idleUntil(() -> SessionManage.getSessionUserInfo().signinDays == 1); // signed in; the month loads next
		String port = System.getProperty("http.proxyPort");
		// Binds a free port and closes it when the try block ends, so the proxy then points at a
		// port nobody listens on and the month request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			idleLaterUntil(() -> sign.findViewById(R.id.loadingview).getVisibility() == View.GONE);
		} finally {
			// Restores the proxy port so later requests and tests reach the backend again.
			System.setProperty("http.proxyPort", port);
		}
		// With no server answer, the grid is drawn for the phone's month and counts zero days.
		assertEquals("0", text(sign, R.id.sign_count_days)); // the phone's month, drawn without the server

		String phoneMonth = text(sign, R.id.year_month);
		sign.findViewById(R.id.user_sign_last_month).performClick();
		idleLaterUntil(() -> !phoneMonth.equals(text(sign, R.id.year_month)));
		// Parses the header back into a month to know its last day.
		YearMonth shown = YearMonth.parse(text(sign, R.id.year_month), DateTimeFormatter.ofPattern("yyyy-M"));
		// tick throws when no cell has that day, so a null here shows the grid has all of the
		// month's days, none of them signed.
		assertNull(tick(sign, shown.lengthOfMonth()));
	}

	@Test
	public void aThirdDayInARowShowsItsMilestone() {
		String account = TestUsers.create("streak");
		// Days one and two before today are marked, so today's sign-in makes three in a row.
		TestUsers.signedDaysAgo(account, 1, 2);
		MeTab.login(account, TestUsers.PASSWORD);
		MainActivity main = MeTab.open();
		main.findViewById(R.id.sign_in).performClick();
		SignDetailsActivity sign = MeTab.follow(main, SignDetailsActivity.class);
		idleLaterUntil(() -> "3".equals(text(sign, R.id.sign_count_days)));
		// The score comes from the session after the sign-in and is formatted into the milestone
		// tip.
		String score = String.valueOf(SessionManage.getSessionUserInfo().signinDaysScore);
		assertEquals(sign.getString(R.string.user_sign_tip_3, score), toast());
	}

	/** Idles the main looper, its clock running on, until the condition holds. */
	private static void idleLaterUntil(BooleanSupplier condition) {
		idleUntil(() -> {
			// Each poll advances the clock 100 ms, so delayed posts become due and run; a plain
			// idle would leave them queued.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The tick of a day's cell in the grid, null when the day is not signed. */
	private static Object tick(SignDetailsActivity sign, int day) {
		ViewGroup weeks = (ViewGroup) sign.findViewById(R.id.layout_sign_item);
		for (int w = 0; w < weeks.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) weeks.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				// A cell is matched by the day number shown in its scale text.
				if (String.valueOf(day).equals(((TextView) cell.findViewById(R.id.scale)).getText().toString())) {
					return cell.findViewById(R.id.item_sign_bg).getBackground();
				}
			}
		}
		// Reached only when no week row holds the day.
		throw new AssertionError("no cell for day " + day);
	}
}
