/*
 * Starts a drag from the long-click listener, using the down point recorded in dispatchTouchEvent.
 * While mDragPosition is valid, onTouchEvent takes every event, asks the adapter to reorder
 * whenever the finger crosses into another cell, and redraws; dispatchDraw paints the snapshot
 * over the children. Up or cancel ends the drag and shows every cell again.
 */
package com.solrovia.discover.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items are dragged to a new place after a long press. Its adapter is a
 * DragGridBaseAdapter: while the finger moves, the item is moved to the cell under the finger, its
 * cell is blanked and a picture of it follows the finger.
 */
public class DragGridView extends GridView {

	/**
	 * INVALID_POSITION while no drag runs; otherwise the position the dragged item holds now,
	 * which changes as the adapter moves it.
	 */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	/**
	 * Recorded on every down in dispatchTouchEvent, because the long-click callback gives no touch
	 * point.
	 */
	private int mDownX;
	private int mDownY;
	private int mMoveX;
	private int mMoveY;
	/** Where in the dragged cell the finger is. */
	private int mOffsetX;
	private int mOffsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	private DragGridBaseAdapter dragAdapter() {
		return (DragGridBaseAdapter) getAdapter();
	}

	private void startDrag(View view, int position) {
		mDragPosition = position;
		// Sizes are kept at least 1 because createBitmap throws for a zero width or height, as
		// with a cell not yet laid out.
		mDragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		// The finger's offset inside the cell, so the picture stays under the finger at the spot
		// where it was grabbed instead of jumping to its corner.
		mOffsetX = mDownX - view.getLeft();
		mOffsetY = mDownY - view.getTop();
		mMoveX = mDownX;
		mMoveY = mDownY;
		dragAdapter().setHideItem(position);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// dispatchTouchEvent sees the down before the grid handles it, so the point is there
			// by the time the long press fires.
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) ev.getX();
			mMoveY = (int) ev.getY();
			int target = pointToPosition(mMoveX, mMoveY);
			// Moving over a gap between cells, or over the dragged item's own place, changes
			// nothing.
			if (target != INVALID_POSITION && target != mDragPosition) {
				Object dragged = getAdapter().getItem(mDragPosition);
				dragAdapter().reorderItems(mDragPosition, target);
				// The adapter may refuse, so the drag follows the item only when the object now at
				// target is the one dragged: dragging from 2 to 5 sets mDragPosition to 5 only if
				// the adapter really moved it there.
				if (getAdapter().getItem(target) == dragged) {
					mDragPosition = target;
				}
				dragAdapter().setHideItem(mDragPosition);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			mDragBitmap = null;
			dragAdapter().setHideItem(INVALID_POSITION);
			// The list's own touch state ends with the gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			invalidate();
			break;
		}
		// Every event is consumed during a drag, so the grid does not scroll under the finger.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the picture lies on top of them.
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
		}
	}
}
