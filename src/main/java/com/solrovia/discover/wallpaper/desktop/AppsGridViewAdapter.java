/*
 * Queries every activity in the launcher category, sorts them by display label and keeps the slice
 * for one page; getView shows the icon and label of each, loading both from the PackageManager on
 * every bind.
 */
package com.solrovia.discover.wallpaper.desktop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.discover.R;

import java.util.Collections;
import java.util.List;

/**
 * One desktop page of the desktop preview: the device's launcher apps (sorted by label), PAGE_SIZE
 * per page, each shown by its icon and label.
 */
public class AppsGridViewAdapter extends BaseAdapter {

	/**
	 * Apps per desktop page; pages count from 0.
	 */
	public static final int PAGE_SIZE = 16;

	private Context mContext;
	private PackageManager mPackageManager;
	private List<ResolveInfo> mApps;

	public AppsGridViewAdapter(Context context, int page) {
		mContext = context;
		mPackageManager = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = mPackageManager.queryIntentActivities(launcher, 0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(mPackageManager));
		// The start is clamped to the list size so a page past the end is empty instead of
		// throwing: with 20 apps, page 1 covers indices 16..19 (4 apps) and page 2 covers none.
		int from = Math.min(page * PAGE_SIZE, apps.size());
		// subList is a view of the sorted list, which this adapter keeps for its lifetime.
		mApps = apps.subList(from, Math.min(from + PAGE_SIZE, apps.size()));
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and reused; each bind looks up both child views again.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.preview_app_item, null);
		}
		ResolveInfo app = mApps.get(position);
		((ImageView) convertView.findViewById(R.id.preview_app_icon)).setImageDrawable(app.loadIcon(mPackageManager));
		((TextView) convertView.findViewById(R.id.preview_app_name)).setText(app.loadLabel(mPackageManager));
		return convertView;
	}
}
