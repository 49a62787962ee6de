/*
 * Shows a monthly sign-in calendar for the logged-in user, with a toggle between the current and
 * the previous month. onCreate shows a spinner and calls request(), which logs the session user in
 * for signing; on success a delayed Handler message runs pullSignStateData, whose result goes to
 * the shared listener. That listener either draws the calendar from the server's day bitmask
 * (updateSignStateView) or, on failure, draws a local calendar from the phone clock
 * (updateSignView). Both paths reuse the fields year, month, mMonth and count, so the grid
 * builders must run on the UI thread one at a time.
 */
package com.solrovia.account.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.SignRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * @Description: 签到详情页
 */
public class SignDetailsActivity extends BaseActivity implements View.OnClickListener, SystemEventListener
{
	/** 无网络 */
	public static final int VIEW_NET_ERROR = 1;
	/** 无数据 */
	public static final int VIEW_DATA_NULL = 2;
	/**
	 * setLoadingView shows the spinner only for this value; every other view type goes to
	 * addErrorView.
	 */
	public static final int VIEW_LOADING = 0;// 正在加载
	/**
	 * Read by pullSignStateData to choose which month to request, and flipped between 1 and 2 by
	 * the month toggle in onClick.
	 */
	public int ISTHIS_MONTH = 1;//1.为本月 ；2.为上个月

	/**
	 * 公共部分：返回，标题
	 * */
	private ImageView commonBack;

	/**
	 * Holds one horizontal LinearLayout per calendar week; both grid builders empty it before
	 * adding rows.
	 */
	private LinearLayout coinItemLayout;
	private SignSpecialCalendar signSpecialCalendar;
	/**
	 * Days per row of the grid; cell index i maps to column i % 7 and row i / 7.
	 */
	private final int COLUMN_COUNT = 7;

	/**
	 * 顶部条
	 * */
	private TextView year_month;
	private TextView sign_count_days, user_sign_last_month;

	private ScrollView scroll_container;
	private FrameLayout mLoadingView;
	private LoadingView loadingView;// 正在加载

	/**
	 * days is the sign bitmask from the server, and mMonth is the shown month as a yyyymm integer
	 * that getLastMonth steps back from.
	 */
	private int days, mMonth;
	private Context mContext;
	private View giftMain;

	/**
	 * Counts day cells already numbered while a grid is built, so no more than the month's day
	 * count get a number; reset to 0 after each build.
	 */
	private int count = 0;
	/**
	 * These starting values are overwritten by the listener or getPhoneTime before any grid is
	 * drawn.
	 */
	private int year = 2016, month = 3, day = 9, today, continuousSignDays = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_details);
		signSpecialCalendar = new SignSpecialCalendar();
		/* 初始化 */
		addEvent();
		initView();
		// The spinner shows while the first request runs.
		setLoadingView(mLoadingView, VIEW_LOADING);
		request();
	}
	
	private void request()
	{
		// With no session user no request is sent, and the spinner set in onCreate stays up.
		if (SessionManage.getSessionUserInfo() != null)
		{
			AccountBusiness.getInstance().loginToSign(mContext, SessionManage.getSessionUserInfo().account,
					SessionManage.getSessionUserInfo().st, new AbstractRequestor.OnRequestListener() {
						
						@Override
						public void onSuccess(AbstractRequestor requestor, String response) {
							if (mHandler != null)
							{
								// The null check skips the follow-up once onDestroy has cleared
								// mHandler.
								mHandler.sendEmptyMessageDelayed(0, 500);
							}
						}
						
						@Override
						public void onFailed(AbstractRequestor requestor, int errorCode, String msg)
						{
							// A failed sign-in login closes the page, and then shows the server
							// message if there is one.
							finish();
							if (!StringUtil.isNullOrEmpty(msg))
							{
								ToastUtil.showToast(mContext, msg);
							}
						}
					});
		}
	}

	private void initView()
	{
		TextView textView;

		giftMain = findViewById(R.id.giftMain);

		/**
		 * 公共栏
		 * */
		View title = findViewById(R.id.layout_top);
		textView = (TextView) title.findViewById(R.id.name_label);
		textView.setText(getResources().getString(R.string.sign_details_title));// 头部标题
		commonBack = (ImageView) title.findViewById(R.id.common_back);// 返回键
		commonBack.setVisibility(View.VISIBLE);
		commonBack.setOnClickListener(this);

		/**
		 * 头部条
		 * */
		year_month = (TextView) findViewById(R.id.year_month);
		sign_count_days = (TextView) findViewById(R.id.sign_count_days);

		mLoadingView = (FrameLayout) findViewById(R.id.loadingview);
		scroll_container = (ScrollView) findViewById(R.id.scroll_container);
		coinItemLayout = (LinearLayout) giftMain.findViewById(R.id.layout_sign_item);
		user_sign_last_month = (TextView) findViewById(R.id.user_sign_last_month);
		user_sign_last_month.setOnClickListener(this);
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v)
	{
		int which = v.getId();
		if (which == R.id.common_back)// 返回
		{
			finish();
		}
		else if (which == R.id.user_sign_last_month)// 上个月 / 本月 切换
		{
			if (ISTHIS_MONTH == 1)
			{
				setLoadingView(mLoadingView, VIEW_LOADING);
				mHandler.sendEmptyMessageDelayed(0, 1500);
				// The flag flips before the delayed message runs, so pullSignStateData already
				// sees the new month choice.
				ISTHIS_MONTH = 2;
				user_sign_last_month.setText(R.string.user_sign_this_month);
			}
			else if (ISTHIS_MONTH == 2)
			{
				setLoadingView(mLoadingView, VIEW_LOADING);
				mHandler.sendEmptyMessageDelayed(0, 1500);
				ISTHIS_MONTH = 1;
				user_sign_last_month.setText(R.string.user_sign_last_month);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		if (mHandler != null)
		{
			// Drops pending delayed fetches so pullSignStateData cannot run after the views are
			// torn down.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		this.clearRotate();
		removeEvent();
		super.onDestroy();
	}

	/**
	 * Every message, whatever its what value, triggers pullSignStateData; callers use only the
	 * delay (500 ms after login, 1500 ms on a month toggle).
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			pullSignStateData();
		};
	};

	private void pullSignStateData()
	{
		// For the current month the month argument is 0; for the previous month it is getLastMonth
		// of the last loaded mMonth, so a month must already have been loaded.
		if (ISTHIS_MONTH == 1)
		{
			AccountBusiness.getInstance().sign(this, 0, listener);
		}
		else if (ISTHIS_MONTH == 2)
		{
			AccountBusiness.getInstance().sign(this, getLastMonth(mMonth), listener);
		}

	}

	/**
	 * Steps a yyyymm integer back one month; the first four digits must be the year. For example
	 * 201501 gives year 2015, month 1, so the year drops and 201412 is returned, while 201507
	 * simply gives 201506.
	 */
	public int getLastMonth(int uDate)
	{
		int sDate = 0;// 返回日期的字符
		int yDate = 0;
		int mDate = 0;
		String tempDate = String.valueOf(uDate);
		yDate = Integer.parseInt(tempDate.substring(0, 4));
		mDate = Integer.parseInt(tempDate.substring(4));
		if (mDate == 1)
		{
			yDate--;
			sDate = Integer.parseInt(yDate + "12");
		}
		else
		{
			sDate = uDate - 1;
		}
		return sDate;
	}

	AbstractRequestor.OnRequestListener listener = new AbstractRequestor.OnRequestListener() {

		@Override
		public void onSuccess(AbstractRequestor requestor, String json)
		{
			if (requestor != null)
			{
				// The cast holds only while this listener is passed to AccountBusiness.sign, which
				// the code casts to SignRequestor.
				SignRequestor request = (SignRequestor) requestor;
				days = request.getDays();
				mMonth = request.getMonth();
				today = request.getToday();
				String today_str = String.valueOf(today);
				// A non-zero month comes back as yyyymm; its first four digits give year and the
				// next two give month.
				if (mMonth != 0)
				{
					String normal_time = String.valueOf(mMonth);
					year_month.setText(String.valueOf(mMonth));
					year = Integer.parseInt(normal_time.substring(0, 4));
					month = Integer.parseInt(normal_time.substring(4, 6));
				}
				else
				{
					// With month 0, the first six digits of today form mMonth, so a later switch
					// to the previous month has a base to step from.
					String tempDate = today_str.substring(0, 4) + today_str.substring(4, 6);
					mMonth = Integer.parseInt(tempDate);
					if (year_month != null)
					{
						year = Integer.parseInt(today_str.substring(0, 4));
						month = Integer.parseInt(today_str.substring(4, 6));
					}
				}
				updateSignStateView(days);
			}
			else
			{
				// A success without a requestor just removes the spinner and leaves the grid as it
				// was.
				changeView();
			}
		}

		@Override
		public void onFailed(AbstractRequestor requestor, int errorId, String msg)
		{
			// On failure the spinner goes away and a local calendar for the phone's current month
			// is drawn instead, showing 0 sign days.
			changeView();
			updateSignView();
			if (!StringUtil.isNullOrEmpty(msg))
			{
				ToastUtil.showToast(mContext, msg);
			}
		}
	};

	protected void updateSignStateView(int signdays)
	{
		/** 清除之前的view */
		coinItemLayout.removeAllViews();
		if (year_month != null)
		{
			year_month.setText(String.valueOf(year) + "-" + String.valueOf(month));
		}
		if (signSpecialCalendar == null)
		{
			signSpecialCalendar = new SignSpecialCalendar();
		}
		// Always whole weeks: the week count from SignSpecialCalendar times 7 cells, padding
		// before the first day and after the last.
		int total = signSpecialCalendar.getWeekCount(year, month) * COLUMN_COUNT;
		// Index of the last row; since k never exceeds it, every row keeps its bottom border.
		int dayInterval = total / COLUMN_COUNT - 1;
		LinearLayout line = null;
		RelativeLayout temp = null;
		if (giftMain != null)
		{
			if (coinItemLayout != null)
			{
				coinItemLayout.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < total; i++)
			{

				int j = i % COLUMN_COUNT;
				int k = i / COLUMN_COUNT;

				if (j == 0)
				{
					line = new LinearLayout(this);
					if (coinItemLayout != null)
					{
						coinItemLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
				temp = (RelativeLayout) View.inflate(this, R.layout.sign_date_item, null);
				// With 7 columns j is at most 6, so every cell draws a right border, while only
				// column 0 draws a left one and only row 0 a top one, giving a full grid without
				// doubled lines.
				temp.findViewById(R.id.line_right).setVisibility(j <= 6 ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_bottom).setVisibility(k <= dayInterval ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_left).setVisibility(j == 0 ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_top).setVisibility(k == 0 ? View.VISIBLE : View.GONE);
				ImageView content = (ImageView) temp.findViewById(R.id.item_sign_bg);
				TextView textView = (TextView) temp.findViewById(R.id.scale);
				// Cells before the weekday offset of day 1 stay blank, and count stops numbering
				// once the month's day count is reached. With an offset of 3, cell 3 becomes day 1
				// and cell 9 becomes day 7.
				if (i >= signSpecialCalendar.getWeekdayOfMonth(year, month)
						&& count < signSpecialCalendar.getMonthDays(year, month))
				{
					count++;
					textView.setText(String.valueOf(i - signSpecialCalendar.getWeekdayOfMonth(year, month) + 1));
					// signdays 按位记录当月每天的签到状态
					int tempDay = 1 << (i - signSpecialCalendar.getWeekdayOfMonth(year, month) + 1 - 1);
					// Day n is bit n-1: for day 7, tempDay is 1 << 6 = 64, so a signdays value
					// holding 64 ticks that cell.
					if ((tempDay & signdays) > 0)
					{
						content.setBackgroundResource(R.drawable.account_sign_tick);
					}
					else
					{
						if ((i - signSpecialCalendar.getWeekdayOfMonth(year, month) + 1) < day)
						{
							
						}
					}
				}
				line.addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			}
			changeView();
			// Must be reset here, or the next build would start with the counter full and number
			// no days.
			count = 0;
			if (sign_count_days != null && SessionManage.getSessionUserInfo() != null)
			{
				sign_count_days.setText(String.valueOf(SessionManage.getSessionUserInfo().signinDays));
				continuousSignDays = SessionManage.getSessionUserInfo().signinDays;
				// Runs only when a session user exists, after the streak count has been copied
				// into continuousSignDays.
				isGoSign(SessionManage.getSessionUserInfo().account);
			}
			// Fired after every successful grid build, including a toggle to the previous month.
			SystemEvent.fireEvent(SystemEventConst.ACCOUNT_SIGN_BYHAND);//提示签到
		}
	}

	public void isGoSign(String userID)
	{
		// resetSign runs before the check, and the toast plus the two stored flags happen only
		// when issign_cur_phone reports false for this user.
		UserData.resetSign(mContext, userID);
		boolean issign_cur_phone = UserData.issign_cur_phone(mContext, userID);
		if (!issign_cur_phone)// 当前手机没有签到
		{
			signInTip(continuousSignDays + "");
			PreferenceUtil.putBoolean(mContext, userID, true);
			UserData.putSign_timed(mContext, userID);
		}
	}

	protected void updateSignView()
	{
		/** 清除之前的view */
		coinItemLayout.removeAllViews();
		// Refreshes year, month, day and mMonth from the phone clock, so this fallback always
		// shows the current month.
		getPhoneTime();
		if (year_month != null)
		{
			year_month.setText(String.valueOf(year) + "-" + String.valueOf(month));
		}
		if (sign_count_days != null)
		{
			sign_count_days.setText("0");
		}
		if (signSpecialCalendar == null)
		{
			signSpecialCalendar = new SignSpecialCalendar();
		}
		int total = signSpecialCalendar.getWeekCount(year, month) * COLUMN_COUNT;
		int dayInterval = total / COLUMN_COUNT - 1;
		LinearLayout line = null;
		RelativeLayout temp = null;
		if (giftMain != null)
		{
			if (coinItemLayout != null)
			{
				coinItemLayout.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i < total; i++)
			{

				int j = i % COLUMN_COUNT;
				int k = i / COLUMN_COUNT;

				if (j == 0)
				{
					line = new LinearLayout(this);
					if (coinItemLayout != null)
					{
						coinItemLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
				temp = (RelativeLayout) View.inflate(this, R.layout.sign_date_item, null);
				temp.findViewById(R.id.line_right).setVisibility(j <= 6 ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_bottom).setVisibility(k <= dayInterval ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_left).setVisibility(j == 0 ? View.VISIBLE : View.GONE);
				temp.findViewById(R.id.line_top).setVisibility(k == 0 ? View.VISIBLE : View.GONE);
				ImageView content = (ImageView) temp.findViewById(R.id.item_sign_bg);
				TextView textView = (TextView) temp.findViewById(R.id.scale);
				if (i >= signSpecialCalendar.getWeekdayOfMonth(year, month)
						&& count < signSpecialCalendar.getMonthDays(year, month))
				{
					count++;
					textView.setText(String.valueOf(i - signSpecialCalendar.getWeekdayOfMonth(year, month) + 1));
					try
					{
						// Without server data only today's cell gets the tick.
						if (i - signSpecialCalendar.getWeekdayOfMonth(year, month) + 1 == day)
						{
							content.setBackgroundResource(R.drawable.account_sign_tick);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				line.addView(temp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			}
			count = 0;
		}
	}

	public void getPhoneTime()
	{
		// Reads the clock in the GMT+8 zone; Time.month is 0-based, hence the +1.
		Time time = new Time("GMT+8");
		time.setToNow();
		year = time.year;
		month = time.month + 1;
		day = time.monthDay;
		// Pads single-digit months so mMonth keeps the yyyymm shape getLastMonth needs: year 2015
		// and month 3 give 201503, not 20153.
		if (month < 10)
		{
			mMonth = Integer.parseInt(String.valueOf(year) + "0" + String.valueOf(month));
		}
		else
		{
			mMonth = Integer.parseInt(String.valueOf(year) + String.valueOf(month));
		}
	}

	protected void signInTip(String signDays)
	{
		// Reads the session user without a null check; the only call comes from isGoSign, which
		// runs after updateSignStateView has checked the session.
		String dayScore = "" + SessionManage.getSessionUserInfo().signinDaysScore;
		// signDays must parse as an int. Days 3, 7 and 15 get milestone toasts with the score, and any
		// other value gets the plain sign toast.
		int day = Integer.parseInt(signDays);
		if (day == 3)
		{
			ToastUtil.showToast(this, mContext.getString(R.string.user_sign_tip_3, dayScore));
		}
		else if (day == 7)
		{
			ToastUtil.showToast(this, mContext.getString(R.string.user_sign_tip_7, dayScore));
		}
		else if (day == 15)
		{
			ToastUtil.showToast(this, mContext.getString(R.string.user_sign_tip_15, dayScore));
		}
		else
		{
			ToastUtil.showToast(this, R.string.user_sign_today);
		}
	}

	/*** 初始化加载对话框 */
	private void setLoadingView(final FrameLayout mLoadingView, int viewType)
	{
		// The overlay is cleared first so spinner and error views never stack.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.removeAllViews();
		if (viewType == VIEW_LOADING)
		{
			addLoadingView(mLoadingView);
		}
		else
		{
			addErrorView(mLoadingView, viewType);
		}
	}

	private void addLoadingView(final FrameLayout mLoadingView)
	{

		// Stops any running spinner before its view is replaced, so the old LoadingView is not
		// left animating.
		if (loadingView != null)
		{
			loadingView.stopLoading();
		}
		View content = View.inflate(mContext, R.layout.layout_loading, null);
		loadingView = (LoadingView) content.findViewById(R.id.loadView);

		mLoadingView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		loadingView.startLoading(0);
	}

	/** 获取 错误界面 view */
	private void addErrorView(final FrameLayout mLoadingView, int viewType)
	{
		// Stops the spinner, even though the old views were already removed by setLoadingView.
		this.clearRotate();
		View errorView = View.inflate(mContext, R.layout.webview_error, null);
		mLoadingView.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		final TextView mReloadTv = (TextView) errorView.findViewById(R.id.webview_error_msg);
		if (viewType == VIEW_DATA_NULL)
		{
			mReloadTv.setText(R.string.blank_page_connet_network_null_msg);
		}
		else
		{
			mReloadTv.setText(R.string.blank_page_connet_network_fail_msg);
		}
		// Retry shows the loading spinner again through setLoadingView.
		errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setLoadingView(SignDetailsActivity.this.mLoadingView, VIEW_LOADING);
			}
		});
		// 设置点击跳转到 设置
		errorView.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Opens the system settings screen; if startActivitySafely reports false, a long
				// toast says it could not be opened.
				if (!Utility.startActivitySafely(v.getContext(), new Intent(Settings.ACTION_SETTINGS)))
				{
					Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void clearRotate()
	{
		if (loadingView != null)
		{
			loadingView.stopLoading();
		}
	}

	public void changeView()
	{
		this.clearRotate();
		// Hides the whole overlay, spinner or error view alike, and shows the calendar scroll
		// area.
		mLoadingView.setVisibility(View.GONE);
		scroll_container.setVisibility(View.VISIBLE);
	}

	public void addEvent()
	{
		// Registered in onCreate and removed in onDestroy, so the listener lives only as long as
		// the page.
		SystemEvent.addListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
	}

	public void removeEvent()
	{
		SystemEvent.removeListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent)
	{
		if (event == SystemEventConst.ACCOUNT_LOGIN_SUCCESS)
		{
			// Records the account as logged in on this device whenever a login success event
			// arrives while the page is registered.
			if (SessionManage.getSessionUserInfo().account != null)
			{
				UserData.addUserLogin(mContext, SessionManage.getSessionUserInfo().account);
			}
		}
	}
}
