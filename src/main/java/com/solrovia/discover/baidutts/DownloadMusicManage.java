/*
 * Tells whether a downloaded between-items clip is ready, by checking the temp file named
 * next_music.
 */
package com.solrovia.discover.baidutts;

import com.solrovia.mobo.sdk.download.TaskManager;

import java.io.File;

/**
 * The clip played between two read news items, when one has been downloaded to the temp file
 * "next_music"; otherwise the reader plays its bundled clip.
 */
public class DownloadMusicManage {

	/**
	 * A missing path, a directory or a zero-length file all count as no clip.
	 */
	public static boolean isExistMusic() {
		File file = new File(TaskManager.getTempFilePath("next_music"));
		return file.isFile() && file.length() > 0;
	}
}
