// Stand-in for the NetDragon analytics SDK (com.nd.analytics.NdAnalytics): nothing is sent or kept;
// the session, page and event calls do nothing.
package com.nd.analytics;

import android.content.Context;

import java.util.Map;

public class NdAnalytics {

	public static void initialize(Context ctx, NdAnalyticsSettings settings) {
	}

	public static void onStartSession(Context ctx) {
	}

	public static void onStopSession(Context ctx) {
	}

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}

	public static void onEvent(Context ctx, int eventId) {
	}

	public static void onEvent(Context ctx, int eventId, String label) {
	}

	public static void onEvent(Context ctx, int eventId, String label, Map<String, String> data, String eventData) {
	}
}
