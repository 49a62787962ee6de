package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The shared title bar (layout common_title_bar: head_background, back, titleTV): its title, the
 * back button that closes the screen, and its night/day colours.
 */
public class CommonTitleUtils {

	/** Night value of the "currentMode" extra of NIGHT_MODE (1 is day). */
	private static final int MODE_NIGHT = 2;

	public static void setTitle(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.titleTV)).setText(title);
		View back = activity.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	/** Restyles the title bar and the screen's main layout for mode 2 (night) or 1 (day). */
	public static void setNightMode(Activity activity, RelativeLayout mainLayout, int mode) {
		boolean night = mode == MODE_NIGHT;
		mainLayout.setBackgroundResource(night ? R.color.common_page_bg_night : R.color.common_page_bg);
		activity.findViewById(R.id.head_background).setBackgroundResource(
				night ? R.color.common_title_bg_night : R.color.common_title_bg);
		TextView title = (TextView) activity.findViewById(R.id.titleTV);
		title.setTextColor(activity.getResources().getColor(
				night ? R.color.common_title_text_night : R.color.common_title_text));
		((ImageView) activity.findViewById(R.id.back)).setImageResource(
				night ? R.drawable.common_title_back_night : R.drawable.common_title_back);
	}
}
