/*
 * A plain static ArrayList; the base activities add themselves in onCreate and remove themselves
 * in onDestroy.
 */
package com.solrovia.commonlib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first; the last one is on top.
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // remove drops only the first equal entry, so an activity added twice stays in the list
        // once.
        activities.remove(activity);
    }
}
