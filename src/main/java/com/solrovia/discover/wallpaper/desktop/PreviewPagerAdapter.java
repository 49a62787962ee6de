/*
 * Pages the given views in list order, adding a view to the container when the pager instantiates
 * its position and removing it when that position is destroyed; the view itself serves as the page
 * key.
 */
package com.solrovia.discover.wallpaper.desktop;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The desktop preview's pages: the views it is given, in order.
 */
public class PreviewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public PreviewPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so each view sits in the container only between the
		// instantiate and destroy of its position.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
