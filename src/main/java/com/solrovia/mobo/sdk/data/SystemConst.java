/*
 * Fixes the storage root once, when the class loads, from MoboSDK's context, so the class must not
 * load before that context is set.
 */
package com.solrovia.mobo.sdk.data;

import android.content.Context;

import com.solrovia.mobo.sdk.MoboSDK;

import java.io.File;

/**
 * The SDK's storage paths (under the app's external files dir, or its files dir when there is no
 * external storage) and time spans in milliseconds.
 */
public class SystemConst {

	public static final long SECOND = com.solrovia.commonlib.data.SystemConst.SECOND;
	public static final long HOUR = com.solrovia.commonlib.data.SystemConst.HOUR;

	/**
	 * Static fields are initialised in text order, so ROOT exists before the paths built on it.
	 */
	private static final String ROOT = rootDir(MoboSDK.getContext());

	/** Downloaded pictures. */
	public static final String PIC_DIR = ROOT + "/pic";
	/** Offline news lists, one file per channel. */
	public static final String DISCONNECT_TAB_DIR = ROOT + "/disconnect/tab";
	/** Offline news details. */
	public static final String DISCONNECT_DETAIL_DIR = ROOT + "/disconnect/detail";
	/** Name prefix of a temporary head image. */
	public static final String TMP_FILE = PIC_DIR + "/tmp_head_";
	/** Name prefix of a joke image. */
	public static final String JOKE_FILE = PIC_DIR + "/joke_";

	static {
		// The static block runs after the fields, on first use of the class; mkdirs leaves
		// existing directories alone, and its result is not checked.
		new File(PIC_DIR).mkdirs();
		new File(DISCONNECT_TAB_DIR).mkdirs();
		new File(DISCONNECT_DETAIL_DIR).mkdirs();
	}

	private static String rootDir(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is not available.
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
