/*
 * Binds the list's header row. When the item is a NewsPlusBean, a tap on the recent-text area
 * fires SystemEventConst.HEADER_REFRESH_CLICK through SystemEvent, and any registered listener
 * handles the refresh.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;

/**
 * @description headerView
 */
public class CreatorDiscoverHeaderStyle extends
		AbstractItemCreator {

	private static final String NEWSDETAILS = "com.solrovia.toutiaonews.NewsDetailActivity";

	public CreatorDiscoverHeaderStyle() {
		super(R.layout.discover_list_header_image_item);
	}

	@Override
	protected AbstractItemCreator.IViewHolder applyViewsToHolder(Context context, View parent) {
		ViewHolder holder = new ViewHolder();
		holder.rly_recent_text = (RelativeLayout) parent.findViewById(R.id.rly_recent_text);
		return holder;
	}

	@Override
	protected void setupItemView(AbstractItemCreator.IViewHolder view, final Object item,
			final ImageLoader imageLoader, final Context context) {
		
		// The cast is unchecked, so a holder of another type throws ClassCastException here.
		ViewHolder holder = (ViewHolder) view;
		// The click listener is attached only for NewsPlusBean items; other items leave the area's
		// current listener as it is.
		if (item instanceof NewsPlusBean) {
        	holder.rly_recent_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemEvent.fireEvent(SystemEventConst.HEADER_REFRESH_CLICK);
				}
			});
        }
	}

	public static class ViewHolder implements AbstractItemCreator.IViewHolder {

		public RelativeLayout rly_recent_text;
	}
}
