/*
 * Shows the session user's avatar, nick, account, bound phone and password state, and shows them
 * again in onResume so changes made on the screens it opens appear on return. A tap on the phone
 * row opens PhoneBoundActivity when no phone is stored for the account, or PhoneSwitchActivity
 * with the current number. A tap on the password row opens ResetPasswardActivity with the account
 * and haspws.
 */
package com.solrovia.account.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.login.PhoneBoundActivity;
import com.solrovia.account.login.PhoneSwitchActivity;
import com.solrovia.account.login.ResetPasswardActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;

/**
 * The logged-in user's info (started from the Me tab's avatar): avatar, nick, account, the bound
 * phone (to bind or switch it) and the password entry (change it, or set one).
 */
public class UserInforActivity extends BaseActivity implements View.OnClickListener {

	private RoundImageViewByXfermode mHeader;
	private TextView mNick;
	private TextView mAccount;
	private TextView mPhone;
	private TextView mPwdLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_infor_layout);
		CommonTitleUtils.setTitle(this, getString(R.string.me_info_title));
		mHeader = (RoundImageViewByXfermode) findViewById(R.id.user_header);
		mNick = (TextView) findViewById(R.id.user_nick);
		mAccount = (TextView) findViewById(R.id.user_account);
		mPhone = (TextView) findViewById(R.id.user_phone);
		mPwdLabel = (TextView) findViewById(R.id.user_pwd_label);
		findViewById(R.id.user_phone_layout).setOnClickListener(this);
		findViewById(R.id.user_pwd_layout).setOnClickListener(this);
		TiniManagerUtils.myStatusBar(this, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown again on every return, so a new phone or password state appears.
		showUserInfo();
	}

	private void showUserInfo() {
		// Needs a held session, since info is used without a null check.
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		UserData.setHeaderImg(mHeader, info.headurl);
		// An empty nick falls back to the account.
		mNick.setText(TextUtils.isEmpty(info.nick) ? info.account : info.nick);
		mAccount.setText(info.account);
		String phone = PhoneBoundActivity.getBoundPhone(this, info.account);
		if (TextUtils.isEmpty(phone)) {
			mPhone.setText(R.string.me_info_phone_none);
		} else {
			// The masked form from getPwdMobile is shown when it is not empty; otherwise the raw
			// number is shown.
			String masked = UserData.getPwdMobile(phone);
			mPhone.setText(TextUtils.isEmpty(masked) ? phone : masked);
		}
		// haspws 1 means a password is set, so the row offers to change it; any other value offers
		// to set one.
		mPwdLabel.setText(info.haspws == 1 ? R.string.user_reset_pwd : R.string.me_set_pwd);
	}

	@Override
	public void onClick(View v) {
		// Read again on every tap rather than kept from onCreate, so the latest session is used.
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		if (v.getId() == R.id.user_phone_layout) {
			String phone = PhoneBoundActivity.getBoundPhone(this, info.account);
			if (TextUtils.isEmpty(phone)) {
				startActivity(new Intent(this, PhoneBoundActivity.class));
			} else {
				Intent intent = new Intent(this, PhoneSwitchActivity.class);
				// Passed so the switch screen starts from the current number.
				intent.putExtra(UserData.DATA_PHONE, phone);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.user_pwd_layout) {
			Intent intent = new Intent(this, ResetPasswardActivity.class);
			intent.putExtra(UserData.DATA_ACCOUNT, info.account);
			// Lets the reset screen tell a change of password from a first setting.
			intent.putExtra(UserData.DATA_HADPWD, info.haspws);
			startActivity(intent);
		}
	}
}
