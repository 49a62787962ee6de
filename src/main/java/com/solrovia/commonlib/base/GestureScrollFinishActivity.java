/*
 * Only the horizontal distance endX minus startX is compared with a quarter of the display width,
 * so a right-to-left swipe is negative and never finishes the screen.
 */
package com.solrovia.commonlib.base;

import android.app.Activity;

/**
 * Swipe-back: closes a screen after a left-to-right swipe of at least a quarter of the screen width.
 */
public class GestureScrollFinishActivity {

    /** A screen that can turn swipe-back off. */
    public interface IFinish {
        void setIsScrollFinish(boolean scrollFinish);
    }

    /** Finishes the activity, sliding it out to the right, when the swipe went far enough. */
    public static boolean finish(Activity activity, int startX, int endX) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // This is integer division: on a display 1080 pixels wide the swipe must cover 270 pixels,
        // so a swipe from 100 to 300 (200 pixels) returns false.
        if (endX - startX < width / 4) {
            return false;
        }
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return true;
    }
}
