package com.solrovia.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solrovia.commonlib.CommonLib;

import java.util.UUID;

/**
 * Values of this device and install, set when the class is first used (after the Application has
 * set CommonLib.mCtx).
 */
public class SystemVal {

	private static final String KEY_CUID = "SYSTEM_CUID";

	/** The install's device id: made once, kept in preferences. */
	public static String cuid = readCuid(CommonLib.mCtx);

	/** Google advertising id; this build has no provider for it, so it stays empty. */
	public static String advertising_id = "";

	public static int sysWidth;
	public static int sysHeight;

	static {
		DisplayMetrics dm = CommonLib.mCtx.getResources().getDisplayMetrics();
		sysWidth = dm.widthPixels;
		sysHeight = dm.heightPixels;
	}

	private static String readCuid(Context ctx) {
		String id = PreferenceUtil.getString(ctx, KEY_CUID);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			PreferenceUtil.putString(ctx, KEY_CUID, id);
		}
		return id;
	}
}
