/*
 * The contract the list adapter calls per row. createView returns a bound view, possibly the
 * reused convertView, and addTag registers keyed tags for later rows.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds (or rebinds) the row view of one list item.
 */
public interface IListItemCreator {

	/**
	 * convertView may be null or built by another creator; the returned view is the one the list
	 * must show.
	 */
	View createView(Context context, ImageLoader imageLoader, Object item, View convertView, ViewGroup parent);

	/** A tag set on every row this creator hands out from now on (view.setTag(key, value)). */
	void addTag(int key, Object value);
}
