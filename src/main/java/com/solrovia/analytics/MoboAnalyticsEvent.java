/*
 * Wraps the NdAnalytics SDK in static calls that catch any exception and print its stack trace, so
 * analytics failures never reach callers. initMoboAnalytics configures the SDK with the
 * Application, onStart and onStop bracket a session, and the onEvent overloads report events by
 * numeric id. The richest overload builds a string map keyed by the public constants.
 */
package com.solrovia.analytics;

import android.app.Application;
import android.content.Context;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;

import java.util.HashMap;
import java.util.Map;

public class MoboAnalyticsEvent {

    public static final boolean DEBUG = false;
    /**
     * Map keys for the nine-argument onEvent; they are not final, so reassigning one changes the
     * key that is sent.
     */
    public static String START_TIME = "starttime";
    public static String TOTAL_SECOND = "totalsecond";
    public static String DOTYPE_CODEID = "dotypecodeid";
    public static String HABIT_TEXT = "habittext";
    public static String DATA_ID = "dataid";
    public static String DEVID = "devid";

    public static void initMoboAnalytics(Application application, int appId) {
        try {
            NdAnalyticsSettings ndAnalyticsSettings = new NdAnalyticsSettings();
            ndAnalyticsSettings.setAppId(appId);
            // The app key is the decimal text of the app id; for example, id 1234 gives key
            // "1234".
            ndAnalyticsSettings.setAppKey(String.valueOf(appId));
            NdAnalytics.initialize(application, ndAnalyticsSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Context context) {
        try {
            NdAnalytics.onStartSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Context context) {
        try {
            NdAnalytics.onStopSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, int eventID) {
        try {
            NdAnalytics.onEvent(context, eventID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, int eventID, String eventLable) {
        try {
            NdAnalytics.onEvent(context, eventID, eventLable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onEvent(Context context, int eventID, String eventLable, int totalSecond, int dotypeCodeId, String
            habitText, int dataId, String devId, String eventData) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // START_TIME is the moment of reporting in epoch milliseconds, not a caller-supplied
            // start. Numbers are sent as decimal strings, while habitText and devId go in as
            // given, nulls included.
            map.put(START_TIME, String.valueOf(System.currentTimeMillis()));
            map.put(TOTAL_SECOND, String.valueOf(totalSecond));
            map.put(DOTYPE_CODEID, String.valueOf(dotypeCodeId));
            map.put(HABIT_TEXT, habitText);
            map.put(DATA_ID, String.valueOf(dataId));
            map.put(DEVID, devId);
            NdAnalytics.onEvent(context, eventID, eventLable, map, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
