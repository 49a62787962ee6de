/*
 * Wraps CountDownTimer so that each tick and the finish go to one listener together with the
 * TextView given at construction. The caller sets the listener and starts the timer with
 * CountDownTimer's start.
 */
package com.solrovia.account.business;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A countdown that hands its TextView to the listener on each tick and at the end (the key is the
 * caller's; it tags the view itself).
 */
public class TimeCount extends CountDownTimer {

	public interface OnTickListener {
		void onTick(TextView textView, long millisUntilFinished);

		void onFinish(TextView textView);
	}

	private TextView mTextView;
	private OnTickListener mListener;

	public TimeCount(String key, long millisInFuture, long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
	}

	public void setOnTickListener(OnTickListener listener) {
		mListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// With no listener set, ticks pass silently while the timer keeps running; a listener set
		// later receives the ticks from then on.
		if (mListener != null) {
			mListener.onTick(mTextView, millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if (mListener != null) {
			mListener.onFinish(mTextView);
		}
	}
}
