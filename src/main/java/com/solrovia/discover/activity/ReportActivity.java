/*
 * Collects a report against one article and sends it to the server. The nine reason checkboxes are
 * encoded as a bitmask, sent through ReportRequestor together with the article id and account from
 * the launching intent, the device cuid and the free text. initView must run before addCheckBox,
 * because the list stores the views that initView looks up. On success the screen logs an
 * analytics event, shows any returned text and closes. On failure it shows the error message and
 * stays open.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.ReportRequestor;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox cb_repeat;
	private CheckBox cb_out;
	private CheckBox cb_ads;
	private CheckBox cb_pulp;
	private CheckBox cb_not_facts;
	private CheckBox cb_typesetting_wrong;
	private CheckBox cb_copy;
	private CheckBox cb_trash_resource;
	private CheckBox cb_other;
	private EditText et_problem;
	private Button btn_submit;
	private InputMethodManager inputMethodManager;
	/**
	 * The order of this list sets the bit positions in the submitted type: index i stands for bit
	 * 2^i, so cb_repeat is 1 and cb_other is 256.
	 */
	private List<CheckBox> cList = new ArrayList<CheckBox>();
	private Context mContext;
	public static final String ACTION = "com.solrovia.toutiaonews.ReportActivity";
	/**
	 * Comes from the "articleid" extra and is 0 when the extra is absent.
	 */
	private int mArticleId;
	private String mReason;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		mContext = this;
		TiniManagerUtils.myStatusBar(this,true);
		initView();
		addCheckBox();
	}

	private void initView() {
		CommonTitleUtils.setTitle(this, mContext.getString(R.string.detail_report));
		cb_repeat = (CheckBox) findViewById(R.id.cb_repeat);
		cb_out = (CheckBox) findViewById(R.id.cb_out);
		cb_ads = (CheckBox) findViewById(R.id.cb_ads);
		cb_pulp = (CheckBox) findViewById(R.id.cb_pulp);
		cb_not_facts = (CheckBox) findViewById(R.id.cb_not_facts);
		cb_typesetting_wrong = (CheckBox) findViewById(R.id.cb_typesetting_wrong);
		cb_copy = (CheckBox) findViewById(R.id.cb_copy);
		cb_trash_resource = (CheckBox) findViewById(R.id.cb_trash_resource);
		cb_other = (CheckBox) findViewById(R.id.cb_other);
		et_problem = (EditText) findViewById(R.id.et_problem);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_problem.clearFocus();
		btn_submit.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mArticleId = getIntent().getIntExtra("articleid", 0);
		account = getIntent().getStringExtra("account");
		// The cursor stays hidden until the user taps the text field or checks the "other" box.
		et_problem.setCursorVisible(false);//禁止弹出软键盘
		et_problem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_problem.setCursorVisible(true);
				// Tapping the text field also checks "other", so typed text is always sent with
				// bit 256 set.
				cb_other.setChecked(true);
			}
		});
		cb_other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cb_other.isChecked()){
					et_problem.setCursorVisible(true);
					// toggleSoftInput flips the keyboard state rather than forcing it open.
					inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//打开输入法
				}else {
					et_problem.setCursorVisible(false);
					inputMethodManager.hideSoftInputFromWindow(et_problem.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);//关闭输入法
				}
			}
		});
	}

	private void addCheckBox() {
		cList.add(cb_repeat);
		cList.add(cb_out);
		cList.add(cb_ads);
		cList.add(cb_pulp);
		cList.add(cb_not_facts);
		cList.add(cb_typesetting_wrong);
		cList.add(cb_copy);
		cList.add(cb_trash_resource);
		cList.add(cb_other);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			int type = 0;
			for (int i = 0; i < cList.size(); i++) {
				if (cList.get(i).isChecked()) {
					// Example: if cb_repeat (index 0) and cb_ads (index 2) are checked, type = 1 |
					// 4 = 5.
					type |= (int) Math.pow(2, i);
				}
			}
			// The text is read whether or not "other" is checked, and it may be empty.
			mReason = et_problem.getText().toString();
			// With no box checked, type stays 0 and nothing is sent.
			if(type>0){
				ReportRequestor requestor = new ReportRequestor(mContext, String.valueOf(mArticleId), SystemVal.cuid, type, mReason, account);
				requestor.request(new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String json) {
						//埋点
						MoboEvent.onEvent(mContext, "100207");
						MoboAnalyticsEvent.onEvent(mContext, 100207, "100207", 0, 100207, "100207", mArticleId,
								SystemVal.cuid, null);
						// The server reply is shown only when it is non-empty, but the screen
						// finishes in either case.
						if(!TextUtils.isEmpty(json)) {
							ToastUtil.showToast(mContext, json);
						}
						finish();
					}
					@Override
					public void onFailed(AbstractRequestor requestor, int errCode, String strMsg) {
						if (!TextUtils.isEmpty(strMsg)) {
							Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

}
