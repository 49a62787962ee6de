/*
 * Lets the signed-in user choose one of a fixed set of amounts and pay it through the Alipay SDK.
 * onCreate builds one radio button per amount and keeps the amount in its tag. pay() reads the
 * checked button's tag, builds the order string and runs PayTask on a worker thread. The result
 * comes back to the UI thread, where the button is enabled again and the screen closes only on the
 * paid status.
 */
package com.solrovia.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrovia.account.R;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.Map;

/**
 * Recharge: the user picks an amount and pays it with Alipay (PayTask). Paid, the screen says so and
 * closes; the purse then reloads its balance from the server. Otherwise it says the payment was not
 * made and stays.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The amounts offered, in whole units; each becomes one radio button.
	 */
	private static final int[] AMOUNTS = { 10, 30, 50, 100 };
	/**
	 * The resultStatus value treated as paid; any other value, including a missing one, counts as
	 * unpaid.
	 */
	private static final String PAID = "9000";

	private Context mContext;
	private RadioGroup mAmounts;
	private Button mPayBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_activity);
		((TextView) findViewById(R.id.titleTV)).setText(R.string.purse_pay_title);
		findViewById(R.id.back).setOnClickListener(this);
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		((TextView) findViewById(R.id.pay_account)).setText(getString(R.string.purse_pay_account,
				info == null ? "" : info.account));
		mAmounts = (RadioGroup) findViewById(R.id.pay_amounts);
		for (int amount : AMOUNTS) {
			RadioButton button = new RadioButton(mContext);
			// Generated ids let check() and getCheckedRadioButtonId() work on buttons made in
			// code.
			button.setId(View.generateViewId());
			button.setTag(amount);
			button.setText(getString(R.string.purse_pay_amount, amount));
			// Width 0 and weight 1 give each button an equal share of the group.
			mAmounts.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// The first amount starts checked, so pay() always finds a checked button.
		mAmounts.check(mAmounts.getChildAt(0).getId());
		mPayBtn = (Button) findViewById(R.id.pay_submit);
		mPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.pay_submit) {
			pay();
		}
	}

	private void pay() {
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		if (info == null) {
			ToastUtil.showToast(mContext, R.string.purse_pay_need_login);
			return;
		}
		// The tag holds the Integer set in onCreate; unboxing gives the amount, e.g. 30 becomes
		// total_amount=30.00.
		int amount = (Integer) mAmounts.findViewById(mAmounts.getCheckedRadioButtonId()).getTag();
		// out_trade_no joins the account and the current millisecond time, so repeated payments
		// get order numbers that differ from each other.
		final String orderInfo = "subject=" + getString(R.string.purse_pay_subject) + "&total_amount=" + amount
				+ ".00&out_trade_no=" + info.account + "_" + System.currentTimeMillis();
		// The button stays disabled until the result arrives, so a second tap cannot start a
		// second payment.
		mPayBtn.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread because payV2 waits for the payment flow to finish.
				final Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
				// Views may only be touched on the UI thread, so the result is handed back there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	private void onPayResult(Map<String, String> result) {
		mPayBtn.setEnabled(true);
		if (PAID.equals(result.get("resultStatus"))) {
			ToastUtil.showToast(mContext, R.string.purse_pay_success);
			finish();
		} else {
			ToastUtil.showToast(mContext, R.string.purse_pay_unpaid);
		}
	}
}
