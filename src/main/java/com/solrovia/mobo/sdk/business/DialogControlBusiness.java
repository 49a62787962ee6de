/*
 * Starts a prepared dialog Intent; type is carried, but showDialog does not read it.
 */
package com.solrovia.mobo.sdk.business;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the SDK's dialogs. A dialog screen comes as an Intent in Params.obj and is started from
 * Params.ctx; a request without an Intent shows nothing.
 */
public class DialogControlBusiness {

	public static class Params {
		public Context ctx;
		/** Kind of dialog: 0 = app update. */
		public int type;
		public Object obj;
	}

	public static void showDialog(Params params) {
		if (params.obj instanceof Intent) {
			// ctx must be able to start the Intent; a non-activity context needs
			// FLAG_ACTIVITY_NEW_TASK on it.
			params.ctx.startActivity((Intent) params.obj);
		}
	}
}
