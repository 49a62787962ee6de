package com.solrovia.commonlib.ui.timessquare;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One day cell of a calendar: holds the day number, check mark and today background views that a
 * DayViewAdapter made for it.
 */
public class CalendarCellView extends FrameLayout {

	private TextView mDayOfMonthTextView;
	private ImageView mDayOfMonthImageView;
	private ImageView mTodayBgView;

	public CalendarCellView(Context context) {
		super(context);
	}

	public void setDayOfMonthTextView(TextView textView) {
		mDayOfMonthTextView = textView;
	}

	public void setDayOfMonthImageView(ImageView imageView) {
		mDayOfMonthImageView = imageView;
	}

	public void setDayOfMonthForTodayBg(ImageView imageView) {
		mTodayBgView = imageView;
	}
}
