/*
 * Holds the app context the SDK reads; getContext gives null until the Application sets mContext.
 */
package com.solrovia.mobo.sdk;

import android.content.Context;

/**
 * The SDK's application context, set by the Application at start.
 */
public class MoboSDK {

	public static Context mContext;

	public static Context getContext() {
		return mContext;
	}
}
