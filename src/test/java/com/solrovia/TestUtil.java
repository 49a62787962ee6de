/*
 * Robolectric test support. idleUntil drives the paused main looper while real background threads
 * finish, and await() builds on it to turn a request's listener into a returned Outcome. Two
 * reflective helpers read or clear SystemEvent's private static sListeners map while synchronized
 * on SystemEvent.class.
 */
package com.solrovia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class TestUtil {

	/** Runs the main looper until a condition holds (work on real background threads), failing after 10 s. */
	public static void idleUntil(BooleanSupplier condition) {
		// The 10 s deadline is wall-clock time. Between checks the main looper runs its due tasks,
		// and the thread sleeps 20 ms so background work can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A request's outcome as its listener heard it. */
	public static class Outcome implements AbstractRequestor.OnRequestListener {
		public AbstractRequestor requestor;
		/**
		 * Boxed so that null can mean no answer yet; await() waits until it is non-null.
		 */
		public Boolean ok;
		public int errorType;
		public String message;

		@Override
		public void onSuccess(AbstractRequestor r, String msg) {
			requestor = r;
			message = msg;
			ok = true;
		}

		@Override
		public void onFailed(AbstractRequestor r, int type, String msg) {
			requestor = r;
			errorType = type;
			message = msg;
			ok = false;
		}

		@Override
		public String toString() {
			return ok ? "ok" : errorType + " " + message;
		}
	}

	/** Starts a request with a listener and waits for its outcome. */
	public static Outcome await(Consumer<AbstractRequestor.OnRequestListener> call) {
		Outcome outcome = new Outcome();
		call.accept(outcome);
		idleUntil(() -> outcome.ok != null);
		return outcome;
	}

	/** Whether listener is still registered for event (a screen that has closed should not be). */
	public static boolean listens(SystemEventConst event, Object listener) {
		try {
			Field field = SystemEvent.class.getDeclaredField("sListeners");
			field.setAccessible(true);
			synchronized (SystemEvent.class) {
				// The map is keyed by event, and an event with no entry means nobody listens.
				List<?> list = (List<?>) ((Map<?, ?>) field.get(null)).get(event);
				return list != null && list.contains(listener);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Drops every listener of these events: pages of earlier tests that never unregister stay registered. */
	public static void dropListeners(SystemEventConst... events) {
		try {
			Field field = SystemEvent.class.getDeclaredField("sListeners");
			field.setAccessible(true);
			synchronized (SystemEvent.class) {
				for (SystemEventConst e : events) {
					((Map<?, ?>) field.get(null)).remove(e);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
