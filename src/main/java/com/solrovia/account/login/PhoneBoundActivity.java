/*
 * Takes a phone number, checks it with UserData.isMobileValidatorPass and stores it in preferences
 * under DATA_PHONE joined to the session account, so each account on the device has its own entry;
 * getBoundPhone reads the same key back. After a successful bind it returns to UserInforActivity,
 * which reads the phone again in its onResume.
 */
package com.solrovia.account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solrovia.account.R;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * Binds a phone number to the session account. The account server has no phone service, so the
 * binding is kept on this device, per account.
 */
public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_bound_layout);
		CommonTitleUtils.setTitle(this, getString(R.string.me_bound_title));
		mPhone = (EditText) findViewById(R.id.phone_number);
		findViewById(R.id.bound_phone).setOnClickListener(this);
		TiniManagerUtils.myStatusBar(this, true);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so stray spaces neither fail the check nor get stored; an invalid number leaves
		// this screen open.
		String phone = mPhone.getText().toString().trim();
		if (UserData.isMobileValidatorPass(this, phone)) {
			// The key is DATA_PHONE followed by the account. This needs a held session, since
			// getSessionUserInfo's result is used without a null check.
			PreferenceUtil.putString(this, UserData.DATA_PHONE
					+ SessionManage.getSessionUserInfo().account, phone);
			ToastUtil.showToast(this, R.string.me_bound_success);
			// Back to the user info screen, closing the switch screen this may have come from.
			Intent intent = new Intent(this, UserInforActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	/** The phone bound to this account on this device, or "". */
	public static String getBoundPhone(Context context, String account) {
		return PreferenceUtil.getString(context, UserData.DATA_PHONE + account, "");
	}
}
