/*
 * A floating button in its own window that the user can drag or tap. A touch moves the window once
 * it passes the touch slop; a touch that never passes the slop is a tap, and it asks the listener
 * to open the player panel at the button's window position. setWndowManager must be called before
 * any touch, because onTouchEvent reads and writes the layout params passed to it. From
 * construction on, play-state events keep the button's selected state in step with reading.
 */
package com.solrovia.discover.baidutts;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.discover.R;

/**
 * The small floating "listen" button. It can be dragged about the window; a tap opens the player
 * panel. It is marked (selected) while news is being read.
 */
public class SmallFloatView extends FrameLayout implements SystemEventListener {

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mlp;
	private OpenPlayFloatViewInterface mListener;
	private View mButton;
	/**
	 * Distance in pixels a finger must move before a touch becomes a drag.
	 */
	private int mTouchSlop;

	/** Raw finger position and window offset at ACTION_DOWN; -1 when no touch is under way. */
	private float mDownRawX = -1;
	private float mDownRawY = -1;
	/**
	 * Window position (mlp.x, mlp.y) at ACTION_DOWN. Each move places the window relative to this
	 * point rather than to the last move, so rounding never adds up.
	 */
	private int mDownX;
	private int mDownY;
	/**
	 * Once set it stays set until the touch ends, so a finger that comes back inside the slop
	 * keeps dragging, and the release does not count as a tap.
	 */
	private boolean mDragging = false;

	public SmallFloatView(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.small_floatview_layout, null);
		mButton = view.findViewById(R.id.small_float_btn);
		addView(view);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		SystemEvent.addListener(SystemEventConst.BAIDUTTS_PLAY_STATE, this);
	}

	public void setWndowManager(WindowManager wm, WindowManager.LayoutParams lp) {
		mWindowManager = wm;
		mlp = lp;
	}

	public void setListener(OpenPlayFloatViewInterface listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so this view keeps receiving the rest of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownRawX = event.getRawX();
			mDownRawY = event.getRawY();
			mDownX = mlp.x;
			mDownY = mlp.y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down is ignored.
			if (mDownRawX < 0) {
				break;
			}
			// Example: down at raw x 100 with mlp.x 20 and a slop of 8. A move to raw x 130 gives
			// dx 30, which is past the slop, so mlp.x becomes 50.
			float dx = event.getRawX() - mDownRawX;
			float dy = event.getRawY() - mDownRawY;
			if (mDragging || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mDragging = true;
				mlp.x = mDownX + (int) dx;
				mlp.y = mDownY + (int) dy;
				mWindowManager.updateViewLayout(this, mlp);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDownRawX >= 0 && !mDragging && mListener != null) {
				mListener.openPlayFloatView(mlp.x, mlp.y);
			}
			// Cleared after every release, whether it was a tap or a drag.
			clearPositonData();
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPositonData();
			break;
		}
		return true;
	}

	/** Forgets a touch under way, so the next one starts afresh. */
	public void clearPositonData() {
		mDownRawX = -1;
		mDownRawY = -1;
		mDragging = false;
	}

	/** Back to the not-reading look. */
	public void reset() {
		mButton.setSelected(false);
	}

	public void hidAndShowView(boolean isShow) {
		setVisibility(isShow ? VISIBLE : GONE);
	}

	@Override
	public void onEvent(SystemEventConst id, Intent param) {
		if (id == SystemEventConst.BAIDUTTS_PLAY_STATE && param != null) {
			// Events without a state extra are ignored. Any state other than STATE_PLAY unmarks
			// the button.
			int state = param.getIntExtra("state", -1);
			if (state != -1) {
				mButton.setSelected(state == BaiduTTSBusiness.STATE_PLAY);
			}
		}
	}

	public interface OpenPlayFloatViewInterface {
		void openPlayFloatView(float x, float y);
	}
}
