/*
 * Holds one static Context that preferences, requestors and the cipher read; it is null until
 * something sets it.
 */
package com.solrovia.commonlib;

import android.content.Context;

/**
 * The app-wide context, set by the Application at start.
 */
public class CommonLib {

    public static Context mCtx;
}
