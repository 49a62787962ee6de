package com.solrovia.commonlib.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view of status-bar height laid over the
 * top of the window's decor view. Also reports the system bar sizes.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity.getResources());
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getDimension(activity.getResources(), "status_bar_height"));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    /** Height in pixels of a framework dimension such as "status_bar_height"; 0 when it is absent. */
    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Sizes of the system bars of the device. */
    public static class SystemBarConfig {
        private final int mNavigationBarHeight;

        private SystemBarConfig(Resources res) {
            mNavigationBarHeight = getDimension(res, "navigation_bar_height");
        }

        public int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }
    }
}
