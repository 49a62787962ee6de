/*
 * Wraps NdAnalytics. Each event call turns the text id into its numeric form, sends the text as
 * the label and can add a map of extra fields; the lifecycle calls are meant to mirror an
 * Activity's own callbacks.
 */
package com.solrovia.mobo.sdk.event;

import android.app.Activity;
import android.content.Context;

import com.nd.analytics.NdAnalytics;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event log: string event ids (numeric text such as "100501") and screen lifecycle,
 * passed to the analytics SDK (NdAnalytics). The id's text is the event label.
 */
public class MoboEvent {

	public static void onEvent(Context ctx, String eventId) {
		// stringToInt gives 0 for an id that is not a number; for example, "100501" sends 100501,
		// but "abc" sends 0 labelled "abc".
		NdAnalytics.onEvent(ctx, StringUtil.stringToInt(eventId), eventId);
	}

	public static void onEvent(Context ctx, String eventId, Map<String, String> map) {
		NdAnalytics.onEvent(ctx, StringUtil.stringToInt(eventId), eventId, map, null);
	}

	/** A channel-tab event; type: 0 click, 1 pull to refresh, 2 load more. */
	public static void onEventTab(Context ctx, String eventId, int type, String tabName) {
		Map<String, String> map = new HashMap<String, String>();
		// type and tab become text map values; for example, type 1 and "Sports" give {type=1,
		// tab=Sports}.
		map.put("type", String.valueOf(type));
		map.put("tab", tabName);
		NdAnalytics.onEvent(ctx, StringUtil.stringToInt(eventId), eventId, map, null);
	}

	/** A "not interested" (boring news) event for a news item at placeId. */
	public static void onEventBoringNews(Context ctx, String eventId, int placeId, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("placeid", String.valueOf(placeId));
		map.put("type", String.valueOf(type));
		NdAnalytics.onEvent(ctx, StringUtil.stringToInt(eventId), eventId, map, null);
	}

	public static void onStart(Activity activity) {
		// onStart and onStop open and close an analytics session, so callers should pair them for
		// each screen.
		NdAnalytics.onStartSession(activity);
	}

	public static void onResume(Activity activity) {
		NdAnalytics.onResume(activity);
	}

	public static void onPause(Activity activity) {
		NdAnalytics.onPause(activity);
	}

	public static void onStop(Activity activity) {
		NdAnalytics.onStopSession(activity);
	}
}
