package com.solrovia.commonlib.ui.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

import java.util.Calendar;

/**
 * A plain month grid: a row of week-day names, then one row of seven CalendarCellViews per week
 * (weeks start on Sunday). The cells' content comes from the DayViewAdapter; days can be checked,
 * one can be marked as today, and a tap on a day is reported.
 */
public class MonthView extends LinearLayout {

	/** A day of the shown month was tapped. */
	public interface OnDayClickListener {
		void onDayClick(int day);
	}

	private DayViewAdapter mDayViewAdapter;
	private OnDayClickListener mOnDayClickListener;

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDayViewAdapter(DayViewAdapter adapter) {
		mDayViewAdapter = adapter;
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		mOnDayClickListener = listener;
	}

	/**
	 * Shows month (1-12) of year. Bit d-1 of checkedDays checks day d; today is the day of the month
	 * to mark as today, 0 for none.
	 */
	public void init(int year, int month, int checkedDays, int today) {
		removeAllViews();
		Context context = getContext();
		LinearLayout names = new LinearLayout(context);
		for (String name : getResources().getStringArray(R.array.calendar_week_days)) {
			TextView view = new TextView(context);
			view.setText(name);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(getResources().getColor(R.color.purse_text_light));
			names.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		int cells = (offset + days + 6) / 7 * 7;
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.calendar_cell_height);
		LinearLayout week = null;
		for (int i = 0; i < cells; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(context);
				addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			CalendarCellView cell = new CalendarCellView(context);
			mDayViewAdapter.makeCellView(cell);
			final int day = i - offset + 1;
			if (day >= 1 && day <= days) {
				cell.setDay(day, (checkedDays & (1 << (day - 1))) != 0, day == today);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnDayClickListener != null) {
							mOnDayClickListener.onDayClick(day);
						}
					}
				});
			} else {
				cell.setDay(0, false, false);
			}
			week.addView(cell, new LayoutParams(0, cellHeight, 1));
		}
	}
}
