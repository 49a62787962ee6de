package com.solrovia.commonlib.ui.timessquare;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One day of a MonthView: the day number, a check mark for a marked day and a background for today,
 * in the views a DayViewAdapter gave it.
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

	/** Shows day (1-31), or nothing for 0 (a blank cell before or after the month). */
	void setDay(int day, boolean checked, boolean today) {
		mDayOfMonthTextView.setText(day > 0 ? String.valueOf(day) : "");
		mDayOfMonthImageView.setVisibility(checked ? View.VISIBLE : View.GONE);
		mTodayBgView.setVisibility(today ? View.VISIBLE : View.GONE);
	}
}
