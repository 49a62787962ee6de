package com.solrovia.account.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.text;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.ui.timessquare.CalendarCellView;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimesSquareActivityTest {

	private String account;

	@Before
	public void setUp() {
		Backend.start();
		account = TestUsers.create("sign");
		MeTab.login(account, TestUsers.PASSWORD);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void signsTodayOnceAndMarksItInTheCalendar() {
		MainActivity main = MeTab.open();
		idleUntil(() -> main.findViewById(R.id.sign_yellowPointIV).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.sign_in).performClick();
		Intent intent = shadowOf(main).peekNextStartedActivity();
		TimesSquareActivity sign = MeTab.follow(main, TimesSquareActivity.class);
		idleUntil(() -> signRecords(sign) == 1);
		assertEquals("签到成功，获得5积分", toast());
		assertEquals(View.VISIBLE, todayCell(sign).findViewById(R.id.img_check).getVisibility());
		assertEquals(sign.getString(R.string.purse_sign_days, 1), text(sign, R.id.sign_days));
		assertTrue(UserData.issign_cur_phone(sign, account));
		assertEquals(View.GONE, main.findViewById(R.id.sign_yellowPointIV).getVisibility());

		TimesSquareActivity again = MeTab.show(TimesSquareActivity.class, intent).get();
		idleUntil(() -> "今天已经签到过了".equals(toast()));
		idleUntil(() -> ((ViewGroup) again.findViewById(R.id.sign_records)).getChildCount() > 0);
		assertEquals(1, signRecords(again));
		assertEquals(again.getString(R.string.purse_sign_days, 1), text(again, R.id.sign_days));
	}

	/** Today's score records that are the daily sign-in. */
	private static int signRecords(TimesSquareActivity sign) {
		ViewGroup records = (ViewGroup) sign.findViewById(R.id.sign_records);
		int n = 0;
		for (int i = 0; i < records.getChildCount(); i++) {
			TextView summary = (TextView) records.getChildAt(i).findViewById(R.id.sign_record_summary);
			n += sign.getString(R.string.sign_in_everyday).equals(summary.getText().toString()) ? 1 : 0;
		}
		return n;
	}

	private static View todayCell(TimesSquareActivity sign) {
		View cell = find(sign.findViewById(R.id.sign_calendar));
		assertTrue("no day marked today", cell != null);
		return cell;
	}

	private static View find(View view) {
		if (view instanceof CalendarCellView && view.findViewById(R.id.img_today_bg).getVisibility() == View.VISIBLE) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
