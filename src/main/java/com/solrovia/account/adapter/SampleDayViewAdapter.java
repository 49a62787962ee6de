/*
 * Inflates the custom day layout into each calendar cell and registers its date text, check image
 * and today background image with that cell.
 */
package com.solrovia.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.commonlib.ui.timessquare.CalendarCellView;
import com.solrovia.commonlib.ui.timessquare.DayViewAdapter;

public class SampleDayViewAdapter implements DayViewAdapter {
    /**
     * Overwritten by every makeCellView call, so these fields hold only the most recent cell's
     * views.
     */
    private TextView mTextView;
    private ImageView mImageView;
    private ImageView mImageViewTodayBg;

    @Override
    public void makeCellView(CalendarCellView parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_view_custom, null);

        parent.addView(view);
        mTextView = (TextView) view.findViewById(R.id.day_view);
        mImageView = (ImageView) view.findViewById(R.id.img_check);
        mImageViewTodayBg = (ImageView) view.findViewById(R.id.img_today_bg);
        parent.setDayOfMonthTextView(mTextView);
        parent.setDayOfMonthImageView(mImageView);
        parent.setDayOfMonthForTodayBg(mImageViewTodayBg);
    }
}
