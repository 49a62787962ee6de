/*
 * Puts a spinning loading indicator on screen as a window of its own through the WindowManager,
 * and takes it off again. showWaiting inflates the layout, adds it as a window and starts the
 * rotation; cancleWaiting stops the rotation and removes the window. Both lock on the same
 * WindowManager. The waiting flag makes a second show while one is up add nothing. Every failure
 * is printed and swallowed, so callers never get an exception from either call.
 */
package com.solrovia.commonlib.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.solrovia.commonlib.R;

public class WaitingView {
    private Context context;
    private WindowManager windowManager;

    private WaitingView instance = null;
    private View waitView;
    private boolean waiting;
    private ImageView mRoundView;

    public WaitingView(Context context) {
        this.context = context;
        waiting = false;
        // The WindowManager is fetched once here and is also the lock object that show and cancel
        // share.
        this.windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public void showWaiting() {
        showWaitView();
    }

    private void showWaitView() {
        try {
            synchronized (windowManager) {
                // Only the first show since the last successful cancel inflates and adds a view.
                if (!waiting) {
                    waitView = LayoutInflater.from(context).inflate(
                            R.layout.wait_dialog, null);
                    mRoundView = (ImageView) waitView
                            .findViewById(R.id.wait_gf_loading_round);
                    hideRound();
                    // Sized to its content. The not-focusable and not-touchable flags let key and
                    // touch input go to the windows underneath, so the overlay only shows progress
                    // and blocks nothing.
                    final WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSPARENT);
                    windowManager.addView(waitView, p);
                    // Set only once attached, so a failed add leaves the overlay free to show.
                    waiting = true;
                    showRound(context);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    private void showRound(Context context) {
        // try_loading is given a linear interpolator so the spin keeps a constant speed. A layout
        // without the image id leaves mRoundView null, and then no animation starts.
        Animation roundAnim = AnimationUtils.loadAnimation(context,
                R.anim.try_loading);
        LinearInterpolator interpolator = new LinearInterpolator();
        roundAnim.setInterpolator(interpolator);
        if (mRoundView != null) {
            mRoundView.startAnimation(roundAnim);
        }
    }

    private void hideRound() {
        if (mRoundView != null) {
            mRoundView.clearAnimation();
        }
    }

    public void cancleWaiting() {
        try {
            synchronized (windowManager) {
                // With no view up, this only resets the flag. If removeView throws, the method
                // returns early, so waitView and waiting keep their values.
                if (waitView != null) {

                    try {
                        hideRound();
                        windowManager.removeView(waitView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    waitView = null;
                }
                waiting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True from a successful addView until a cancel that removes the view.
     */
    public boolean isWaiting() {
        return waiting;
    }
}
