/*
 * Static steps the news tests share: reset puts the global state back, startMain launches
 * MainActivity, shownFeed waits for the visible channel list, and the other helpers act on that
 * list and on the screens it starts. The row helpers take indexes into the data rows and add the
 * header count themselves, so callers never count header rows. follow consumes the started intent,
 * so each started screen is followed once.
 */
package com.solrovia.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.discover.provider.DiscoverDatabaseHelper;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.baidutts.BaiduTTSManager;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.mobonews.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Steps of the news tests (not a test): the app's start, its feed, its rows and the screens they open. */
public class NewsScreens {

	/**
	 * The backend and the app-wide state the news screens read, as at a first start: day mode, no
	 * reading aloud, no channels kept yet (the start takes them from the server menu).
	 */
	public static void reset() {
		Backend.start();
		NightModeBusiness.setNightMode(false);
		BaiduTTSManager.sHasStarted = false;
		// Deleting every row of the channel table (no where clause), emptying the in-memory list
		// and setting the place id to -1 leaves no saved channel behind.
		DiscoverDatabaseHelper.getInstance(CommonLib.mCtx).getWritableDatabase().delete(DiscoverTabBusiness.TABLE,
				null, null);
		DiscoverTab.customTabList = new ArrayList<DiscoverTab>();
		DiscoverTabBusiness.CURRENT_PLACEID = -1;
	}

	public static MainActivity startMain() {
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** The list of the channel page on screen, once its first rows are shown. */
	public static ListView shownFeed(FragmentActivity activity) {
		// A one-element array lets the lambda below hand the list it finds back out.
		ListView[] list = new ListView[1];
		TestUtil.idleUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// Several channel pages can exist at once; only one with its user-visible hint set
				// and its view created counts, and if more match, the last one wins.
				if (f instanceof NewsFragment && f.getUserVisibleHint() && f.getView() != null) {
					list[0] = f.getView().findViewById(R.id.news_list_view);
				}
			}
			// The wait lasts until the list exists and its own adapter has a row; header rows
			// don't count.
			return list[0] != null && rows(list[0]).getCount() > 0;
		});
		return list[0];
	}

	/** The list's own adapter (without its header and footer rows). */
	@SuppressWarnings("unchecked")
	public static <A extends ListAdapter> A rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter, so the
		// wrapped one is returned; the cast is unchecked, so a wrong type fails where the caller
		// uses it.
		return (A) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter);
	}

	/** Scrolls data row index into view and returns its view. */
	public static View row(ListView list, int index) {
		// Data index to list position: with one header, index 0 is position 1.
		int position = index + list.getHeaderViewsCount();
		list.setSelection(position);
		TestUtil.idleUntil(() -> list.getFirstVisiblePosition() <= position
				&& position <= list.getLastVisiblePosition());
		// getChildAt counts only the children on screen, so the position is made relative to the
		// first visible one: position 5 with position 3 first visible is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void clickRow(ListView list, int index) {
		View view = row(list, index);
		int position = index + list.getHeaderViewsCount();
		// The id comes from the list's own, possibly wrapping, adapter at the list position, as a
		// real tap would pass it.
		list.performItemClick(view, position, list.getAdapter().getItemId(position));
	}

	/** The user scrolls to the end of the list and stops there. */
	public static void scrollToEnd(ListView list) {
		// Brings the last data row into view, then tells the adapter that scrolling stopped, as a
		// user's stop would; the adapter must be a scroll listener or the cast throws.
		row(list, rows(list).getCount() - 1);
		((AbsListView.OnScrollListener) rows(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The shown TextView under root whose text contains text, or null. */
	public static TextView text(View root, String text) {
		// A hidden or gone view cuts off its whole subtree, so text behind it is never found.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		// Depth first in child order, and the first match wins; for a view that is not a group the
		// loop runs no rounds.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The screen the activity started last, run up to on screen. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity also takes the intent off the shadow's queue, so a second call
		// sees the next one.
		assertNotNull("no screen started", intent);
		// An implicit intent has no component, so the class check is skipped and the intent is
		// used as given.
		if (intent.getComponent() != null) {
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		}
		// setup runs the screen through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
