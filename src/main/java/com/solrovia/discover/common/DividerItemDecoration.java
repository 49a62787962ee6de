/*
 * Reserves space after each item in getItemOffsets and paints the theme's listDivider drawable
 * into that space in onDraw. The divider goes to the right of items in a horizontal list and below
 * them in a vertical one. Both methods use size(), so the gap and the drawn divider always match.
 */
package com.solrovia.discover.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between the items of a RecyclerView laid out in the given
 * orientation (LinearLayoutManager.HORIZONTAL or VERTICAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		// The theme must define listDivider, since later calls use the drawable without a null
		// check.
		TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
		mDivider = a.getDrawable(0);
		a.recycle();
		mOrientation = orientation;
	}

	private int size() {
		int size = mOrientation == LinearLayoutManager.HORIZONTAL ? mDivider.getIntrinsicWidth()
				: mDivider.getIntrinsicHeight();
		// Example: a drawable with no intrinsic height reports -1, which becomes 1, so a one-pixel
		// gap is still reserved.
		return Math.max(size, 1);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			// The space goes after the item, so the last item gets one too.
			outRect.set(0, 0, size(), 0);
		} else {
			outRect.set(0, 0, 0, size());
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.HORIZONTAL) {
				// The divider starts past the child's right margin, so it sits in the space
				// reserved by getItemOffsets and spans the parent's height inside its padding.
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, parent.getPaddingTop(), left + size(),
						parent.getHeight() - parent.getPaddingBottom());
			} else {
				int top = child.getBottom() + params.bottomMargin;
				mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + size());
			}
			// Drawn for every attached child, the last one included.
			mDivider.draw(c);
		}
	}
}
