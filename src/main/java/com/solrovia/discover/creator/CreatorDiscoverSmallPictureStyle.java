/*
 * Only picks the right-picture layout; binding is inherited, so the one picture shows imgs[0] when
 * it is present.
 */
package com.solrovia.discover.creator;

import com.solrovia.discover.R;

/**
 * News row with the title on the left and one small picture on the right.
 */
public class CreatorDiscoverSmallPictureStyle extends CreatorDiscoverTitleStyle {

	public CreatorDiscoverSmallPictureStyle(boolean isFromDiscover) {
		super(R.layout.discover_list_small_image_item, isFromDiscover);
	}
}
