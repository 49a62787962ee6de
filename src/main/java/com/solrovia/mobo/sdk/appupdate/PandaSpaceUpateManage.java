/*
 * Shares the latest update info in static state and owns one process-wide receiver for the update
 * notification's taps. Taps on the body or the view button pass whatever sUpdateInfo holds at that
 * moment to the update dialog, so setUpdateInfo must run before the notification can be tapped.
 * The update button does not use sUpdateInfo; it reads its URL from the tapped intent.
 */
package com.solrovia.mobo.sdk.appupdate;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.solrovia.mobo.sdk.R;

/**
 * Keeps the latest update info and answers the taps on the update notification
 * (MOBO_NOTIFICATION_ACTION): EVENT_TYPE 1 (the body) and 2 (view) open the update dialog, 3
 * (update) hands the package URL (soft_url) to the download.
 */
public class PandaSpaceUpateManage {

	private static PandaSpaceUpdateInfo sUpdateInfo;
	private static BroadcastReceiver sReceiver;

	public static void setUpdateInfo(PandaSpaceUpdateInfo info) {
		sUpdateInfo = info;
	}

	public static PandaSpaceUpdateInfo getUpdateInfo() {
		return sUpdateInfo;
	}

	/** Registers the notification's receiver on the application context, once per process. */
	public static synchronized void registerNotificationReceiver(Context ctx) {
		// The synchronized null check makes repeated or concurrent calls register only one
		// receiver.
		if (sReceiver != null) {
			return;
		}
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The buttons (2, 3) do not close the notification by themselves.
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
				// A missing EVENT_TYPE counts as 1, so any intent without it opens the dialog.
				if (intent.getIntExtra("EVENT_TYPE", 1) == 3) {
					Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("soft_url")));
					// The receiver's context is the application context it was registered on, and
					// starting an activity from a non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK.
					download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(download);
				} else {
					PandaSpaceUpdateHelper.showPandaSpaceupdateActivity(context, sUpdateInfo);
				}
			}
		};
		Context app = ctx.getApplicationContext();
		IntentFilter filter = new IntentFilter("MOBO_NOTIFICATION_ACTION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(sReceiver, filter);
		}
	}
}
