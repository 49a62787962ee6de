/*
 * Starts MainActivity through MeTab and checks what the app does unprompted. That covers message
 * polls that store their counts in preferences and light the Me tab's dots, and the campaign
 * pop-up for a logged-in user. It also checks the pop-up stays away once the screen is closed, and
 * that the update check reached from settings hands the new package URL to a view intent. setUp
 * starts Backend and resets ActiveBusiness, so an earlier test's campaign state or shown flag does
 * not carry over; tearDown closes every screen MeTab opened.
 */
package com.solrovia.mobonews.main;

import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.account.active.ActiveBusiness;
import com.solrovia.account.active.ActiveDialog;
import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.backend.Backend;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.appupdate.SoftUpdateDialog;
import com.solrovia.mobo.sdk.download.TaskManager;
import com.solrovia.toutiaonews.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S2: what the app does by itself after start: badge polls, campaign pop-up, self-update check. */
@RunWith(RobolectricTestRunner.class)
public class StartUpServicesTest {

	private Context ctx;

	@Before
	public void setUp() {
		Backend.start();
		// The preference values the tests read are looked up on this context.
		ctx = CommonLib.mCtx;
		// release and the cleared isShowActiveDialog flag undo the pop-up state an earlier test
		// may have left in these statics.
		ActiveBusiness.getInstance().release();
		ActiveBusiness.isShowActiveDialog = false;
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	private static MainActivity start() {
		return MeTab.show(MainActivity.class, new Intent(CommonLib.mCtx, MainActivity.class)).get();
	}

	private static boolean shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void badgePollsLightTheMeTabDotsOpenedAfterThem() {
		MeTab.login("demo", "123456"); // replies and likes on their comments wait unread
		MainActivity main = start();
		// The polls have answered (they keep their counts) before the user opens the Me tab.
		idleUntil(() -> PreferenceUtil.getInteger(ctx, "message_comment", 0) > 0
				&& PreferenceUtil.getString(ctx, "ACCOUNT_ACTION_REDDIGG").length() > 0
				&& PreferenceUtil.getInteger(ctx, "system_message", 0) > 0);
		assertEquals(0, PreferenceUtil.getInteger(ctx, "message_comment_read", 0)); // apart from system messages
		// The tab is opened only after the counts are stored, so the dots checked below come from
		// what the polls saved.
		main.findViewById(R.id.tab_me).performClick();
		assertTrue(shown(main, R.id.my_message_yellowPointIV));
		assertTrue(shown(main, R.id.action_layout));
		assertTrue(shown(main, R.id.action_yellowPointIV));
	}

	@Test
	public void theCampaignPopUpOpensTheCampaignPage() {
		MeTab.login(TestUsers.create("campaign"), TestUsers.PASSWORD);
		MainActivity main = start();
		// The pop-up comes some time after start, so the test waits for the newest dialog to be an
		// ActiveDialog rather than reading it at once.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActiveDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_close).getVisibility());

		// One tap on the image dismisses the dialog and starts the campaign's web page, with its
		// address as the URL extra.
		dialog.findViewById(R.id.dialog_image).performClick();
		assertFalse(dialog.isShowing());
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals("com.solrovia.toutiaonews.SimpleWebViewActivity", page.getAction());
		assertEquals("http://www.portal.example/activity/2.html", page.getStringExtra("URL"));
	}

	@Test
	public void theCampaignPopUpStaysAwayFromAClosedApp() {
		MeTab.login(TestUsers.create("campaign"), TestUsers.PASSWORD);
		String image = "http://img.backend.example/discover_news_5.png"; // the running campaign's
		// The image is deleted so that its reappearance marks when the campaign answer has been
		// handled.
		File saved = new File(TaskManager.getPicPath(ActiveBusiness.getInstance().getFilename(image)));
		saved.delete(); // loaded anew
		synchronized (Backend.class) { // the server answers only once the user has left
			start().finish();
		}
		// Once the image exists the answer arrived after finish. The extra 500 ms gives a late
		// dialog time to appear before asserting that none did.
		idleUntil(saved::exists);
		long loaded = System.currentTimeMillis();
		idleUntil(() -> System.currentTimeMillis() > loaded + 500);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ActiveDialog);
	}

	@Test
	public void theUpdateCheckShowsTheNewVersionAndHandsOnItsPackage() {
		// settingsBtn opens MenumoreActivity, which starts SoftUpdateDialog by itself; the test
		// only waits for that start.
		MainActivity main = MeTab.open();
		main.findViewById(R.id.settingsBtn).performClick();
		MenumoreActivity settings = MeTab.follow(main, MenumoreActivity.class);
		idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		SoftUpdateDialog dialog = MeTab.follow(settings, SoftUpdateDialog.class);
		// Compared against the app's own format string filled with 1.1.0, so the check does not
		// depend on the string's wording.
		assertEquals(ctx.getString(R.string.soft_update_version, "1.1.0"),
				((TextView) dialog.findViewById(R.id.mobosdk_update_version)).getText().toString());
		// OK starts an ACTION_VIEW on the package URL and finishes the dialog activity.
		dialog.findViewById(R.id.mobosdk_update_ok).performClick();
		Intent download = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.backend.example/apk/toutiaonews-1.1.0.apk", download.getDataString());
		assertTrue(dialog.isFinishing());
	}
}
