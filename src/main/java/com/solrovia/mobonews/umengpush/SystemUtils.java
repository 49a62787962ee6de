/*
 * Answers whether a package has a running process by scanning the activity manager's list of
 * running app processes.
 */
package com.solrovia.mobonews.umengpush;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process checks for push handling.
 */
public class SystemUtils {

    /** True when a process of the given package is running. */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, with no processes reported, gives false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The match is exact on the process name, so a separate process named
                // package:suffix does not count as the package.
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
