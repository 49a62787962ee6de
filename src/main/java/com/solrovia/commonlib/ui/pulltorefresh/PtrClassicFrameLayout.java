package com.solrovia.commonlib.ui.pulltorefresh;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.PreferenceUtil;

/**
 * A PtrFrameLayout with the app's usual header: a spinner and a line saying what a release does,
 * plus when the related screen last refreshed.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private static final String KEY_LAST_UPDATE = "ptr_last_update_";

	private final ProgressBar mProgress;
	private final TextView mText;
	/** Preference key of the last refresh time; null when no object was related. */
	private String mLastUpdateKey;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.lists_refresh_header, null);
		mProgress = (ProgressBar) header.findViewById(R.id.lists_header_progress);
		mText = (TextView) header.findViewById(R.id.lists_header_text);
		setHeaderView(header);
		onUIStateChange(STATE_IDLE);
	}

	/** The last refresh time is kept per class of this object (e.g. the screen) and shown in the header. */
	public void setLastUpdateTimeRelateObject(Object object) {
		mLastUpdateKey = KEY_LAST_UPDATE + object.getClass().getName();
		onUIStateChange(STATE_IDLE);
	}

	@Override
	protected void onUIStateChange(int state) {
		mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mText.setText(R.string.lists_refreshing);
		} else if (state == STATE_COMPLETE) {
			if (mLastUpdateKey != null) {
				PreferenceUtil.putLong(getContext(), mLastUpdateKey, System.currentTimeMillis());
			}
			mText.setText(R.string.ptr_refresh_complete);
		} else {
			showPullText(false);
		}
	}

	@Override
	protected void onUIPositionChange(boolean overRefreshLine) {
		showPullText(overRefreshLine);
	}

	private void showPullText(boolean overRefreshLine) {
		String text = getContext().getString(overRefreshLine ? R.string.lists_release_refresh : R.string.lists_pull_refresh);
		long last = mLastUpdateKey == null ? 0 : PreferenceUtil.getLong(getContext(), mLastUpdateKey, 0);
		if (last > 0) {
			text += "\n" + getContext().getString(R.string.ptr_last_update,
					DateFormat.format("MM-dd HH:mm", last));
		}
		mText.setText(text);
	}
}
