package com.solrovia.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.account.adapter.SampleDayViewAdapter;
import com.solrovia.account.bean.RowsBean;
import com.solrovia.account.bean.ScoreBean;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.SignForDetailRequestor;
import com.solrovia.account.business.SignRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.ui.timessquare.MonthView;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily sign-in calendar (the Me tab's sign row): signs the user in for today, then shows the
 * month with the signed days checked, the days signed in a row, and the score records of a day
 * (today's first, then the day tapped). The month switch flips between this month and the last.
 */
public class TimesSquareActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private View mContent;
	private TextView mMonthText;
	private TextView mSwitchMonth;
	private TextView mSignDays;
	private MonthView mCalendar;
	private TextView mRecordsTitle;
	private LinearLayout mRecords;
	private TextView mNoRecord;
	private FrameLayout mLoadingLayout;
	private LoadingView mLoadingView;

	private boolean mShowLastMonth;
	/** The server's today (yyyyMMdd) and the month shown (yyyyMM). */
	private int mToday;
	private int mMonth;
	/** The day (yyyyMMdd) whose records were asked for last. */
	private int mRecordDate;
	private boolean mSignMarked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.times_square_activity);
		((TextView) findViewById(R.id.titleTV)).setText(R.string.purse_sign_title);
		findViewById(R.id.back).setOnClickListener(this);
		mContent = findViewById(R.id.sign_content);
		mMonthText = (TextView) findViewById(R.id.sign_month);
		mSwitchMonth = (TextView) findViewById(R.id.sign_switch_month);
		mSwitchMonth.setOnClickListener(this);
		mSignDays = (TextView) findViewById(R.id.sign_days);
		mCalendar = (MonthView) findViewById(R.id.sign_calendar);
		mCalendar.setDayViewAdapter(new SampleDayViewAdapter());
		mCalendar.setOnDayClickListener(new MonthView.OnDayClickListener() {
			@Override
			public void onDayClick(int day) {
				loadRecords(mMonth * 100 + day);
			}
		});
		mRecordsTitle = (TextView) findViewById(R.id.sign_records_title);
		mRecords = (LinearLayout) findViewById(R.id.sign_records);
		mNoRecord = (TextView) findViewById(R.id.sign_no_record);
		mLoadingLayout = (FrameLayout) findViewById(R.id.loadingview);
		signIn();
	}

	@Override
	protected void onDestroy() {
		if (mLoadingView != null) {
			mLoadingView.stopLoading();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.sign_switch_month) {
			mShowLastMonth = !mShowLastMonth;
			mSwitchMonth.setText(mShowLastMonth ? R.string.user_sign_this_month : R.string.user_sign_last_month);
			loadMonth();
		}
	}

	/** Signs in for today; the month loads either way (a refusal says, for one, that today is signed already). */
	private void signIn() {
		showLoading();
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		AccountBusiness.getInstance().loginToSign(mContext, info.account, info.st,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String msg) {
						toast(msg);
						loadMonth();
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
						toast(msg);
						loadMonth();
					}
				});
	}

	private void loadMonth() {
		showLoading();
		int month = mShowLastMonth ? lastMonth(mToday / 100) : 0;
		AccountBusiness.getInstance().sign(mContext, month, new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				SignRequestor signRequestor = (SignRequestor) requestor;
				mToday = signRequestor.getToday();
				mMonth = signRequestor.getmMonth();
				showMonth(signRequestor.getDays());
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
				showError();
			}
		});
	}

	private void showMonth(int days) {
		int year = mMonth / 100;
		int month = mMonth % 100;
		boolean thisMonth = mMonth == mToday / 100;
		int today = mToday % 100;
		mCalendar.init(year, month, days, thisMonth ? today : 0);
		mMonthText.setText(getString(R.string.purse_sign_month, year, month));
		mSignDays.setText(getString(R.string.purse_sign_days, SessionManage.getSessionUserInfo().signinDays));
		hideLoading();
		mContent.setVisibility(View.VISIBLE);
		if (thisMonth) {
			if ((days & (1 << (today - 1))) != 0) {
				markSigned();
			}
			loadRecords(mToday);
		} else {
			mRecordDate = 0;
			mRecordsTitle.setVisibility(View.GONE);
			mRecords.removeAllViews();
			mNoRecord.setVisibility(View.GONE);
		}
	}

	/** Today is signed: kept on this phone, and the Me tab drops its sign-in marks. */
	private void markSigned() {
		if (mSignMarked) {
			return;
		}
		mSignMarked = true;
		UserData.putSign_timed(mContext, SessionManage.getSessionUserInfo().account);
		SystemEvent.fireEvent(SystemEventConst.SIGN_SUCCESS, new Intent().putExtra("signin", false));
		SystemEvent.fireEvent(SystemEventConst.ACCOUNT_SIGN_BYHAND);
	}

	/** The score records of date (yyyyMMdd); only the answer for the day asked last is shown. */
	private void loadRecords(final int date) {
		mRecordDate = date;
		mRecordsTitle.setVisibility(View.VISIBLE);
		mRecordsTitle.setText(getString(R.string.purse_sign_records, date / 100 % 100, date % 100));
		AccountBusiness.getInstance().getSignDetail(mContext, date, new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor requestor, String msg) {
				if (date != mRecordDate) {
					return;
				}
				ScoreBean bean = new ScoreBean(mContext);
				try {
					bean.initDataFromJson(((SignForDetailRequestor) requestor).getResultJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showRecords(bean.rowsList);
			}

			@Override
			public void onFailed(AbstractRequestor requestor, int errorType, String msg) {
				if (date == mRecordDate) {
					showRecords(new ArrayList<RowsBean>());
					toast(msg);
				}
			}
		});
	}

	private void showRecords(List<RowsBean> rows) {
		mRecords.removeAllViews();
		for (RowsBean row : rows) {
			View item = View.inflate(mContext, R.layout.sign_record_item, null);
			((TextView) item.findViewById(R.id.sign_record_summary)).setText(row.summary);
			((TextView) item.findViewById(R.id.sign_record_time)).setText(row.time);
			((TextView) item.findViewById(R.id.sign_record_score)).setText(getString(R.string.purse_sign_score, row.score));
			mRecords.addView(item);
		}
		mNoRecord.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** The month (yyyyMM) before month: 201601 gives 201512. */
	private int lastMonth(int month) {
		return month % 100 == 1 ? (month / 100 - 1) * 100 + 12 : month - 1;
	}

	private void toast(String msg) {
		if (!StringUtil.isNullOrEmpty(msg)) {
			ToastUtil.showToast(mContext, msg);
		}
	}

	private void showLoading() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.removeAllViews();
		View content = View.inflate(mContext, R.layout.layout_loading, null);
		mLoadingView = (LoadingView) content.findViewById(R.id.loadView);
		mLoadingLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingView.startLoading(0);
	}

	private void hideLoading() {
		mLoadingView.stopLoading();
		mLoadingLayout.removeAllViews();
		mLoadingLayout.setVisibility(View.GONE);
	}

	/** The month could not be loaded: retry (with the sign-in when nothing came yet), or open the network settings. */
	private void showError() {
		mLoadingView.stopLoading();
		mLoadingLayout.removeAllViews();
		View errorView = View.inflate(mContext, R.layout.webview_error, null);
		mLoadingLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing loaded yet: the sign-in itself may not have reached the server either.
				if (mToday == 0) {
					signIn();
				} else {
					loadMonth();
				}
			}
		});
		errorView.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.startActivitySafely(v.getContext(), new Intent(Settings.ACTION_SETTINGS))) {
					Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
