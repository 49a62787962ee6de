/*
 * Walks from the main screen's channel bar to the app wall and taps an app's download button. It
 * then opens the downloads list from the Me tab and checks three things: the app is listed,
 * tapping its row starts an installer VIEW intent, and deleting it empties the list and hides the
 * Me-tab entry. Views are found by their shown text through find. The app wall page is laid out
 * before each search so its rows exist.
 */
package com.solrovia.account.activity;

import static com.solrovia.OnScreen.find;
import static com.solrovia.OnScreen.layOut;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.discover.wallapps.WallAppsFragment;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A12: an app downloaded from the app wall is listed in the Me tab's downloads, installed or deleted there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	/** The app wall's page, laid out, once it shows this app. */
	private static View appWallShowing(MainActivity main, String app) {
		// Only a WallAppsFragment that already has a view counts. A page not yet created is
		// skipped, and the method returns null.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof WallAppsFragment && f.getView() != null) {
				// Lays out again on every poll, because the app's row may arrive after the
				// previous check.
				layOut(f.getView());
				// Returns null until the app's name is on the page, so idleUntil can poll this
				// method.
				return find(f.getView(), app) != null ? f.getView() : null;
			}
		}
		return null;
	}

	@Test
	public void aDownloadedAppIsListedInstalledAndDeleted() {
		// Uses show rather than MeTab.open because the test must start on the home tab, where the
		// channel bar is.
		MainActivity main = MeTab.show(MainActivity.class, new Intent(CommonLib.mCtx, MainActivity.class)).get();
		View bar = main.findViewById(R.id.channel_bar);
		// Waits for the bar to show the app wall's label before clicking it.
		idleUntil(() -> find(bar, "应用") != null);
		find(bar, "应用").performClick();
		idleUntil(() -> appWallShowing(main, "天气通") != null);
		// find returns the view showing the app's name. The loop climbs its parents to the card
		// that holds the download button.
		View app = find(appWallShowing(main, "天气通"), "天气通");
		// If no ancestor has the button, getParent eventually returns a non-View parent or null
		// and the loop throws.
		while (app.findViewById(R.id.card_app_download) == null) {
			app = (View) app.getParent();
		}
		app.findViewById(R.id.card_app_download).performClick();

		// Switches tab on the same MainActivity rather than opening a new one.
		main.findViewById(R.id.tab_me).performClick();
		View downloads = main.findViewById(R.id.downloadmanage_layout);
		// The entry is only waited for here. The final check sees it GONE again once nothing is
		// downloaded.
		idleUntil(() -> downloads.getVisibility() == View.VISIBLE);
		downloads.performClick();
		DownloadActivity list = MeTab.follow(main, DownloadActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.download_list);
		// Row 0 is the only download: the app tapped on the wall.
		View row = MeTab.row(rows, 0);
		assertEquals("天气通", ((TextView) row.findViewById(R.id.download_name)).getText().toString());

		MeTab.tapRow(rows, 0);
		// Tapping hands the file to the installer through a VIEW intent typed as an Android
		// package archive.
		Intent install = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		row.findViewById(R.id.download_delete).performClick();
		// Runs queued main-thread work before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Counts through the adapter, which holds no header views, so 0 means no download is left.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.download_list_empty).getVisibility());
		assertEquals(View.GONE, downloads.getVisibility());
	}
}
