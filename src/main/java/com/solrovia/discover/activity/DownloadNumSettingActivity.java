/*
 * Lets the user choose how many offline news items to download: 10, 20, 30, 40, 50 or 100.
 * onCreate sets the title, wires six clickable rows through initView, then marks the saved choice
 * through setImageResource. A click maps the row's view ID to a count in onClick.
 * changeImageResource then shows that row's check image, hides the others, stores the count under
 * the preference key "DOWNLOAD_NUM_SELECT" and calls updateDownloadNum, which fires
 * DISCONNECT_NEWS_NUM_CHANGE with the count and closes the screen.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;

public class DownloadNumSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	
	/**
	 * changeImageResource and setImageResource act only on these six values. The code also writes
	 * them as multiples of TEN_TAG, for example 4 * TEN_TAG = 40 = FORTY_TAG, so both forms must
	 * stay equal.
	 */
	public static final int TEN_TAG = 10;
	public static final int TWENTY_TAG = 20;
	public static final int THIRTY_TAG = 30;
	
	public static final int FORTY_TAG = 40;
	public static final int FIFTY_TAG = 50;
	public static final int HUNDRED_TAG = 100;
	
	/**
	 * Holds the last clicked count. Only onClick sets it, and it is not restored from preferences.
	 */
	private  int mSelectedNum; 

	private RelativeLayout ten_num_rec, twenty_num_rec, thirty_num_rec;
	private RelativeLayout forty_num_rec, fifty_num_rec, hundred_num_rec;
	private TextView ten_num_tv, twenty_num_tv, thirty_num_tv;
	private TextView forty_num_tv, fifty_num_tv, hundred_num_tv;


	private ImageView ten_num_img, twenty_num_img, thirty_num_img;
	private ImageView forty_num_img, fifty_num_img, hundred_num_img;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_empty);
		mContext = this;
		CommonTitleUtils.setTitle(this, getString(R.string.download_setting));
		initView();
		// Must run after initView, because it uses the image fields that initView assigns.
		setImageResource();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch tests the same ID that initView used to look up the matching *_num_rec row,
		// so the two methods must keep their IDs paired. The clicked row's ID, not its label,
		// decides the count.
		if (id == com.solrovia.toutiaonews.R.id.tag_name) {// 10
			mSelectedNum = TEN_TAG;
			changeImageResource(mSelectedNum);

		} else if (id == com.chandu.lib.R.id.scroll_tab_1) {// 20
			mSelectedNum = TWENTY_TAG;
			changeImageResource(mSelectedNum);

		} else if (id == R.id.download_progress_status) {// 30
			mSelectedNum = THIRTY_TAG;
			changeImageResource(mSelectedNum);

		} else if (id == R.id.ten_num_tv) {// 40
			mSelectedNum = FORTY_TAG;
			changeImageResource(mSelectedNum);

		} else if (id == R.id.twenty_num_tv) {// 50
			mSelectedNum = FIFTY_TAG;
			changeImageResource(mSelectedNum);

		} else if (id == R.id.thirty_num_tv) {// 100
			mSelectedNum = HUNDRED_TAG;
			changeImageResource(mSelectedNum);

		}

	}

	/**
	 * 初始化各个视图
	 */

	public void initView() {
		// Each image, row and label is found under the ID given here; the image is the check mark
		// shown beside the selected count.
		ten_num_img = (ImageView) findViewById(R.id.loading_layer);
		twenty_num_img = (ImageView) findViewById(R.id.download_name);
		thirty_num_img = (ImageView) findViewById(R.id.ten_num_rec);
		forty_num_img = (ImageView) findViewById(R.id.twenty_num_rec);
		fifty_num_img = (ImageView) findViewById(R.id.thirty_num_rec);
		hundred_num_img = (ImageView) findViewById(R.id.forty_num_rec);

		ten_num_rec = (RelativeLayout) findViewById(com.solrovia.toutiaonews.R.id.tag_name);
		twenty_num_rec = (RelativeLayout) findViewById(com.chandu.lib.R.id.scroll_tab_1);
		thirty_num_rec = (RelativeLayout) findViewById(R.id.download_progress_status);
		forty_num_rec = (RelativeLayout) findViewById(R.id.ten_num_tv);
		fifty_num_rec = (RelativeLayout) findViewById(R.id.twenty_num_tv);
		hundred_num_rec = (RelativeLayout) findViewById(R.id.thirty_num_tv);

		ten_num_tv = (TextView) findViewById(R.id.head);
		twenty_num_tv = (TextView) findViewById(R.id.expandable_toggle_button);
		thirty_num_tv = (TextView) findViewById(R.id.download_status);
		forty_num_tv = (TextView) findViewById(R.id.ten_num_img);
		fifty_num_tv = (TextView) findViewById(R.id.twenty_num_img);
		hundred_num_tv = (TextView) findViewById(R.id.thirty_num_img);
		
		// R.string.setting_download_num takes the count as its format argument, so TEN_TAG fills
		// it with 10.
		ten_num_tv.setText(mContext.getString(R.string.setting_download_num,Integer.valueOf(TEN_TAG)));
		twenty_num_tv.setText(mContext.getString(R.string.setting_download_num,Integer.valueOf(TWENTY_TAG)));
		thirty_num_tv.setText(mContext.getString(R.string.setting_download_num,Integer.valueOf(THIRTY_TAG)));

		forty_num_tv.setText(mContext.getString(R.string.setting_download_num,
				Integer.valueOf(4 * TEN_TAG)));
		fifty_num_tv.setText(mContext.getString(R.string.setting_download_num,
				Integer.valueOf(5 * TEN_TAG)));
		hundred_num_tv.setText(mContext.getString(R.string.setting_download_num,
				Integer.valueOf(10 * TEN_TAG)));

		// All six rows share this activity as their listener, so onClick tells them apart by view
		// ID alone.
		ten_num_rec.setOnClickListener(this);
		twenty_num_rec.setOnClickListener(this);
		thirty_num_rec.setOnClickListener(this);
		forty_num_rec.setOnClickListener(this);
		fifty_num_rec.setOnClickListener(this);
		hundred_num_rec.setOnClickListener(this);

	}

	/**
	 * Shows the check image for the stored count and changes no other image, so the rest keep the
	 * visibility the layout gives them. When the key is unset, the default -1 matches no option,
	 * as does any stored value outside the six, and the 30 row is marked instead. The preference
	 * is read again in each else-if, up to six reads for that fallback case.
	 */
	public void setImageResource() {
		if (PreferenceUtil.getInteger(mContext, "DOWNLOAD_NUM_SELECT",
				-1) == TEN_TAG) {
			ten_num_img.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInteger(mContext,
				"DOWNLOAD_NUM_SELECT", -1) == 2 * TEN_TAG) {
			twenty_num_img.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInteger(mContext,
				"DOWNLOAD_NUM_SELECT", -1) == 3 * TEN_TAG) {
			thirty_num_img.setVisibility(View.VISIBLE);

		} else if (PreferenceUtil.getInteger(mContext,
				"DOWNLOAD_NUM_SELECT", -1) ==  4 *TEN_TAG) {
			forty_num_img.setVisibility(View.VISIBLE);
		} else if (PreferenceUtil.getInteger(mContext,
				"DOWNLOAD_NUM_SELECT", -1) == 5 * TEN_TAG) {
			fifty_num_img.setVisibility(View.VISIBLE);

		} else if (PreferenceUtil.getInteger(mContext,
				"DOWNLOAD_NUM_SELECT", -1) == 10 * TEN_TAG) {
			hundred_num_img.setVisibility(View.VISIBLE);

		} else {
			thirty_num_img.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 改变image资源
	 * 
	 * @param adjust
	 */
	public void changeImageResource(int adjust) {
		// Marks exactly one row: shows its image, hides the other five, saves the count and
		// notifies listeners. A value other than the six options does nothing at all; it is not
		// saved, no event fires and the screen stays open.
		if (adjust == TEN_TAG) {
			ten_num_img.setVisibility(View.VISIBLE);
			twenty_num_img.setVisibility(View.GONE);
			thirty_num_img.setVisibility(View.GONE);
			forty_num_img.setVisibility(View.GONE);
			fifty_num_img.setVisibility(View.GONE);
			hundred_num_img.setVisibility(View.GONE);
			// Saved before updateDownloadNum because that call finishes the activity;
			// setImageResource reads this value on the next visit.
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", TEN_TAG);

			updateDownloadNum(TEN_TAG);

		} else if (adjust == 2 * TEN_TAG) {
			ten_num_img.setVisibility(View.GONE);
			twenty_num_img.setVisibility(View.VISIBLE);
			thirty_num_img.setVisibility(View.GONE);
			forty_num_img.setVisibility(View.GONE);
			fifty_num_img.setVisibility(View.GONE);
			hundred_num_img.setVisibility(View.GONE);
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", 2 * TEN_TAG);
			updateDownloadNum(2 * TEN_TAG);
		} else if (adjust == 3 * TEN_TAG) {
			ten_num_img.setVisibility(View.GONE);
			twenty_num_img.setVisibility(View.GONE);
			thirty_num_img.setVisibility(View.VISIBLE);
			forty_num_img.setVisibility(View.GONE);
			fifty_num_img.setVisibility(View.GONE);
			hundred_num_img.setVisibility(View.GONE);
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", 3 * TEN_TAG);
			updateDownloadNum(3 * TEN_TAG);
		}else if (adjust == 4 * TEN_TAG) {
			ten_num_img.setVisibility(View.GONE);
			twenty_num_img.setVisibility(View.GONE);
			thirty_num_img.setVisibility(View.GONE);
			forty_num_img.setVisibility(View.VISIBLE);
			fifty_num_img.setVisibility(View.GONE);
			hundred_num_img.setVisibility(View.GONE);
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", 4 * TEN_TAG);
			updateDownloadNum(4 * TEN_TAG);
		}else if (adjust == 5 * TEN_TAG) {
			ten_num_img.setVisibility(View.GONE);
			twenty_num_img.setVisibility(View.GONE);
			thirty_num_img.setVisibility(View.GONE);
			forty_num_img.setVisibility(View.GONE);
			fifty_num_img.setVisibility(View.VISIBLE);
			hundred_num_img.setVisibility(View.GONE);
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", 5 * TEN_TAG);
			updateDownloadNum(5 * TEN_TAG);
		}else if (adjust == 10 * TEN_TAG) {
			ten_num_img.setVisibility(View.GONE);
			twenty_num_img.setVisibility(View.GONE);
			thirty_num_img.setVisibility(View.GONE);
			forty_num_img.setVisibility(View.GONE);
			fifty_num_img.setVisibility(View.GONE);
			hundred_num_img.setVisibility(View.VISIBLE);
			PreferenceUtil.putInteger(mContext,
					"DOWNLOAD_NUM_SELECT", 10 * TEN_TAG);
			updateDownloadNum(10 * TEN_TAG);
		}
	}

	/**
	 * 通知离线新闻下载数量已改变
	 * @param adjust  10 20 30 40 50 100
	 */

	public void updateDownloadNum(int adjust) {
		// Receivers must read the extra key with exactly this spelling.
		Intent intent = new Intent();
		intent.putExtra("dowanloadNum", adjust);

		// Listeners registered for DISCONNECT_NEWS_NUM_CHANGE get the count in the Intent, for
		// example 50 after a tap on the fifty row.
		SystemEvent.fireEvent(SystemEventConst.DISCONNECT_NEWS_NUM_CHANGE,
				intent);
		// Closing here means a single tap both saves the choice and leaves the screen, with no
		// confirm step.
		finish();
	}
}
