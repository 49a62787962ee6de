/*
 * Builds request URLs with UrlParse, adding the common params first and then the request-specific
 * ones.
 */
package com.solrovia.mobo.sdk.business;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solrovia.commonlib.utils.UrlParse;
import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.data.SystemVal;
import com.solrovia.resmodule.CommonConfigURL;

/**
 * Builds the SDK's server URLs.
 */
public class UrlManager {

	/**
	 * The self-update check: {@code <update host>/update.ashx} with the common params and the
	 * app's version code, e.g. ...?cuid=..&pkg=..&versionname=1.0&versioncode=1.
	 */
	public static String getAppUpdateUrl(Context ctx) {
		UrlParse urlParse = new UrlParse(CommonConfigURL.getUpdate() + "/update.ashx");
		setCommonUrlParam(urlParse);
		int versionCode = 0;
		try {
			// Reads the running app's own version code. NameNotFoundException only leaves it at 0,
			// so the URL still goes out with versioncode=0.
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		urlParse.putValue("versioncode", String.valueOf(versionCode));
		return urlParse.toString();
	}

	/** Adds the device and app params every SDK request carries: cuid, pkg, versionname. */
	public static void setCommonUrlParam(UrlParse urlParse) {
		// cuid comes from the common library's SystemVal, while versionname below comes from the
		// SDK's own SystemVal of the same simple name.
		urlParse.putValue("cuid", com.solrovia.commonlib.utils.SystemVal.cuid);
		// This needs MoboSDK's context to be set.
		urlParse.putValue("pkg", MoboSDK.getContext().getPackageName());
		urlParse.putValue("versionname", SystemVal.versionName);
	}
}
