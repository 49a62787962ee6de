package com.solrovia.monetize.utils;

import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrovia.backend.Backend;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.voiceads.VoiceNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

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

	private Activity screen;

	@Before
	public void setUp() {
		Backend.start();
		NightModeBusiness.setNightMode(false);
		screen = Robolectric.setupActivity(Activity.class);
	}

	private FrameLayout slot() {
		FrameLayout slot = new FrameLayout(screen);
		screen.setContentView(slot);
		return slot;
	}

	/** The ad view a tap reaches: the first view under root that listens for clicks. */
	private static View tappable(View root) {
		if (root.hasOnClickListeners()) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = tappable(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** Loads the ad of a placement into a new slot, checks what it shows and taps it. */
	private void showAndTap(int placement, String title) {
		FrameLayout slot = slot();
		Heard heard = new Heard();
		AdUtils.createAd(screen, placement, slot, heard);
		idleUntil(() -> heard.loaded || heard.failed);
		assertTrue(placement + " failed", heard.loaded);
		assertTrue(texts(slot).toString(), texts(slot).contains(title));
		tappable(slot).performClick();
		assertTrue(placement + " click not reported", heard.clicked);
	}

	@Test
	public void eachPlacementShowsItsSdksAdAndReportsImpressionAndClick() {
		ShadowLog.clear();
		showAndTap(AdUtils.AD_POSITION_ID_NEWS_DETAIL, "讯飞广告位 detail_native_1");
		assertTrue(logs("IFLYNativeAd").toString(), logs("IFLYNativeAd").contains("impression detail_native_1"));
		assertTrue(logs("IFLYNativeAd").stream().anyMatch(m -> m.startsWith("click detail_native_1")));

		showAndTap(AdUtils.AD_POSITION_ID_WIFI_MAIN, "InMobi 广告位 1471550843414");
		assertTrue(logs("Ads").toString(), logs("Ads").contains("onAdDisplayed. "));
		assertTrue(logs("Ads").contains("onUserLeftApplication. "));

		showAndTap(AdUtils.AD_POSITION_ID_SECUTITY_RESULT, "广告：security_result_native");
	}

	@Test
	public void anUnknownPlacementFailsAndATaggedAdIsShownAgainWithoutANewLoad() {
		Heard unknown = new Heard();
		AdUtils.createAd(screen, 4040, slot(), unknown);
		idleUntil(() -> unknown.loaded || unknown.failed);
		assertTrue(unknown.failed);

		VoiceNativeAd.adBeanMap.clear();
		VoiceNativeAd.adBeanRefMap.clear();
		ShadowLog.clear();
		for (int i = 0; i < 2; i++) {
			FrameLayout row = slot();
			Heard heard = new Heard();
			AdUtils.createAd(screen, AdUtils.AD_SOURCE_IFLY, AdUtils.AD_POS_TYPE_CARD_AD, "feed_native", 42003, row, heard);
			idleUntil(() -> heard.loaded);
			assertTrue(texts(row).contains("讯飞广告位 feed_native"));
		}
		assertEquals(1, logs("IFLYNativeAd").stream().filter(m -> m.startsWith("impression")).count());
	}
}
