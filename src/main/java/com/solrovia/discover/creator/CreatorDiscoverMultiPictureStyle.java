/*
 * Only picks the multi-image layout; the base class fills its news_img views from the item's imgs
 * in index order.
 */
package com.solrovia.discover.creator;

import com.solrovia.discover.R;

/**
 * News row with the title over three pictures.
 */
public class CreatorDiscoverMultiPictureStyle extends CreatorDiscoverTitleStyle {

	public CreatorDiscoverMultiPictureStyle(boolean isFromDiscover) {
		super(R.layout.discover_list_multi_image_item, isFromDiscover);
	}
}
