/*
 * Tests the channel edit screen opened from the main screen's channel bar: one tab is dragged, two
 * are removed and one is added back. The result must reach the bar through the activity result and
 * must be what a reopened edit screen loads. The saved channel lists are read first and written
 * back in finally, since the channel store outlasts the test.
 */
package com.solrovia.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.business.DragGridViewBusiness;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabEditActivityTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void reorderRemoveAndAddAreKeptForTheTabBar() {
		MainActivity main = NewsScreens.startMain();
		ViewGroup bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		// Waits until the bar has tabs, taken from the server menu at start.
		TestUtil.idleUntil(() -> bar.getChildCount() > 0);
		// The lists under "1" and "0" as saved now, kept for the restore in finally.
		List<DiscoverTab> mine = DiscoverTabBusiness.querylistbycondition(main, "1", false);
		List<DiscoverTab> others = DiscoverTabBusiness.querylistbycondition(main, "0", false);
		try {
			main.findViewById(com.solrovia.toutiaonews.R.id.channel_edit).performClick();
			DiscoverTabEditActivity edit = NewsScreens.follow(main, DiscoverTabEditActivity.class);
			GridView grid = edit.findViewById(R.id.my_tab_grid);
			// Moves the tab at position 2 onto position 3 before edit mode is on.
			drag(grid, 2, 3);
			// Edit mode makes taps in the grid remove tabs.
			edit.findViewById(R.id.tab_edit_button).performClick();
			tap(grid, 0); // 推荐 is fixed: it stays
			tap(grid, 4); // 壁纸 out
			// Removing position 4 shifts the next tab into it, so tapping 4 again removes that
			// one.
			tap(grid, 4); // 应用 out
			tap((GridView) edit.findViewById(R.id.more_tab_grid), 0); // 壁纸 back in, at the end
			assertEquals("[推荐, 本地, 段子, 科技, 壁纸]", names(grid));
			edit.findViewById(R.id.back).performClick();
			// Robolectric doesn't pass the result back on its own, so main is given the edit
			// screen's result code and data by hand.
			shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
					shadowOf(edit).getResultIntent());
			assertEquals("[推荐, 本地, 段子, 科技, 壁纸]", names(bar));

			main.findViewById(com.solrovia.toutiaonews.R.id.channel_edit).performClick();
			DiscoverTabEditActivity again = NewsScreens.follow(main, DiscoverTabEditActivity.class);
			// A new edit screen reads the saved order, which shows it was stored and not only
			// shown.
			assertEquals("[推荐, 本地, 段子, 科技, 壁纸]", names(again.findViewById(R.id.my_tab_grid)));
			assertEquals("[应用]", names(again.findViewById(R.id.more_tab_grid)));
		} finally {
			// Writes the lists from before back whether or not the checks passed.
			DragGridViewBusiness.saveTabs(main, mine, others);
		}
	}

	private static String names(ViewGroup tabs) {
		// Idled first so pending updates are shown before the names are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View item = tabs.getChildAt(i);
			// Bar children are TextViews themselves; grid items hold their name in item_tv.
			TextView name = item instanceof TextView ? (TextView) item : item.findViewById(R.id.item_tv);
			names.add(name.getText().toString());
		}
		return names.toString();
	}

	private static void tap(GridView grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// The position also serves as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** A long press on the item at from, moved onto the item at to, then let go. */
	private static void drag(GridView grid, int from, int to) {
		shadowOf(Looper.getMainLooper()).idle();
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		// The events carry the current uptime, as real touch events would.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f,
				a.getTop() + a.getHeight() / 2f, 0));
		// One second between down and move is longer than the platform's long press timeout, so
		// the grid takes the touch as a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2f,
				b.getTop() + b.getHeight() / 2f, 0));
		// The up comes 10 ms after the move, at the same point, so the drop lands on the target
		// item.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2f,
				b.getTop() + b.getHeight() / 2f, 0));
	}
}
