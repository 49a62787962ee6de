/*
 * Lets the signed-in user set a new password, asking for the current one only when the launching
 * Intent marks the account as already having a password (haspwd == 1). A save tap runs
 * checkOldPassword, then the local checks in resetPassword, then setPasswardServer.
 * setPasswardServer sends the old and new passwords through AccountBusiness.resetPwd while a
 * waiting view is shown. On success the session record is flagged as having a password, stored
 * through UserSessionInfoDao, and the screen closes. On failure the screen stays open and shows
 * the server message.
 */
package com.solrovia.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.provider.UserSessionInfoDao;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.WaitingView;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * 修改密码
 */
public class ResetPasswardActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView commonBack;
	private TextView right_view_save;
	private EditText first_passward;
	private EditText second_passward;
	private EditText old_passward;
	private LinearLayout old_passward_layout;
	private String currentAccount;
	private TextView current_account;
	private WaitingView mWaitingView;
	private TextView forget_ps;
	private int hasPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_reset_passward);
		try {
			currentAccount = getIntent().getStringExtra("account");
			// Defaults to 0 when the extra is missing, and 0 hides the old-password field.
			hasPwd = getIntent().getIntExtra("haspwd", 0);// 是否已设置密码
		} catch (Exception e) {
		}
		// initView reads hasPwd, so the extras must be read first.
		initView();
		TiniManagerUtils.myStatusBar(this, true);
		// Created after initView; the click handlers that use it run only after onCreate has
		// returned.
		mWaitingView = new WaitingView(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.register) { // 保存
			checkOldPassword();
		} else if (id == R.id.common_back) { // 取消
			finish();
		} else if (id == R.id.forget_ps) { // 忘记密码
			// Opens the password recovery path from UserData, then logs the tap.
			UserData.showEmailPassword(this);
			MoboAnalyticsEvent.onEvent(this, 100318, "100318", 0, 100318,
					"100318", 0, SystemVal.cuid, null);// 更改密码页点击忘记密码次数
		}
	}

	@Override
	public void onDestroy() {
		if (mWaitingView != null) {
			mWaitingView.cancleWaiting();
		}
		super.onDestroy();
	}

	private void initView() {
		View view = findViewById(R.id.layout_top);
		TextView nameLabel = (TextView) view.findViewById(R.id.name_label);
		nameLabel.setText(R.string.user_reset_pwd);
		commonBack = (ImageView) view.findViewById(R.id.common_back);
		commonBack.setVisibility(View.VISIBLE);
		commonBack.setOnClickListener(this);
		right_view_save = (TextView) view.findViewById(R.id.register);
		right_view_save.setVisibility(View.VISIBLE);
		right_view_save.setText(R.string.clean_onekey_end);
		right_view_save.setOnClickListener(this);

		old_passward = (EditText) findViewById(R.id.old_passward);
		old_passward_layout = (LinearLayout) findViewById(R.id.old_passward_layout);
		if (hasPwd == 1) {// 已设置密码时需要输入旧密码
			old_passward_layout.setVisibility(View.VISIBLE);
		} else {
			old_passward_layout.setVisibility(View.GONE);
		}
		current_account = (TextView) findViewById(R.id.current_account);
		current_account.setText(currentAccount);

		first_passward = (EditText) findViewById(R.id.first_passward);
		second_passward = (EditText) findViewById(R.id.second_passward);

		forget_ps = (TextView) findViewById(R.id.forget_ps);
		forget_ps.getPaint().setAntiAlias(true); // 去除锯齿
		forget_ps.setOnClickListener(this);
	}

	private void checkOldPassword() {
		// The visibility set from hasPwd in initView decides whether an old password is required.
		// When the field is hidden, an empty string is sent as the old password.
		if (old_passward != null
				&& old_passward_layout.getVisibility() == View.VISIBLE) {
			String passward = old_passward.getText().toString();
			if (TextUtils.isEmpty(passward)) {
				ToastUtil.showToast(this, R.string.reset_hint_old_pwd);
			} else {
				resetPassword(passward);
			}
		} else {
			resetPassword("");
		}
	}

	private void resetPassword(String passward) {
		if (first_passward != null && second_passward != null) {
			String new_pwd = first_passward.getText().toString();
			String again_pwd = second_passward.getText().toString();
			// The checks run in a fixed order and stop at the first failure: length 6 to 12, then
			// equality with the confirmation field, then the UserData.ispass format rule. For
			// example, "abc12" fails on length before any mismatch is reported, and a 13-character
			// entry fails the upper bound.
			if (new_pwd.length() < 6) {
				ToastUtil.showToast(this,
						R.string.pwd_min_lengh);
				first_passward.requestFocus();
			} else if (new_pwd.length() > 12) {
				ToastUtil.showToast(this,
						R.string.pwd_max_lengh);
				first_passward.requestFocus();
			} else if (!new_pwd.equals(again_pwd)) {
				ToastUtil.showToast(this,
						R.string.pwd_no_match);
				first_passward.requestFocus();
			} else if (!UserData.ispass(new_pwd)) {
				ToastUtil.showToast(this, R.string.pwd_no_format);
				first_passward.requestFocus();
			} else {
				setPasswardServer(passward, new_pwd);
			}
		}
	}

	// 更改密码
	private void setPasswardServer(String oldPassword, String newPwd) {
		// The waiting view shown here is dismissed in both callbacks below.
		mWaitingView.showWaiting();
		AccountBusiness.getInstance().resetPwd(this, oldPassword, newPwd,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor,
							String msg) {
						MoboAnalyticsEvent.onEvent(ResetPasswardActivity.this,
								100317, "100317", 0, 100317, "100317", 0,
								SystemVal.cuid, null);// 更改密码页更改密码成功次数
						mWaitingView.cancleWaiting();
						if (!StringUtil.isNullOrEmpty(msg)) {
							ToastUtil.showToast(
									ResetPasswardActivity.this, msg);
						}
						// Marks the cached session user as having a password and writes it back
						// through the DAO; this is skipped when no session user is loaded.
						if (SessionManage.getSessionUserInfo() != null) {
							SessionManage.getSessionUserInfo().haspws = 1;
							UserSessionInfoDao
									.updateOrInsertUserSessionInfo(SessionManage
											.getSessionUserInfo());
						}
						finish();
					}

					@Override
					public void onFailed(AbstractRequestor requestor,
							int errorCode, String msg) {
						MoboAnalyticsEvent.onEvent(ResetPasswardActivity.this,
								100316, "100316", 0, 100316, "100316", 0,
								SystemVal.cuid, null);// 更改密码页更改密码失败次数
						mWaitingView.cancleWaiting();
						// Makes the input fields and the forget-password link clickable again
						// after a failed request.
						setClickable(true);
						if (!StringUtil.isNullOrEmpty(msg)) {
							ToastUtil.showToast(
									ResetPasswardActivity.this, msg);
						}
					}
				});
	}

	/**
	 * Covers both new-password fields, the old-password field and the forget-password link; the
	 * save button is left unchanged.
	 */
	private void setClickable(boolean isClickable) {
		first_passward.setClickable(isClickable);
		second_passward.setClickable(isClickable);
		old_passward.setClickable(isClickable);
		forget_ps.setClickable(isClickable);
	}

}
