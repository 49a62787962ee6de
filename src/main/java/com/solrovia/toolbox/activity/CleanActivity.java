/*
 * Measures the size and file count of the internal and external cache directories, deletes each
 * directory's children, measures again, and shows the differences. All of this runs on the main
 * thread inside onCreate, so the result appears only after the deletion has finished.
 */
package com.solrovia.toolbox.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.FileUtil;
import com.solrovia.toutiaonews.R;

import java.io.File;

/**
 * Junk clean: deletes what is in the app's cache dirs (internal and external) and shows how much
 * space and how many files that freed.
 */
public class CleanActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbox_result);
		CommonTitleUtils.setTitle(this, getString(R.string.toolbox_clearup));
		TiniManagerUtils.myStatusBar(this, true);

		// getExternalCacheDir can return null when external storage is unavailable, so every step
		// below skips a null entry.
		File[] dirs = {getCacheDir(), getExternalCacheDir()};
		long sizeBefore = 0;
		int filesBefore = 0;
		for (File dir : dirs) {
			sizeBefore += dir == null ? 0 : FileUtil.getSize(dir);
			filesBefore += countFiles(dir);
		}
		long sizeAfter = 0;
		int filesAfter = 0;
		// Only the children are deleted, so both cache roots remain. Anything that could not be
		// deleted shows up in the after figures and is not counted as freed.
		for (File dir : dirs) {
			File[] children = dir == null ? null : dir.listFiles();
			if (children != null) {
				for (File child : children) {
					FileUtil.delele(child.getPath());
				}
			}
			sizeAfter += dir == null ? 0 : FileUtil.getSize(dir);
			filesAfter += countFiles(dir);
		}

		((TextView) findViewById(R.id.toolbox_result_title)).setText(
				getString(R.string.clean_result_title, Formatter.formatFileSize(this, sizeBefore - sizeAfter)));
		((TextView) findViewById(R.id.toolbox_result_detail)).setText(
				getString(R.string.clean_result_detail, filesBefore - filesAfter));
	}

	/** The plain files under dir (0 when dir is null). */
	private static int countFiles(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			// listFiles gives null for a plain file and for an unreadable directory, so a file
			// counts 1 and such a directory 0. Directories themselves are never counted.
			return dir != null && dir.isFile() ? 1 : 0;
		}
		int count = 0;
		for (File child : children) {
			count += countFiles(child);
		}
		return count;
	}
}
