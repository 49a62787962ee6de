package com.solrovia.monetize.utils;

import static com.solrovia.OnScreen.find;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.solrovia.OnScreen;
import com.solrovia.backend.Backend;
import com.solrovia.monetize.data.IAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

	/** What the host of an ad slot hears. */
	static class Heard implements IAdListener {
		boolean loaded;
		boolean failed;
		boolean clicked;

		@Override
		public void onAdLoaded() {
			loaded = true;
		}

		@Override
		public void onAdFailed() {
			failed = true;
		}

		@Override
		public void onAdClicked() {
			clicked = true;
		}

		@Override
		public void onAdClosed() {
		}
	}

	@Test
	public void aPlacementKeyShowsTheAdItsServerSetupNamesAndAnUnknownKeyFails() {
		Backend.start();
		Activity screen = Robolectric.setupActivity(Activity.class);
		FrameLayout slot = new FrameLayout(screen);
		screen.setContentView(slot);
		Heard heard = new Heard();
		AdUtils.createAd(screen, AdUtils.AD_POSITION_ID_WIFI_MAIN, slot, heard);
		idleUntil(() -> heard.loaded || heard.failed);
		assertTrue(heard.loaded);
		assertNotNull(find(slot, "InMobi 广告位 1471550843414"));
		OnScreen.tap(slot, "InMobi 广告位 1471550843414");
		assertTrue(heard.clicked);

		Heard unknown = new Heard();
		AdUtils.createAd(screen, 4040, new FrameLayout(screen), unknown);
		idleUntil(() -> unknown.loaded || unknown.failed);
		assertTrue(unknown.failed);
	}
}
