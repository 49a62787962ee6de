/*
 * Checks the settings screen reached from the Me tab. A long enough swipe right finishes the
 * screen, and once closed it listens for neither share nor night-mode events. Font size,
 * no-picture mode and cache clearing each change what their rows show. Sharing the app starts a
 * chooser and earns a reward toast. A manual update check, with the installed version already the
 * latest, shows a toast and starts nothing. Rows are addressed by index (1 font size, 3 no-picture
 * mode, 4 cache, 8 share, 9 update check), so these tests depend on the row order.
 */
package com.solrovia.account.activity;

import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.account.MeTab.follow;
import static com.solrovia.account.MeTab.row;
import static com.solrovia.account.MeTab.tapRow;
import static com.solrovia.account.MeTab.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.WordSizeSettingActivity;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** S1 (swipe right closes a screen) and A11 (settings), from the Me tab's settings button. */
@RunWith(RobolectricTestRunner.class)
public class MenumoreActivityTest {

	private Context ctx;

	@Before
	public void setUp() {
		Backend.start();
		ctx = CommonLib.mCtx;
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	/**
	 * Reaches settings the way a user does, through the Me tab's settings button.
	 */
	private static MenumoreActivity openSettings() {
		MainActivity main = MeTab.open();
		main.findViewById(R.id.settingsBtn).performClick();
		return follow(main, MenumoreActivity.class);
	}

	private static ListView rows(MenumoreActivity settings) {
		return (ListView) settings.findViewById(R.id.menu_more_listview);
	}

	/** The value a settings row shows at its right. */
	private static String value(MenumoreActivity settings, int index) {
		// row lays the list out again, so the value read reflects the latest change.
		return ((TextView) row(rows(settings), index).findViewById(R.id.menu_more_cur_ver)).getText().toString();
	}

	private static void swipe(MenumoreActivity settings, float fromX, float toX) {
		// One down time for the whole gesture, with each event's own time 10 ms after the previous
		// one.
		long t = SystemClock.uptimeMillis();
		// y stays at 200, so swipes differ only in their horizontal distance and direction.
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Five moves divide the distance evenly. For example, from 10 to 300 they land at 68, 126,
		// 184, 242 and 300.
		for (int i = 1; i <= 5; i++) {
			settings.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 200, 0));
		}
		// The up event at 60 ms ends the gesture exactly at the target x.
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void swipeRightClosesTheSettingsScreen() {
		MenumoreActivity settings = openSettings();
		// A swipe left of 290 pixels and a swipe right of only 50 pixels must leave the screen
		// open. The swipe right of 290 must finish it.
		swipe(settings, 300, 10);
		swipe(settings, 10, 60);
		assertFalse(settings.isFinishing());
		swipe(settings, 10, 300);
		assertTrue(settings.isFinishing());

		MeTab.closeAll(); // closed, the screen hears no share or night-mode event
		assertFalse(TestUtil.listens(SystemEventConst.SHARE_DIALOG, settings));
		assertFalse(TestUtil.listens(SystemEventConst.NIGHT_MODE, settings));
	}

	@Test
	public void fontSizeNoPictureModeAndClearCache() throws Exception {
		// A 4096-byte file in the cache dir makes the cache size differ from the label shown for
		// an empty cache.
		File cached = new File(ctx.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		MenumoreActivity settings = openSettings();

		tapRow(rows(settings), 1);
		WordSizeSettingActivity fontSize = follow(settings, WordSizeSettingActivity.class);
		fontSize.findViewById(R.id.word_size_large).performClick();
		// Choosing a size finishes the font size screen, and the settings row then shows the new
		// size.
		assertTrue(fontSize.isFinishing());
		assertEquals(ctx.getString(R.string.large), value(settings, 1));

		// Starts off, so the tap on row 3 proves that it switches the mode on.
		assertFalse(UpOrDownUtils.isOpenNoPictureType());
		tapRow(rows(settings), 3);
		assertTrue(UpOrDownUtils.isOpenNoPictureType());

		// setting_cache_size is the text the row shows after clearing. Before clearing, the row
		// must show something else.
		assertNotEquals(ctx.getString(R.string.setting_cache_size), value(settings, 4));
		tapRow(rows(settings), 4);
		// Clearing deletes the file written above.
		assertFalse(cached.exists());
		assertEquals(ctx.getString(R.string.setting_cache_size), value(settings, 4));
		assertEquals(ctx.getString(R.string.setting_release_success), toast());
	}

	@Test
	public void sharingTheAppHandsItOnAndEarnsTheReward() {
		// Logs in a user created just for this test before the screen opens.
		MeTab.login(TestUsers.create("share"), TestUsers.PASSWORD);
		MenumoreActivity settings = openSettings();
		// Opening settings starts a screen. The test waits for it and takes it off the queue so
		// the next intent read belongs to the share.
		idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		shadowOf(settings).getNextStartedActivity(); // the update dialog of the check on opening

		tapRow(rows(settings), 8);
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ctx.getString(R.string.app_name)));
		// The reward toast only follows the server's answer, so the test waits for it.
		idleUntil(() -> "分享成功，获得10积分".equals(toast()));
	}

	@Test
	public void checkingByHandWithTheLatestVersionSaysSo() {
		// Sets the installed package's version code to 2, which the update check then treats as
		// the latest.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 2;
		MenumoreActivity settings = openSettings();
		tapRow(rows(settings), 9);
		idleUntil(() -> ctx.getString(R.string.soft_update_latest).equals(toast()));
		// Unlike the share test, where opening settings starts a screen, with version code 2
		// neither the check on opening nor the manual one starts anything.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
