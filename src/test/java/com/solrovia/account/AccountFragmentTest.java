/*
 * Robolectric tests of the Me tab against the test backend, started before each test; screens
 * opened through MeTab are closed afterwards. One test walks the logged-out rows, logs in a new
 * user, and checks the nickname, the dots lit by start-up polls and where two rows lead. The other
 * toggles night mode twice and checks the event, the preferences, the configuration and the button
 * label.
 */
package com.solrovia.account;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.follow;
import static com.solrovia.account.MeTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

	@Before
	public void setUp() {
		Backend.start();
		// Each test starts in day mode in case an earlier one left night mode on.
		NightModeBusiness.updateNightMode(CommonLib.mCtx, false);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	@Test
	public void loggedOutRowsAskForLoginAndAKeptSessionShowsTheNickAndBadges() {
		MainActivity main = MeTab.open();
		assertEquals(main.getString(R.string.user_not_login), text(main, R.id.user_name));
		int[] rowsNeedingLogin = {R.id.header_img, R.id.comments_layout, R.id.sysmsg_layout, R.id.sign_in,
				R.id.mymoney_layout, R.id.collection_layout, R.id.my_jokes, R.id.user_grade_layout};
		// Every listed row must lead a logged-out user to the login screen, which is finished
		// before the next row is tried.
		for (int id : rowsNeedingLogin) {
			main.findViewById(id).performClick();
			follow(main, UserLoginActivity.class).finish();
		}

		String account = TestUsers.create("me");
		MeTab.login(account, TestUsers.PASSWORD);
		// Opened again after logging in so that the tab reads the kept session.
		MainActivity loggedIn = MeTab.open();
		// The shown nickname is a fixed prefix followed by the account name.
		assertEquals("用户" + account, text(loggedIn, R.id.user_name));
		// The start-up polls light the rows and dots: activities, sign-in, system messages.
		idleUntil(() -> loggedIn.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE);
		idleUntil(() -> loggedIn.findViewById(R.id.yellowPointIV).getVisibility() == View.VISIBLE);
		idleUntil(() -> loggedIn.findViewById(R.id.sign_yellowPointIV).getVisibility() == View.VISIBLE);
		loggedIn.findViewById(R.id.user_grade_layout).performClick();
		String level = follow(loggedIn, SimpleWebViewActivity.class).getIntent().getStringExtra("URL");
		// The level row's URL must be the user-info page and carry the account; the assert message
		// shows the actual URL on failure.
		assertTrue(level, level.startsWith("http://api.backend.example/wifi/userinfo/index.aspx") && level.contains(account));
		loggedIn.findViewById(R.id.header_img).performClick();
		follow(loggedIn, UserInforActivity.class);
	}

	@Test
	public void nightModeSwitchesByHandAndIsKept() {
		List<Integer> modes = new ArrayList<Integer>();
		// Records the currentMode extra of every NIGHT_MODE event, or 0 when the extra is missing.
		SystemEventListener listener = (event, intent) -> modes.add(intent.getIntExtra("currentMode", 0));
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, listener);
		try {
			MainActivity main = MeTab.open();
			assertEquals(main.getString(R.string.night_mode), text(main, R.id.night_mode_text));

			main.findViewById(R.id.settingsNight).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Switching to night sends currentMode 2, keeps NIGHT_MODE true and turns
			// IS_AUTO_NIGHTMODE off, so a switch by hand ends automatic mode; the button then
			// offers day mode.
			assertEquals("[2]", modes.toString());
			assertTrue(NightModeBusiness.getNightMode());
			assertTrue(PreferenceUtil.getBoolean(main, "NIGHT_MODE", false));
			assertFalse(PreferenceUtil.getBoolean(main, "IS_AUTO_NIGHTMODE", true));
			assertEquals(Configuration.UI_MODE_NIGHT_YES,
					main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
			assertEquals(main.getString(R.string.day_mode), text(main, R.id.night_mode_text));

			main.findViewById(R.id.settingsNight).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Switching back adds currentMode 1 and stores NIGHT_MODE as false.
			assertEquals("[2, 1]", modes.toString());
			assertFalse(PreferenceUtil.getBoolean(main, "NIGHT_MODE", true));
			assertEquals(main.getString(R.string.night_mode), text(main, R.id.night_mode_text));
		} finally {
			// Done in finally so a failed assert leaves neither the listener nor night mode behind
			// for later tests.
			SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, listener);
			NightModeBusiness.updateNightMode(CommonLib.mCtx, false);
		}
	}
}
