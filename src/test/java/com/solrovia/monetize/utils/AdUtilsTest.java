/*
 * Checks ad slots through AdUtils and the Google ad classes, with Heard recording which
 * IAdListener callbacks reached a slot's host. The first test loads a placement by its id, taps
 * the ad shown, and expects the unknown id 4040 to fail. The second shows a Google ad twice, the
 * second time from its cache, and checks that a tap is reported only to the second slot's
 * listener. showTwiceAndTap serves both ad kinds: it lets each load settle before the next and
 * taps in the last slot.
 */
package com.solrovia.monetize.utils;

import static com.solrovia.OnScreen.find;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.solrovia.OnScreen;
import com.solrovia.backend.Backend;
import com.solrovia.monetize.data.AdBean;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.google.GoogleBannerAd;
import com.solrovia.monetize.google.GoogleNativeExpressAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

	/** What the host of an ad slot hears. */
	static class Heard implements IAdListener {
		/**
		 * The flags only ever go from false to true; onAdClosed is not recorded.
		 */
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
		// Waits for either callback, then asserts which one came.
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

	@Test
	public void aCachedGoogleAdShownInASecondSlotReportsToThatSlotsHost() {
		// The two mViewMap caches are static, so they are cleared. That way the first show in this
		// test fills them and the second is served from what this test put there.
		GoogleNativeExpressAd.mViewMap.clear();
		GoogleBannerAd.mViewMap.clear();
		AdBean bean = new AdBean();
		bean.adsource = AdUtils.AD_SOURCE_GOOGLE;
		bean.adid = "news_feed_express";
		Heard[] express = showTwiceAndTap((slot, heard) -> AdUtils.createAdByBean(slot.getContext(), bean, slot, heard),
				"广告：news_feed_express");
		Heard[] banner = showTwiceAndTap((slot, heard) -> {
			GoogleBannerAd ad = new GoogleBannerAd(slot.getContext(), "banner_unit", slot, 1);
			ad.setAdListener(heard);
			ad.loadAd();
		}, "广告：banner_unit");
		for (Heard[] heard : new Heard[][]{express, banner}) {
			assertTrue(heard[1].loaded);
			assertTrue(heard[1].clicked);
			assertFalse(heard[0].clicked);
		}
	}

	/** Shows an ad in one slot, then (from the cache) in another, and taps it there. */
	private static Heard[] showTwiceAndTap(BiConsumer<FrameLayout, Heard> show, String title) {
		Activity screen = Robolectric.setupActivity(Activity.class);
		Heard[] heard = {new Heard(), new Heard()};
		// After the loop, slot is the second frame, so the tap lands in the slot whose host is
		// heard[1].
		FrameLayout slot = null;
		for (Heard h : heard) {
			slot = new FrameLayout(screen);
			show.accept(slot, h);
			// Each load settles before the next show starts, so the second show finds the first
			// one's result.
			idleUntil(() -> h.loaded || h.failed);
		}
		OnScreen.tap(slot, title);
		return heard;
	}
}
