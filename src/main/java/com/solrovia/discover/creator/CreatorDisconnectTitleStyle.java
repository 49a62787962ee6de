/*
 * Uses the offline title layout and always passes false, so every row hides the "not interested"
 * button.
 */
package com.solrovia.discover.creator;

import com.solrovia.discover.R;

/**
 * Row of the offline news list: title and source, no pictures (none are kept offline) and no
 * "not interested".
 */
public class CreatorDisconnectTitleStyle extends CreatorDiscoverTitleStyle {

	public CreatorDisconnectTitleStyle() {
		super(R.layout.disconnect_list_title_item, false);
	}
}
