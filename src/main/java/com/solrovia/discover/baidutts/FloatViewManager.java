/*
 * Shows the reading controls as one of two floating windows over the activity: a small view and a
 * centered player panel. Tapping the small view logs an analytics event, stores the tap
 * coordinates, opens the player and hides the small view. The player's shrink callback removes the
 * player and shows the small view again. isExistPlayer records which of the two is in front so
 * that showFloatview acts on the right one, and window add and remove errors are ignored.
 */
package com.solrovia.discover.baidutts;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.event.MoboEvent;

public class FloatViewManager {

	private SmallFloatView smallFloatView;
	private PlayerFloatView playerFloatView;

	private WindowManager mWindowManager;
	private Context mContext;
	private boolean isExistPlayer = false;
	private int screenHeight = 0;

	private float position_x = 0f;
	private float position_y = 0f;


	public FloatViewManager(Activity act) {
		smallFloatView = null;
		playerFloatView = null;

		mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mContext = act;

	}

	/**
	 * Uses a non-focusable window at the left edge, 480 px down; the view and its tap listener are
	 * made once and reused on later adds.
	 */
	public void addSmallFloatView() {

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.RGBA_8888);

		params.gravity = Gravity.LEFT;
		params.y = 480;

        if(smallFloatView==null) {
			smallFloatView = new SmallFloatView(mContext);
			smallFloatView.setWndowManager(mWindowManager, params);
			smallFloatView.setListener(new SmallFloatView.OpenPlayFloatViewInterface() {
				public void openPlayFloatView(float x, float y) {
					
					MoboEvent.onEvent(mContext, "101607");
					MoboAnalyticsEvent.onEvent(mContext, 101607, "101607", 0, 101607, "101607", 0,
							SystemVal.cuid, null);
					
					position_x = x;
					position_y = y;
					addPlayerFloatView();
					// Set after addPlayerFloatView, which returns at once while this flag is true.
					isExistPlayer = true;
					smallFloatView.hidAndShowView(false);
				}
			});
		}
		// addView throws when the view is already attached; the error is ignored, so a repeated
		// call leaves the window as it is.
		try{
			mWindowManager.addView(smallFloatView, params);
		} catch(Exception e) {
		}
	}

	public void removeSmallFloatView() {
		try {
			// Position data is cleared before removal, and a failure such as a view that was never
			// added is ignored.
			smallFloatView.clearPositonData();
			mWindowManager.removeViewImmediate(smallFloatView);
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing while the player is up; otherwise it adds the player centered, clearing its
	 * position each time so it reopens there.
	 */
	public void addPlayerFloatView() {
		if (isExistPlayer) {
			return;
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.RGBA_8888);
		params.gravity = Gravity.CENTER;

		if(playerFloatView==null) {
			playerFloatView = new PlayerFloatView(mContext);
			playerFloatView.setListener(new PlayerFloatView.OpenSmallFloatView() {
				// Removes the player and shows again the small view that was hidden when the
				// player opened.
				public void shrinkView() {
					removePlayerFloatView();
					if (smallFloatView != null) {
						smallFloatView.hidAndShowView(true);
					}
				}
			});

		}
		
		try {
			playerFloatView.clearPosition();
			playerFloatView.setWndowManager(mWindowManager, params);
			mWindowManager.addView(playerFloatView, params);
		} catch (Exception e) {
		}

	}

	public void removePlayerFloatView() {
		// The flag is cleared before removal, so showFloatview targets the small view even if
		// removal fails.
		isExistPlayer = false;
		try {
			mWindowManager.removeViewImmediate(playerFloatView);
		} catch (Exception e) {
		}
	}

	public void resetFloatview() {
		if (playerFloatView != null) {
			playerFloatView.reset();
		}

		if (smallFloatView != null) {
			smallFloatView.reset();
		}
	}

	/**
	 * Only the view in front, as given by isExistPlayer, is shown or hidden, and the other keeps
	 * its state.
	 */
	public void showFloatview(boolean ishow) {
		if (ishow) {

			if (isExistPlayer) {
				if (playerFloatView != null)
					playerFloatView.hidAndShowView(true);

			} else {
				if (smallFloatView != null)
					smallFloatView.hidAndShowView(true);

			}

		} else {

			if (isExistPlayer) {
				if (playerFloatView != null)
					playerFloatView.hidAndShowView(false);

			} else {
				if (smallFloatView != null)
					smallFloatView.hidAndShowView(false);

			}

		}

	}

}
