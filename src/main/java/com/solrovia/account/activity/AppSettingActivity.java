/*
 * Presents four on/off switches whose states live in shared preferences under the keys
 * SETTING_NEW, SETTING_SPEEDUP, SETTING_CLEARUP and SETTING_BAIDUTTS, each treated as on when the
 * key is absent. onCreate binds the icons in initView, then setImageResource paints every icon
 * from its stored value. onClick flips the stored value for the tapped icon and repaints only that
 * icon. Three of the switches also record a pair of analytics events per change, and SETTING_NEW
 * additionally broadcasts NEWS_PUSH_SETTING so listeners elsewhere can react.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.account.R;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.event.MoboEvent;

/**
 * Registered as the click listener for all four icons, so onClick tells them apart by view id.
 */
public class AppSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set to this activity in onCreate before any preference access, and every preference read and
	 * write below goes through it.
	 */
	private Context mContext;
	private ImageView setting_new,setting_speedup,setting_clearup,setting_baidutts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting);
		// Must be assigned before initView and setImageResource, since setImageResource reads
		// preferences through mContext.
		mContext = this;
		CommonTitleUtils.setTitle(this, getString(R.string.app_setting));
		TiniManagerUtils.myStatusBar(this, true);
		// initView has to run before setImageResource, because the icon fields stay null until
		// findViewById assigns them.
		initView();
		setImageResource();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch reads the current value with default true, so a switch never stored before
		// counts as on. Its first tap records the "close" events, shows wifi_close and writes
		// false, and the next tap writes true and shows wifi_open.
		if (id==R.id.setting_new) {
			//开关
			boolean isOpen = PreferenceUtil.getBoolean(mContext, "SETTING_NEW", true);
			if (isOpen) {
				MoboEvent.onEvent(mContext, "100434");
				MoboAnalyticsEvent.onEvent(mContext,100434,
						"100434", 0, 100434, "100434", 0, SystemVal.cuid, null);
				setting_new.setImageResource(R.drawable.wifi_close);
				PreferenceUtil.putBoolean(mContext, "SETTING_NEW", false);
				// Fired after the new value is written, so a listener that reads SETTING_NEW sees
				// the updated state.
				SystemEvent.fireEvent(SystemEventConst.NEWS_PUSH_SETTING);
			}else {
				MoboEvent.onEvent(mContext, "100435");
				MoboAnalyticsEvent.onEvent(mContext,100435,
						"100435", 0, 100435, "100435", 0, SystemVal.cuid, null);
				setting_new.setImageResource(R.drawable.wifi_open);
				PreferenceUtil.putBoolean(mContext, "SETTING_NEW", true);
				SystemEvent.fireEvent(SystemEventConst.NEWS_PUSH_SETTING);
			}
		}else if (id==R.id.setting_speedup) {
			//开关
			boolean isOpen = PreferenceUtil.getBoolean(mContext, "SETTING_SPEEDUP", true);
			if (isOpen) {
				MoboEvent.onEvent(mContext, "100437");
				MoboAnalyticsEvent.onEvent(mContext, 100437,
						"100437", 0, 100437, "100437", 0, SystemVal.cuid, null);
				setting_speedup.setImageResource(R.drawable.wifi_close);
				PreferenceUtil.putBoolean(mContext, "SETTING_SPEEDUP", false);
			}else {
				MoboEvent.onEvent(mContext, "100436");
				MoboAnalyticsEvent.onEvent(mContext, 100436,
						"100436", 0, 100436, "100436", 0, SystemVal.cuid, null);
				setting_speedup.setImageResource(R.drawable.wifi_open);
				PreferenceUtil.putBoolean(mContext, "SETTING_SPEEDUP", true);
			}
		}else if (id==R.id.setting_clearup) {
			//开关
			boolean isOpen = PreferenceUtil.getBoolean(mContext, "SETTING_CLEARUP", true);
			if (isOpen) {
				MoboEvent.onEvent(mContext, "100439");
				MoboAnalyticsEvent.onEvent(mContext, 100439,
						"100439", 0, 100439, "100439", 0, SystemVal.cuid, null);
				setting_clearup.setImageResource(R.drawable.wifi_close);
				PreferenceUtil.putBoolean(mContext, "SETTING_CLEARUP", false);
			}else {
				MoboEvent.onEvent(mContext, "100438");
				MoboAnalyticsEvent.onEvent(mContext, 100438,
						"100438", 0, 100438, "100438", 0, SystemVal.cuid, null);
				setting_clearup.setImageResource(R.drawable.wifi_open);
				PreferenceUtil.putBoolean(mContext, "SETTING_CLEARUP", true);
			}
		}else if (id==R.id.setting_baidutts) {
			//开关
			boolean isOpen = PreferenceUtil.getBoolean(mContext, "SETTING_BAIDUTTS", true);
			// The setting_baidutts switch only toggles its preference and icon, with no analytics
			// events and no system event.
			if (isOpen) {
				setting_baidutts.setImageResource(R.drawable.wifi_close);
				PreferenceUtil.putBoolean(mContext, "SETTING_BAIDUTTS", false);
			}else {
				setting_baidutts.setImageResource(R.drawable.wifi_open);
				PreferenceUtil.putBoolean(mContext, "SETTING_BAIDUTTS", true);
			}
		}
	}
	public void initView() {
		setting_baidutts = (ImageView) findViewById(R.id.setting_baidutts);
		setting_new = (ImageView) findViewById(R.id.setting_new);
		setting_speedup = (ImageView) findViewById(R.id.setting_speedup);
		setting_clearup = (ImageView) findViewById(R.id.setting_clearup);
		setting_baidutts.setOnClickListener(this);
		setting_new.setOnClickListener(this);
		setting_speedup.setOnClickListener(this);
		setting_clearup.setOnClickListener(this);
	}
	
	/**
	 * Called once from onCreate. It shows wifi_open for true and wifi_close for false, using the
	 * same keys and default true as onClick so the screen and the stored state agree.
	 */
	public void setImageResource() {
		//开关
		boolean isOpenNew = PreferenceUtil.getBoolean(mContext, "SETTING_NEW", true);
		if (isOpenNew) {
			setting_new.setImageResource(R.drawable.wifi_open);
		}else {
			setting_new.setImageResource(R.drawable.wifi_close);
		}
		//开关
		boolean isOpenSpeedup = PreferenceUtil.getBoolean(mContext, "SETTING_SPEEDUP", true);
		if (isOpenSpeedup) {
			setting_speedup.setImageResource(R.drawable.wifi_open);
		}else {
			setting_speedup.setImageResource(R.drawable.wifi_close);
		}
		//开关
		boolean isOpenClearup = PreferenceUtil.getBoolean(mContext, "SETTING_CLEARUP", true);
		if (isOpenClearup) {
			setting_clearup.setImageResource(R.drawable.wifi_open);
		}else {
			setting_clearup.setImageResource(R.drawable.wifi_close);
		}
		boolean isOpenBaidutts = PreferenceUtil.getBoolean(mContext, "SETTING_BAIDUTTS", true);
		if (isOpenBaidutts) {
			setting_baidutts.setImageResource(R.drawable.wifi_open);
		}else {
			setting_baidutts.setImageResource(R.drawable.wifi_close);
		}
	}
}
