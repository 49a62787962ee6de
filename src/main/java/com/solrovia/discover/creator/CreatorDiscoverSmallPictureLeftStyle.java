/*
 * Only picks the left-picture layout; all binding, including the single picture taken from
 * imgs[0], is inherited.
 */
package com.solrovia.discover.creator;

import com.solrovia.discover.R;

/**
 * News row with one small picture on the left and the title on the right.
 */
public class CreatorDiscoverSmallPictureLeftStyle extends CreatorDiscoverTitleStyle {

	public CreatorDiscoverSmallPictureLeftStyle(boolean isFromDiscover) {
		super(R.layout.discover_list_small_image_left_item, isFromDiscover);
	}
}
