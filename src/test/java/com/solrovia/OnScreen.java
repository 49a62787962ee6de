/*
 * Robolectric test helpers that read a view tree the way a user sees it: only visible views count,
 * and text matches exactly. find() underlies tap() and row(). row() first lays a list out on a
 * tall screen so every adapter row becomes a child view. started() drains the activity's queue of
 * started intents while TestUtil.idleUntil runs the main looper.
 */
package com.solrovia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What a screen shows and starts, read the way a user would see it. */
public class OnScreen {

	/** The texts of the visible text views under root, in drawing order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the list holds only readable text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The visible text view under root showing exactly text, or null. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// Children are searched in index order, depth first, and the earliest match is returned;
		// "OK" does not match "OK!".
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the visible text view under root showing exactly text, or the nearest view around it that hears taps. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		// Walks up through the parents until a view with a click listener is found, so a label
		// inside a clickable container taps that container.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Lays a list (or any view) out on a tall screen, so all its rows are on it. */
	public static void layOut(View view) {
		// Width 1080 px and height 6000 px, both exact, so the list has room to bind all its rows
		// as children.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 6000);
	}

	/** The row of a list (laid out on a tall screen) that shows text. */
	public static View row(AdapterView<?> list, String text) {
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** Taps the row of a list that shows text. */
	public static void clickRow(AdapterView<?> list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// performItemClick reaches the list's OnItemClickListener with the row's adapter position
		// and id.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Idles until from has started an activity of cls (skipping others it started), and returns that intent. */
	public static Intent started(Activity from, Class<?> cls) {
		return started(from, i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
	}

	/** Idles until from has started an intent that matches (skipping others it started), and returns it. */
	public static Intent started(Activity from, Predicate<Intent> matches) {
		final Intent[] found = new Intent[1];
		TestUtil.idleUntil(() -> {
			Intent next;
			// Each pass drains started intents in order. An intent that does not match is
			// consumed, so a later call cannot find it.
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (matches.test(next)) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		assertNotNull(found[0]);
		return found[0];
	}
}
