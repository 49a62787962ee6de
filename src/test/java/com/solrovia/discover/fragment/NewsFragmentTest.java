/*
 * Tests the news list fragment and its DiscoverPlusAdapter. It checks the first page, the next
 * page on scrolling, the order after a pull to refresh and that no item comes twice, the error
 * view and its retry when requests fail, and adapters built directly, one fed from a cache. Feeds
 * are compared as id lists through ids, and pullDown fakes a downward drag with touch events.
 */
package com.solrovia.discover.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.adapter.DiscoverPlusAdapter;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void firstPageThenTheNextByCursorAndATapOpensTheNews() {
		MainActivity activity = NewsScreens.startMain();
		ListView list = NewsScreens.shownFeed(activity);
		DiscoverPlusAdapter feed = NewsScreens.rows(list);
		// The first page is exactly these five ids in this order, and row 1 (id 1) shows its
		// title.
		assertEquals("[901, 1, 22, 2, 3]", ids(feed));
		assertNotNull(NewsScreens.text(NewsScreens.row(list, 1), "春运返程高峰来临"));

		NewsScreens.scrollToEnd(list);
		// Reaching the end loads more rows, so the wait is for more than the first five.
		TestUtil.idleUntil(() -> feed.getCount() > 5);
		// The next page is appended after the first one without reordering it.
		assertEquals("[901, 1, 22, 2, 3, 4, 5, 6, 21]", ids(feed));

		// Position 5 holds id 4, the first item of the second page, and the started intent's
		// extra_newsbean must carry that item.
		NewsScreens.clickRow(list, 5);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(4, ((NewsPlusBean) opened.getSerializableExtra("extra_newsbean")).id);
	}

	@Test
	public void pullDownPutsUnseenNewsAboveAndNothingComesTwice() {
		MainActivity activity = NewsScreens.startMain();
		ListView list = NewsScreens.shownFeed(activity);
		DiscoverPlusAdapter feed = NewsScreens.rows(list);
		pullDown(list);
		TestUtil.idleUntil(() -> feed.getCount() > 5);
		// The four unseen items go above the old five, so id 901, which was first, is now at
		// position 4.
		assertEquals("[4, 5, 6, 21, 901, 1, 22, 2, 3]", ids(feed));
		// Position 3 holds id 21, the last new item, and its last_refresh view is visible at the
		// line between new and old rows.
		assertEquals(View.VISIBLE, NewsScreens.row(list, 3).findViewById(R.id.last_refresh).getVisibility());

		NewsScreens.scrollToEnd(list);
		View footer = list.findViewById(com.solrovia.commonlib.R.id.lists_foot_progress);
		// The footer progress hides when scrolling brings nothing more; the second pull must not
		// add anything either.
		TestUtil.idleUntil(() -> footer.getVisibility() == View.GONE);
		pullDown(list);
		// Once the header progress is gone the refresh is over, and the ids are unchanged: nothing
		// came twice.
		TestUtil.idleUntil(() -> !list.findViewById(com.solrovia.commonlib.R.id.lists_header_progress).isShown());
		assertEquals("[4, 5, 6, 21, 901, 1, 22, 2, 3]", ids(feed));
	}

	@Test
	public void aFailedLoadShowsTheErrorViewWhoseTapLoadsAgain() throws Exception {
		// http.proxyPort is a JVM-wide property, so it is saved here and put back in the finally
		// block.
		String port = System.getProperty("http.proxyPort");
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		View error;
		// Binding port 0 picks a free port, and try-with-resources closes it at once, so the proxy
		// port points where nothing listens and the fragment's first load fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			// The fragment gets a hand-built tab and is hosted in a bare FragmentActivity, not in
			// the main screen.
			DiscoverTab tab = new DiscoverTab();
			tab.name = "科技";
			tab.placeid = 1300;
			tab.url = "http://content.backend.example/service?act=2103&placeid=1300";
			host.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, NewsFragment.newInstance(tab)).commitNow();
			View screen = host.getWindow().getDecorView();
			TestUtil.idleUntil(() -> NewsScreens.text(screen, "加载失败，点击重试") != null);
			error = NewsScreens.text(screen, "加载失败，点击重试");
		} finally {
			// The port is restored before the retry, so the second load can go through.
			System.setProperty("http.proxyPort", port);
		}
		((View) error.getParent()).performClick();
		ListView list = NewsScreens.shownFeed(host);
		// After the retry, this tab's feed holds these five ids.
		assertEquals("[23, 2, 11, 24, 25]", ids(NewsScreens.rows(list)));
	}

	/** A feed made with the fragment constructor that takes no load listener. */
	@Test
	public void aFeedWithoutALoadListenerPagesOnAndTakesItsCache() throws Exception {
		MainActivity activity = NewsScreens.startMain();
		NewsScreens.shownFeed(activity);
		// The visible page is the NewsFragment whose user-visible hint is set; a later match
		// overwrites an earlier one.
		NewsFragment page = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsFragment && f.getUserVisibleHint()) {
				page = (NewsFragment) f;
			}
		}
		String url = "http://content.backend.example/service?act=2103&placeid=1300";
		// A list that belongs to no window, handed to the adapter at construction.
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		DiscoverPlusAdapter feed = new DiscoverPlusAdapter(page, activity, list, url, 1300);
		// Nothing else drives this adapter, so request starts its first load.
		feed.request();
		TestUtil.idleUntil(() -> feed.getCount() > 0);
		// A visible footer progress after the first load shows the adapter can page on.
		assertEquals(View.VISIBLE, list.findViewById(com.solrovia.commonlib.R.id.lists_foot_progress).getVisibility());

		// The cache copies the loaded items, and setData on a second adapter must give the same id
		// list without any request.
		DiscoverPlusBean cache = new DiscoverPlusBean();
		cache.mNewsBean = new ArrayList<NewsPlusBean>(feed.getDataSet());
		DiscoverPlusAdapter cached = new DiscoverPlusAdapter(page, activity, new PullToRefreshListView(activity, null), url, 1300);
		cached.setData(cache);
		assertEquals(ids(feed), ids(cached));
	}

	private static String ids(DiscoverPlusAdapter feed) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < feed.getCount(); i++) {
			ids.add(feed.getItem(i).id);
		}
		return ids.toString();
	}

	/** A finger drawn down the list from its top, then lifted. */
	private static void pullDown(ListView list) {
		// The drag starts from the top row: a down at y 10, moves every 60 from y 50 to 410, with
		// event times of t plus y, and an up at 410 after 500 ms.
		list.setSelection(0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 410; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
	}
}
