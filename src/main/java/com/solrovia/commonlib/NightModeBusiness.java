/*
 * Shares one static Boolean among all callers: the first getNightMode fills it from preferences,
 * and either setter overwrites it, so no further preference read happens in this process.
 */
package com.solrovia.commonlib;

import android.app.Activity;
import android.content.Context;

import com.solrovia.commonlib.utils.PreferenceUtil;

/**
 * The app-wide night-mode flag. It is kept in memory and persisted in preferences, so the mode
 * chosen last is back after a restart. Whoever switches the mode fires SystemEventConst.NIGHT_MODE.
 */
public class NightModeBusiness {

    private static final String KEY_NIGHT_MODE = "NIGHT_MODE";

    /** null until first read from preferences. */
    private static Boolean sNightMode;

    /** The state is all static; a screen may still hold an instance. */
    public NightModeBusiness(Activity activity) {
    }

    public static boolean getNightMode() {
        // Preferences are read only while the cached value is null, through CommonLib.mCtx, which
        // must already be set before the first call.
        if (sNightMode == null) {
            sNightMode = PreferenceUtil.getBoolean(CommonLib.mCtx, KEY_NIGHT_MODE, false);
        }
        return sNightMode;
    }

    /** Sets the mode for this run only. */
    public static void setNightMode(boolean night) {
        sNightMode = night;
    }

    /** Sets the mode and persists it. */
    public static void updateNightMode(Context ctx, boolean night) {
        // This setter writes with the caller's context, so unlike getNightMode it does not depend
        // on CommonLib.mCtx.
        PreferenceUtil.putBoolean(ctx, KEY_NIGHT_MODE, night);
        sNightMode = night;
    }
}
