/*
 * Takes a memory reading, asks the activity manager to kill the background processes of every
 * less-than-visible package, takes a second reading, and shows the gain, the number of processes
 * touched and the memory now available. Everything runs synchronously in onCreate.
 */
package com.solrovia.toolbox.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.format.Formatter;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.toutiaonews.R;

import java.util.List;

/**
 * One-tap speed-up: asks the system to end the running background processes (all but this app's
 * and what the user sees) and shows how many there were and how much memory that freed.
 */
public class OneKeySpeedUpResultActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbox_result);
		CommonTitleUtils.setTitle(this, getString(R.string.toolbox_speedup));
		TiniManagerUtils.myStatusBar(this, true);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(before);
		int ended = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Skips this app's own process, anything at visible importance or more important
				// (lower numbers rank higher), and entries without a package list.
				if (info.pid == Process.myPid()
						|| info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
						|| info.pkgList == null) {
					continue;
				}
				for (String pkg : info.pkgList) {
					am.killBackgroundProcesses(pkg);
				}
				// Counts processes, not packages: a process carrying three packages still adds 1.
				ended++;
			}
		}
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(after);
		// Clamped at 0 because free memory can fall between the readings; 800 MB free before and
		// 780 MB after shows 0, not a negative size.
		long freed = Math.max(0, after.availMem - before.availMem);

		((TextView) findViewById(R.id.toolbox_result_title)).setText(
				getString(R.string.speedup_result_title, Formatter.formatFileSize(this, freed)));
		((TextView) findViewById(R.id.toolbox_result_detail)).setText(
				getString(R.string.speedup_result_detail, ended, Formatter.formatFileSize(this, after.availMem)));
	}
}
