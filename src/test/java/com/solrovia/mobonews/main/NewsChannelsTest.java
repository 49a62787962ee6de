/*
 * Checks the news channel bar: its tab order, the placeid of the page each channel shows, and that
 * a swipe on channel_pager moves both the bar's selection and DiscoverTabBusiness.CURRENT_PLACEID.
 * It also checks that the wallpaper and app channels get their own fragment types.
 * NewsScreens.reset runs before each test, and NewsScreens.startMain opens the activity. shownPage
 * and swipeLeft drive the pager as a user would and let the looper settle before anything is read.
 */
package com.solrovia.mobonews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.discover.wallapps.WallAppsFragment;
import com.solrovia.discover.wallpaper.WallpaperFragment;
import com.solrovia.toutiaonews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void menuChannelsAreTabsAndEachTypeHasItsPage() {
		MainActivity activity = NewsScreens.startMain();
		ViewGroup bar = activity.findViewById(R.id.channel_bar);
		// The bar fills once the channel menu has loaded, so its children are read only after one
		// exists.
		TestUtil.idleUntil(() -> bar.getChildCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			names.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		assertEquals("[推荐, 本地, 科技, 段子, 壁纸, 应用]", names.toString());
		// The first channel's page carries placeid 1100; one swipe left moves to the second
		// channel, 8000.
		assertEquals(1100, shownPage(activity).getArguments().getInt(NewsFragment.PLACEID));

		swipeLeft(activity.findViewById(R.id.channel_pager));
		assertEquals(8000, shownPage(activity).getArguments().getInt(NewsFragment.PLACEID));
		assertTrue(bar.getChildAt(1).isSelected());
		assertEquals(8000, DiscoverTabBusiness.CURRENT_PLACEID);

		// Children 4 and 5 are 壁纸 and 应用 by the order asserted above.
		bar.getChildAt(4).performClick();
		assertTrue(shownPage(activity) instanceof WallpaperFragment);
		bar.getChildAt(5).performClick();
		assertTrue(shownPage(activity) instanceof WallAppsFragment);
		assertTrue(bar.getChildAt(5).isSelected());
	}

	/** The channel page the pager shows. */
	private static Fragment shownPage(MainActivity activity) {
		// A second of idling lets a scroll or a tab click finish before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewPager pager = activity.findViewById(R.id.channel_pager);
		// Asks the adapter for the page at the current item, so the arguments checked are those of
		// the page shown.
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	/** A finger drawn from right to left across the pager. */
	private static void swipeLeft(ViewPager pager) {
		// Down at 90% of the width, eight moves of 10% each ending at 10%, then up 90 ms after the
		// down. That is a drag of 80% of the width with one event every 10 ms.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= pager.getWidth() * 0.1f;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
