/*
 * Checks MainActivity's bottom tabs: their four labels, that news starts selected, and that
 * clicking tab_me moves the selection there.
 */
package com.solrovia.mobonews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrovia.toutiaonews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnNewsAndSwitchesTabs() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("新闻", ((TextView) activity.findViewById(R.id.tab_news)).getText().toString());
		assertEquals("订阅", ((TextView) activity.findViewById(R.id.tab_subscribe)).getText().toString());
		assertEquals("阅读", ((TextView) activity.findViewById(R.id.tab_reader)).getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.tab_me)).getText().toString());
		assertTrue(activity.findViewById(R.id.tab_news).isSelected());

		// performClick runs the listener at once, so the selection can be read with no idling.
		activity.findViewById(R.id.tab_me).performClick();
		assertTrue(activity.findViewById(R.id.tab_me).isSelected());
		assertFalse(activity.findViewById(R.id.tab_news).isSelected());
	}
}
