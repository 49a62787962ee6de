/*
 * A vertical LinearLayout rebuilt from scratch by init(). init drops any old children, sets the
 * frame drawable as the background, and then adds one view from the factory for each reply in
 * order. The comments and the factory must be set before init is called. Calling init again after
 * new comments are set replaces all the floors.
 */
package com.solrovia.discover.floor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The "floors" of a comment: the replies it quotes, oldest (floor 1) first, stacked in one framed
 * box. Set the comments, the factory and the frame, then call init().
 */
public class FloorView extends LinearLayout {

	private SubComments mComments;
	private SubFloorFactory mFactory;
	private Drawable mBoundDrawer;

	public FloorView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public FloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setComments(SubComments comments) {
		mComments = comments;
	}

	public void setFactory(SubFloorFactory factory) {
		mFactory = factory;
	}

	public void setBoundDrawer(Drawable drawable) {
		mBoundDrawer = drawable;
	}

	/** Builds one view per floor. */
	public void init() {
		// Clearing first makes init safe to repeat on a reused view without doubling the floors.
		removeAllViews();
		setBackground(mBoundDrawer);
		for (int i = 0; i < mComments.size(); i++) {
			addView(mFactory.buildSubFloor(mComments.get(i), this));
		}
	}
}
