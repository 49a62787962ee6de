/*
 * Helpers that drive the app under Robolectric for the account tests. open and show build each
 * screen through an ActivityController and record it in one static list, so closeAll can tear
 * every screen down after a test. follow and start take the intent a screen last started, check
 * which activity the package manager resolves it to, and build that activity. The reading helpers
 * find views by id or by shown text. laidOut gives a ListView a fixed measure and layout so it
 * creates its row views before row and tapRow index into them. Tests call open or show first, then
 * follow, then closeAll in @After.
 */
package com.solrovia.account;

import static com.solrovia.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.business.AccountBusiness;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: the app's start on the Me tab, following the screens it opens, reading them. */
public class MeTab {

	/** The screens opened here, to be closed when the test ends. */
	private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

	/** Starts the app and selects the Me tab. */
	public static MainActivity open() {
		// Built through show so closeAll destroys it too. get returns the activity after setup has
		// taken it through create, start and resume.
		MainActivity main = show(MainActivity.class, new Intent(CommonLib.mCtx, MainActivity.class)).get();
		// The click selects the Me tab as a user tap would. Every caller that reads a Me-tab view
		// relies on this step.
		main.findViewById(R.id.tab_me).performClick();
		return main;
	}

	/** A screen created and shown with this intent. */
	public static <T extends Activity> ActivityController<T> show(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Recorded before returning, so closeAll reaches every screen built here, even one the
		// test never keeps a reference to.
		sOpened.add(controller);
		return controller;
	}

	/**
	 * Destroys the screens the test opened (call it @After): their event listeners go, so a later
	 * test's events (a night-mode switch, a login) do not reach them.
	 */
	public static void closeAll() {
		// Walks backwards so the screen opened last is destroyed first. For example, a screen
		// followed from MainActivity goes before MainActivity itself.
		for (int i = sOpened.size() - 1; i >= 0; i--) {
			// Each resumed screen is stepped through pause and stop before destroy, the order its
			// life cycle requires.
			sOpened.get(i).pause().stop().destroy();
		}
		// The list is static and outlives each test instance. Clearing it keeps the next test from
		// destroying these controllers a second time.
		sOpened.clear();
	}

	/** Logs in through the account server, as a session kept from an earlier run. */
	public static void login(String account, String password) {
		// await hands the callback l to the login call and returns its outcome. The test fails
		// here if ok is false, so it never goes on logged out.
		assertTrue(await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, account, password, l)).ok);
	}

	/** The screen `from` started last, as the system resolves its intent, created and shown. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return start(from, screen).get();
	}

	/** Like follow, with the controller that drives the screen's life cycle. */
	public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a started screen
		// can be followed only once. A second call sees the next intent, or null, which fails the
		// assertion below.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Resolving through the package manager applies the manifest's mapping. An implicit
		// intent, such as one naming only an action, passes when it maps to the expected class.
		ResolveInfo target = from.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, target);
		// Compares fully qualified names, so a wrong screen fails here rather than when it is
		// built.
		assertEquals(screen.getName(), target.activityInfo.name);
		// The started intent itself is passed on, so the new screen sees every extra the app put
		// in.
		return show(screen, intent);
	}

	public static String text(Activity activity, int id) {
		// Casts the found view, so an id that is missing or not a TextView throws instead of
		// returning text.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the whole text at once, without key events.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		// Returns the text of the most recent toast Robolectric recorded, or null when no toast
		// has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list laid out tall enough to hold all its rows. */
	public static ListView laidOut(ListView list) {
		// Both specs are EXACTLY, so the list gets 480 by 8000 pixels whatever it asks for. Rows
		// that fit in that height all get child views; for example, 80 rows of 100 pixels fit.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		// Placing the list at the top left with the measured size gives its children their
		// positions.
		list.layout(0, 0, 480, 8000);
		return list;
	}

	/** Row `index` of a list (after its headers), as laid out on a screen. */
	public static View row(ListView list, int index) {
		// Lays the list out on every call, so rows added since the previous call are present.
		laidOut(list);
		// getChildAt counts only views on screen, starting from the first visible position. For
		// example, one header, index 2 and first visible position 0 give child 3.
		return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
	}

	/** Taps row `index` of a list. */
	public static void tapRow(ListView list, int index) {
		// Adapter positions include headers, so data row 0 after one header is position 1.
		int position = list.getHeaderViewsCount() + index;
		// performItemClick calls the list's item click listener with the row view, position and
		// id, as a tap would. row lays the list out first so the view exists.
		list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
	}

	/** The rows of a list's data (without its headers and footers). */
	public static int rows(ListView list) {
		// For example, 12 items with one header and one footer give 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Whether a view or one of its descendants is a shown TextView with this text (spaces around aside). */
	public static boolean shows(View view, String text) {
		// The walk stops at a hidden or gone view, so neither it nor any of its children can
		// match.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Only TextViews are compared, and only after trimming. The match must be exact, so a text
		// that merely contains the wanted words does not count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return true;
		}
		// Searches depth first in child order, and the first match ends the search.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
