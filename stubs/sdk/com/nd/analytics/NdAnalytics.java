// Stand-in for the NetDragon analytics SDK (com.nd.analytics.NdAnalytics): nothing is sent; every
// session, page and event call is recorded in memory, in call order, and read back with getEvents().
package com.nd.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NdAnalytics {

	public static final String START_SESSION = "startSession";
	public static final String STOP_SESSION = "stopSession";
	public static final String RESUME = "resume";
	public static final String PAUSE = "pause";
	public static final String EVENT = "event";

	/** One recorded call. page is the calling context's class name (session and page calls). */
	public static class Event {
		public final String kind;
		public final String page;
		public final int eventId;
		public final String label;
		public final Map<String, String> data;
		public final String eventData;

		Event(String kind, String page, int eventId, String label, Map<String, String> data, String eventData) {
			this.kind = kind;
			this.page = page;
			this.eventId = eventId;
			this.label = label;
			this.data = data;
			this.eventData = eventData;
		}

		@Override
		public String toString() {
			return kind + " " + (EVENT.equals(kind) ? eventId + " " + label + " " + data : page);
		}
	}

	private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());
	/** Nothing to set up: calls are recorded whether or not this ran. */
	public static void initialize(Context ctx, NdAnalyticsSettings settings) {
	}

	public static void onStartSession(Context ctx) {
		sEvents.add(new Event(START_SESSION, ctx.getClass().getName(), 0, null, null, null));
	}

	public static void onStopSession(Context ctx) {
		sEvents.add(new Event(STOP_SESSION, ctx.getClass().getName(), 0, null, null, null));
	}

	public static void onResume(Context ctx) {
		sEvents.add(new Event(RESUME, ctx.getClass().getName(), 0, null, null, null));
	}

	public static void onPause(Context ctx) {
		sEvents.add(new Event(PAUSE, ctx.getClass().getName(), 0, null, null, null));
	}

	public static void onEvent(Context ctx, int eventId) {
		onEvent(ctx, eventId, null, null, null);
	}

	public static void onEvent(Context ctx, int eventId, String label) {
		onEvent(ctx, eventId, label, null, null);
	}

	public static void onEvent(Context ctx, int eventId, String label, Map<String, String> data, String eventData) {
		sEvents.add(new Event(EVENT, null, eventId, label, data, eventData));
	}

	/** The recorded calls, oldest first (the live list: a test may clear it). */
	public static List<Event> getEvents() {
		return sEvents;
	}
}
