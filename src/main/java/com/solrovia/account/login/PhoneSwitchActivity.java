/*
 * Shows the phone number already bound to the account and lets the user start binding a different
 * one. The number comes from the "phone" extra of the launching Intent and is shown through a
 * formatted string. Tapping the switch button logs the event to both analytics services and then
 * opens PhoneBoundActivity.
 */
package com.solrovia.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.toolbox.utils.StringUtils;

/**
 * 已绑定手机切换手机Activity
 */
public class PhoneSwitchActivity extends BaseActivity implements View.OnClickListener {
	private TextView cur_phone;
	private String phone;
	private Button switch_phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_switch_layout);
		initView();
		TiniManagerUtils.myStatusBar(this, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.switch_phone) {
			MoboEvent.onEvent(this, "100311");//已绑定手机页点击切换手机次数
			MoboAnalyticsEvent.onEvent(this, 100311, "100311", 0, 100311, "100311", 0, SystemVal.cuid, null);//已绑定手机页点击切换手机次数
			switchPhone();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		try {
			Intent intent = getIntent();
			// phone is null when the extra is absent, and it is passed through nullToString before
			// being formatted into the label.
			phone = intent.getStringExtra("phone");
		} catch (Exception e) {
		}
		CommonTitleUtils.setTitle(this, getString(R.string.phone_bound_title));
		cur_phone = (TextView) findViewById(R.id.cur_phone);
		switch_phone = (Button) findViewById(R.id.switch_phone);
		switch_phone.setOnClickListener(this);
		cur_phone.setText(getString(R.string.phone_bound_current, StringUtils.nullToString(phone)));
	}

	/**
	 * 切换手机
	 */
	private void switchPhone() {
		Intent intent = new Intent(this, PhoneBoundActivity.class);
		startActivity(intent);
	}

}
