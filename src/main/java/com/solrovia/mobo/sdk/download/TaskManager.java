/*
 * Maps file names to paths: pictures go under SystemConst.PIC_DIR, which may be on external
 * storage, and temporary files go in the internal cache dir, which the system may clear.
 */
package com.solrovia.mobo.sdk.download;

import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.File;

/**
 * Where downloads are kept.
 */
public class TaskManager {

	/** Path of a downloaded picture called name. */
	public static String getPicPath(String name) {
		return new File(SystemConst.PIC_DIR, name).getPath();
	}

	/** Path of a temporary download called name, in the app's cache dir. */
	public static String getTempFilePath(String name) {
		return new File(MoboSDK.getContext().getCacheDir(), name).getPath();
	}
}
