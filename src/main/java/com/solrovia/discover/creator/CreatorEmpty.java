/*
 * Gives items with an unknown show type a row from the empty layout and binds nothing to it. One
 * shared holder serves all its rows, because there are no views to keep.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.discover.R;

/**
 * The creator for an item no style can show: an empty row.
 */
public class CreatorEmpty extends AbstractItemCreator {

	private static final IViewHolder EMPTY_HOLDER = new IViewHolder() {
	};

	public CreatorEmpty() {
		super(R.layout.discover_list_empty_item);
	}

	@Override
	protected IViewHolder applyViewsToHolder(Context context, View view) {
		return EMPTY_HOLDER;
	}

	@Override
	protected void setupItemView(IViewHolder holder, Object item, ImageLoader imageLoader, Context context) {
	}
}
