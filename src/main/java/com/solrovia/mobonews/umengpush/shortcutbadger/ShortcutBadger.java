/*
 * Stores a badge count and broadcasts it to whichever home launcher resolves for ACTION_MAIN with
 * CATEGORY_HOME, choosing the broadcast format by that launcher's package prefix. Each with() call
 * builds a throwaway instance around the application context. count() saves the number first and
 * then finds this app's launch activity, because every format names the component the badge
 * belongs to.
 */
package com.solrovia.mobonews.umengpush.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.solrovia.commonlib.utils.PreferenceUtil;

/**
 * The number on the app's launcher icon: with(ctx).count(n) keeps n (preference BADGE_COUNT) and
 * sends it to the home launcher in the broadcast that launcher reads (Sony and HTC have their own;
 * the others take android.intent.action.BADGE_COUNT_UPDATE). 0 clears the badge.
 */
public class ShortcutBadger {

	public static final String BADGE_COUNT = "BADGE_COUNT";

	/**
	 * The application context, so an instance never holds on to an activity.
	 */
	private Context mContext;

	private ShortcutBadger(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ShortcutBadger with(Context context) {
		return new ShortcutBadger(context);
	}

	public void count(int badgeCount) {
		// Saved before any check, so the stored count changes even when no broadcast can be sent.
		PreferenceUtil.putInteger(mContext, BADGE_COUNT, badgeCount);
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// Without a launchable activity there is nothing for a launcher to badge, so the method
		// stops after saving.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		ComponentName component = launch.getComponent();
		String launcher = homeLauncherPackage();
		Intent intent;
		// With no resolvable home screen the package is "", neither prefix matches, and the
		// generic broadcast is sent.
		if (launcher.startsWith("com.sonyericsson.home") || launcher.startsWith("com.sonymobile.home")) {
			intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", component.getPackageName());
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", component.getClassName());
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeCount));
			// SHOW_MESSAGE is false for a count of 0, which hides the badge there; the other
			// formats receive the 0 itself.
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badgeCount > 0);
		} else if (launcher.startsWith("com.htc.launcher")) {
			intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
			// flattenToShortString gives package/class, with the class shortened to .Name when it
			// lies under the package.
			intent.putExtra("com.htc.launcher.extra.COMPONENT", component.flattenToShortString());
			intent.putExtra("com.htc.launcher.extra.COUNT", badgeCount);
		} else {
			intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", badgeCount);
			intent.putExtra("badge_count_package_name", component.getPackageName());
			intent.putExtra("badge_count_class_name", component.getClassName());
		}
		mContext.sendBroadcast(intent);
	}

	/** The package of the default home screen, "" when there is none. */
	private String homeLauncherPackage() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = mContext.getPackageManager().resolveActivity(home, 0);
		if (info == null || info.activityInfo == null) {
			return "";
		}
		return info.activityInfo.packageName;
	}
}
