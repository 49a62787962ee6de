/*
 * Checks that SystemEvent delivers only to listeners of the fired event and runs them at once when
 * fired on the main thread. When fired from another thread, the call is posted to the main looper,
 * and removal stops all delivery.
 */
package com.solrovia.commonlib.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemEventTest {

	@Test
	public void deliversOnTheMainThreadUntilRemoved() throws Exception {
		final List<String> got = new ArrayList<String>();
		SystemEventListener listener = (event, intent) ->
				got.add(event + ":" + (intent == null ? "" : intent.getStringExtra("k")));
		SystemEvent.addListener(SystemEventConst.HOME_REFRESH, listener);

		SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH, new Intent().putExtra("k", "a"));
		// No listener is registered for SWITCH_CITY, so this adds nothing.
		SystemEvent.fireEvent(SystemEventConst.SWITCH_CITY);
		assertEquals("[HOME_REFRESH:a]", got.toString());

		Thread worker = new Thread(() -> SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH));
		worker.start();
		worker.join();
		// The worker's event is queued on the main looper and not yet delivered after join.
		assertEquals(1, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[HOME_REFRESH:a, HOME_REFRESH:]", got.toString());

		SystemEvent.removeListener(SystemEventConst.HOME_REFRESH, listener);
		SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH);
		// The size stays 2 after removal.
		assertEquals(2, got.size());
	}
}
