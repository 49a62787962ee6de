/*
 * Drives the wallpaper channel end to end under Robolectric. The first test opens MainActivity,
 * taps the channel's tab and a list row, and follows the started intents into
 * WallpaperPreviewActivity and then PreviewActivity. The second builds WallpaperPreviewActivity
 * straight from extras to check how POSITION is clamped and how a failed tab load shows. setUp
 * runs before each test, so every activity built here reads the same server data with night mode
 * off. Both tests go through the helpers wallpaperTab and preview.
 */
package com.solrovia.discover.wallpaper;

import static com.solrovia.OnScreen.clickRow;
import static com.solrovia.OnScreen.find;
import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.LazyViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.R;
import com.solrovia.discover.wallpaper.desktop.PreviewActivity;
import com.solrovia.discover.wallpaper.preview.WallpaperPreviewActivity;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {

	/**
	 * The tab's list address. The second test swaps only its placeid, 1500 for 1999, to get the
	 * load-failure screen it expects, so the rest of this string is shared by all preview intents
	 * here.
	 */
	private static final String TAB_URL = "http://content.backend.example/service?act=2104&placeid=1500";

	@Before
	public void setUp() {
		// Night mode is a setting that outlives a test, so it is reset here along with starting
		// the server the activities load from.
		Backend.start();
		NightModeBusiness.setNightMode(false);
	}

	/**
	 * Waits for the channel bar to hold a 壁纸 entry and clicks it. It then checks the fragment
	 * manager on each pass until a WallpaperFragment with a view exists. A fragment without a view
	 * is passed over because callers go on to read its list view.
	 */
	private static WallpaperFragment wallpaperTab(MainActivity main) {
		View bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		idleUntil(() -> find(bar, "壁纸") != null);
		find(bar, "壁纸").performClick();
		// A one-element array lets the lambda below hand the match out, since a lambda cannot
		// assign a local variable.
		WallpaperFragment[] tab = new WallpaperFragment[1];
		idleUntil(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof WallpaperFragment && f.getView() != null) {
					tab[0] = (WallpaperFragment) f;
				}
			}
			return tab[0] != null;
		});
		return tab[0];
	}

	/** The pager of the preview screen opened with these extras. */
	private static LazyViewPager preview(Intent intent) {
		// setup() runs the activity through create, start and resume, so its layout and pager
		// exist when the pager is looked up.
		WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
		return (LazyViewPager) preview.findViewById(R.id.viewpager);
	}

	@Test
	public void aTappedWallpaperOpensFullScreenAndThenOnTheDesktop() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = wallpaperTab(main).getListView();
		// The list fills after the tab opens, so each pass lays it out again before reading the
		// row texts.
		idleUntil(() -> {
			layOut(list);
			return texts(list).contains("樱花粉");
		});
		clickRow(list, "樱花粉");

		// started gives the intent main launched; building the preview from it passes the same
		// extras the app chose for the tapped row.
		LazyViewPager pager = preview(started(main, WallpaperPreviewActivity.class));
		idleUntil(() -> pager.getAdapter() != null);
		layOut(pager);
		// Index 3 is the fourth wallpaper, which is why the desktop preview below receives
		// wallpaper_4.png.
		assertEquals(3, pager.getCurrentItem());
		pager.getCurrentView().findViewById(R.id.wallpaper_preview_desktop).performClick();

		// The desktop screen is started by the preview activity, reached through the pager's
		// context.
		Intent desktop = started((android.app.Activity) pager.getContext(), PreviewActivity.class);
		assertEquals("http://img.backend.example/wallpaper_4.png", desktop.getStringExtra("wallpaperUrl"));
		PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, desktop).setup().get();
		ViewPager desktopPages = (ViewPager) screen.findViewById(R.id.desktopPager);
		// Three desktop pages, opened on the middle one (index 1).
		assertEquals(3, desktopPages.getAdapter().getCount());
		assertEquals(1, desktopPages.getCurrentItem());
		// The desktop's icons show once the wallpaper behind them has loaded.
		idleUntil(() -> screen.findViewById(R.id.appsGridView).getVisibility() == View.VISIBLE);
	}

	@Test
	public void thePreviewLoadsOnToItsWallpaperOrShowsTheLastOrAnError() {
		// POSITION 8 in a ten-item tab: the pager opens exactly there.
		Intent onPageTwo = new Intent(CommonLib.mCtx, WallpaperPreviewActivity.class)
				.putExtra("ORIGINAL_URL", TAB_URL).putExtra("POSITION", 8);
		LazyViewPager second = preview(onPageTwo);
		idleUntil(() -> second.getAdapter() != null);
		assertEquals(8, second.getCurrentItem());
		assertEquals(10, second.getAdapter().getCount());

		// A POSITION of 20 is past the ten items, so the pager clamps it to the last index, 9.
		LazyViewPager pastTheEnd = preview(new Intent(onPageTwo).putExtra("POSITION", 20));
		idleUntil(() -> pastTheEnd.getAdapter() != null);
		assertEquals(9, pastTheEnd.getCurrentItem());

		// The failed load leaves the pager with no adapter and shows the retry text inside
		// content_layout.
		Intent noSuchTab = new Intent(onPageTwo).putExtra("ORIGINAL_URL", TAB_URL.replace("1500", "1999"));
		LazyViewPager failed = preview(noSuchTab);
		View content = ((android.app.Activity) failed.getContext()).findViewById(R.id.content_layout);
		idleUntil(() -> texts(content).contains("加载失败，点击重试"));
		assertTrue(failed.getAdapter() == null);
	}
}
