package com.solrovia.mobo.sdk.data;

import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.MoboSDK;

/**
 * Values of the running app the SDK reports.
 */
public class SystemVal {

	/** The app's version name ("" when the manifest has none). */
	public static String versionName = Utility.getVersionName(MoboSDK.getContext());
}
