/*
 * Shows a news topic page built from the NewsPlusBean passed in the launching intent under
 * "extra_newsbean"; without it the page shows a toast and closes. With it, onCreate registers for
 * share-dialog and night-mode system events, reads the logged-in account, and starts two requests:
 * topic content through NewsTopicBusiness and share metadata through NewsRequestor. The topic
 * callbacks build or refresh a NewsTopicAdapter on a pinned-header pull-down list and pick the
 * overlay state shown in mloadingLayout through setLoadingView. The share button later uses the
 * account and share data gathered here. Listeners are removed in onDestroy, and a light-sensor
 * start is posted in onResume and cancelled in onPause.
 */
package com.solrovia.discover.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.ui.PinnedHeaderListView;
import com.solrovia.commonlib.ui.PullDownListView;
import com.solrovia.commonlib.ui.SystemBarTintManager;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.LightSensorManager;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsTopicAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.NewsTopicBean;
import com.solrovia.discover.business.NewsTopicBusiness;
import com.solrovia.discover.module.ShareNewsBean;
import com.solrovia.discover.requestor.NewsRequestor;
import com.solrovia.discover.requestor.NewsTopicRequestor;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.my.branch.CheckUpdateUtil;

/**
 * Serves as click handler for the header buttons, receiver of SystemEvent broadcasts and
 * pull-to-refresh listener for the list.
 */
public class NewsTopicActivity extends BaseActivity implements
		View.OnClickListener, SystemEventListener, PullDownListView.OnRefreshListioner {
	private PinnedHeaderListView mListView = null;
	private PullDownListView mPullDownListView = null;
	private NewsTopicAdapter mNewsTopicAdapter = null;
	private RelativeLayout headBackground;
	private Context mContext;
	private ImageView backImageView;
	private TextView headTitle;
	private String account = null;
	private NewsPlusBean mNewsBean;
	private RelativeLayout mloadingLayout;
	private RelativeLayout backToTop;
	/**
	 * Read only while mNewsTopicAdapter is null; cleared on the first non-null topic response so
	 * the adapter is built once and later responses reuse it.
	 */
	private boolean isFirstRequest = true;
	private SystemBarTintManager tintManager;
	/**
	 * State codes for setLoadingView: VIEW_LOADING shows a spinner, VIEW_FINISH hides the overlay,
	 * and any other value shows the error page, with VIEW_DATA_NULL choosing the empty-data
	 * message.
	 */
	public static final int VIEW_LOADING = 0;
	public static final int VIEW_NET_ERROR = 1;
	public static final int VIEW_DATA_NULL = 2;
	public static final int VIEW_FINISH = 3;
	/**
	 * Replaced by every successful topic response, and may become null when the requestor yields
	 * no bean.
	 */
	NewsTopicBean newsTopicBean = new NewsTopicBean();
	private LoadingView loadingView;
	private ImageView rightOperation;
	private Handler mHandler = new Handler();
	private CheckUpdateUtil checkUpdateUtil;
	/**
	 * Updated from the DIALOG_KEY extra of SHARE_DIALOG events; while false, the share button does
	 * nothing after its network check.
	 */
	private Boolean isShare = true;
	/**
	 * Placeholder in sharedUrl that getShareSource replaces with the topic id.
	 */
	public static final String REPLACE_INDEX="{id}";
	private final String sharedUrl="http://news.app.example/topicdetail/{id}/share";
	private ShareNewsBean shareNewsBean;
	/**
	 * Static, so its value is shared by every instance of this activity; set when a night-mode
	 * event with source 3 arrives.
	 */
	private static boolean isChangeMode = false;

	private LinearLayout listView_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Status bar tinting exists only on KitKat and later; on older devices tintManager stays
		// null, which is why the night-mode handler checks it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.custom_black);
		}
		TiniManagerUtils.myStatusBar(this, true);
		setContentView(R.layout.discover_special_topic_layout);
		mContext = this;
		MoboEvent.onEvent(mContext, "101100");
		MoboAnalyticsEvent.onEvent(mContext, 101100, "101100", 0, 101100, "101100", 0, SystemVal.cuid, null);
		initViews();
		// Needs initViews to have run, since mloadingLayout is bound there; the spinner stays up
		// until a request callback replaces it.
		setLoadingView(mloadingLayout, VIEW_LOADING);
		mNewsBean = (NewsPlusBean) getIntent().getSerializableExtra(
				"extra_newsbean");
		// With no bean, nothing is registered and no request starts, but onDestroy still calls
		// removeListener for both events.
		if (mNewsBean == null) {
			ToastUtil.showToast(mContext, R.string.user_loading_failure);
			finish();
		} else {
			addEvent();
			getUserAccount();
			initViews();
			requestData();
			getShareSource();
		}
	}

	/**
	 * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, with OR to add and AND-NOT to remove,
	 * leaving other flags intact; setAttributes is needed for the change to take effect.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * The list is the inner mListView of PullDownListView cast to PinnedHeaderListView; the pinned
	 * header is inflated with the list as parent but not attached, so its layout params resolve
	 * without adding it as a child.
	 */
	private void initViews() {

		headBackground = (RelativeLayout) findViewById(R.id.head_background);
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		rightOperation = (ImageView) findViewById(R.id.rightBtn);
		rightOperation.setOnClickListener(this);
		rightOperation.setVisibility(View.VISIBLE);
		headTitle = (TextView) findViewById(R.id.titleTV);
		backToTop = (RelativeLayout) findViewById(R.id.click_back_top);
		backToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.setSelection(0);
				}
			}
		});
		mPullDownListView = (PullDownListView) findViewById(R.id.pulllistview);
		mPullDownListView.setRefreshListioner(this);

		mListView = (PinnedHeaderListView) mPullDownListView.mListView;
		mListView.setDivider(null);
		mListView
				.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(
						R.layout.pinnedlistview_header, mListView, false));
		mloadingLayout = (RelativeLayout) findViewById(R.id.loadingview);
		checkUpdateUtil = new CheckUpdateUtil();
		listView_ll = (LinearLayout) findViewById(R.id.listview_ll);
	}

	/**
	 * Pull-to-refresh reruns the same topic request with the same bean fields.
	 */
	@Override
	public void onRefresh() {
		requestData();
	}

	/**
	 * Requires mNewsBean to be non-null, since its id, placeId and index are read directly;
	 * success and failure both end the pull-refresh animation before updating the overlay.
	 */
	public void requestData() {
		NewsTopicBusiness.getInstance().getNewsTopicData(mContext,
				mNewsBean.id, mNewsBean.placeId, mNewsBean.index,
				new AbstractRequestor.OnRequestListener() {

					@Override
					public void onSuccess(AbstractRequestor requestor,
							String jsonData) {
						mPullDownListView.onRefreshComplete();
						NewsTopicRequestor newsTopicRequestor = (NewsTopicRequestor) requestor;

						newsTopicBean = newsTopicRequestor
								.getNewsTopicBean();
						// A null bean leaves the adapter and title untouched and shows the network
						// error page with its retry button.
						if (newsTopicBean == null) {
							setLoadingView(mloadingLayout, VIEW_NET_ERROR);

						} else {
							// The first good response creates the adapter, links it to the pull
							// list, calls initData and installs it as both adapter and scroll
							// listener; later responses swap data, call initData again, then
							// notifyDataSetChanged.
							if (mNewsTopicAdapter == null) {
								if (isFirstRequest) {
									isFirstRequest = false;
									mNewsTopicAdapter = new NewsTopicAdapter(
											mContext, newsTopicBean);
									mNewsTopicAdapter
											.setPullListView(mPullDownListView);
									mNewsTopicAdapter.initData();
									mListView.setAdapter(mNewsTopicAdapter);
									mListView
											.setOnScrollListener(mNewsTopicAdapter);
								}
							} else {
								mNewsTopicAdapter.setData(newsTopicBean);
								mNewsTopicAdapter.initData();
								mNewsTopicAdapter.notifyDataSetChanged();
							}
							 CommonTitleUtils.setTitle((Activity)mContext, newsTopicBean.topicTitle);
							// Content decides the overlay: a non-empty moduleBeanList hides it,
							// while a null or zero-size list shows the empty-data message even
							// though the adapter and title were already set.
							if (newsTopicBean.moduleBeanList != null
						 && newsTopicBean.moduleBeanList.size() > 0) {

							 setLoadingView(mloadingLayout, VIEW_FINISH);

						 } else {
							 setLoadingView(mloadingLayout, VIEW_DATA_NULL);

						 }
							
						}
					}

					@Override
					public void onFailed(AbstractRequestor requestor,
							int errorcode, String failMsg) {
						mPullDownListView.onRefreshComplete();
						setLoadingView(mloadingLayout, VIEW_NET_ERROR);

					}
				});
	}
	/**
	 * Each call makes the container visible and clears its children first, so only one overlay
	 * exists at a time; VIEW_FINISH then hides it and stops the spinner.
	 */
	private void setLoadingView(RelativeLayout view, int type) {


		view.setVisibility(View.VISIBLE);
		view.removeAllViews();
		if (type == VIEW_LOADING) {

			addLoadingView(view);
		} else if (type == VIEW_FINISH) {
			view.setVisibility(View.GONE);
			clearRotate();
		} else {
			addErrorView(view, type);
		}
	}

	
	
	
	/**
	 * Stops any earlier spinner before inflating a new one, since removeAllViews in setLoadingView
	 * has already detached the old layout.
	 */
	private void addLoadingView(RelativeLayout view) {
		

		if (loadingView != null) {
			loadingView.stopLoading();
		}
		View layout = View.inflate(mContext, R.layout.layout_loading, null);
		loadingView = (LoadingView) layout
				.findViewById(R.id.loadView);

		view.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		loadingView.startLoading(0);

	}

	/**
	 * Stops the spinner, then picks the message: VIEW_DATA_NULL gets the empty-data text and every
	 * other type gets the connection-failure text. Retry calls requestData directly, so the error
	 * page stays until a callback replaces it.
	 */
	private void addErrorView(RelativeLayout view, int type) {
		clearRotate();
		View errorview = View.inflate(mContext, R.layout.webview_error, null);
		view.addView(errorview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView errorMsg = (TextView) errorview
				.findViewById(R.id.webview_error_msg);
		if (type == VIEW_DATA_NULL) {
			errorMsg.setText(R.string.blank_page_connet_network_null_msg);
		} else {
			errorMsg.setText(R.string.blank_page_connet_network_fail_msg);
		}
		errorview.findViewById(R.id.retry_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestData();
					}
				});
		errorview.findViewById(R.id.go_network_setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the system settings screen; when startActivitySafely reports it
						// could not start, a long toast is shown instead.
						Intent intent = new Intent(
								Settings.ACTION_SETTINGS);
						boolean open = Utility
								.startActivitySafely(v.getContext(), intent);
						if (!open) {
							Toast.makeText(v.getContext(),
									R.string.cant_open_setting_page,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	public void clearRotate() {
		if (loadingView != null) {
			loadingView.stopLoading();
		}
	}

	/**
	 * account stays null when the user is not logged in or the session has no user info; it is
	 * passed as is to the share call.
	 */
	public void getUserAccount() {
		if (SessionManage.isLogined()) {

			if (SessionManage.getSessionUserInfo() != null) {
				account = SessionManage.getSessionUserInfo().account;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int viewId = v.getId();
			if (viewId == R.id.back) {
				finish();
			} else if (viewId == R.id.rightBtn) {
				// The share path needs a network connection; without one only a toast is shown and
				// isShare is not consulted.
				if (!TelephoneUtil.isNetworkAvailable(mContext)) {
					ToastUtil.showToast(mContext,
							mContext.getString(R.string.connect_wif_network_unavailable));
					return;
				}
				if (isShare) {
					MoboEvent.onEvent(mContext, "100210");
					MoboAnalyticsEvent.onEvent(mContext, 100210, "100210", 0, 100210, "100210", (mNewsBean == null ? 0 : mNewsBean.id), SystemVal.cuid, null);
					// Blank defaults let sharing proceed when getShareSource has not succeeded yet
					// or failed, in which case shareNewsBean is still null.
					String title="";
					String url="";
					String imageurl="";
					String content="";
					if(shareNewsBean!=null){
						title=shareNewsBean.title;
						url=shareNewsBean.url;
						imageurl=shareNewsBean.imgUrl;
						content=shareNewsBean.content;
					}
					int id=mNewsBean!=null?mNewsBean.id:0;
					// In the callback, the reward is granted only when shareCallback() returns
					// true, and its amount comes from getReward rather than the callback's reward
					// argument.
					checkUpdateUtil .share(NewsTopicActivity.this, 3, title, url,imageurl,content, 5, id, account, null, 0, new CheckUpdateUtil.RewardCallback() {

						@Override
						public void onResult(int reward) {
							if (checkUpdateUtil.shareCallback()) {
								AccountBusiness.getInstance().reward(mContext, 1, checkUpdateUtil.getReward(mContext));
							}
						}
					});
				}
			}
		}
	}
	/**
	 * Builds the share URL by replacing {id} with the topic id, so id 42 gives a path segment of
	 * 42; on success the result is stored and the share button is shown and made clickable, while
	 * failure is ignored and shareNewsBean stays null.
	 */
	public void getShareSource(){
		if(!TextUtils.isEmpty(sharedUrl)){
		String url=	sharedUrl.replace(REPLACE_INDEX, String.valueOf(mNewsBean.id));
		final NewsRequestor newsRequestor=	new NewsRequestor(mContext,url);
		
		newsRequestor.request(new AbstractRequestor.OnRequestListener() {
		
			@Override
			public void onSuccess(AbstractRequestor requestor, String jsonData) {
				shareNewsBean=newsRequestor.getShareNewsBean();
				rightOperation.setVisibility(View.VISIBLE);
				rightOperation.setClickable(true);
			}
		
			@Override
			public void onFailed(AbstractRequestor requestor, int errorcode,
					String failMsg) {
		
			}
		});
		
		}
	}

	/**
	 * Night-mode events act only when their "source" extra is 3, and a missing extra reads as 0
	 * and is ignored. The pinned header is re-inflated so it picks up the new theme; both branches
	 * apply the same tint and header background and differ in title color and icons.
	 */
	@Override
	public void onEvent(SystemEventConst event, Intent args) {
		if (event == SystemEventConst.SHARE_DIALOG) {
			isShare = args.getBooleanExtra("DIALOG_KEY", true);
		}else if(event==SystemEventConst.NIGHT_MODE){
			if (args != null) {
				int source = args.getIntExtra("source", 0);
				if (source == 3) {
					isChangeMode = true;
					// List View在设置夜间模式时要重新设定PinnedHeaderListView
					mListView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.pinnedlistview_header, mListView, false));
					if (NightModeBusiness.getNightMode()) {
						if (tintManager != null) {
							tintManager.setStatusBarTintResource(R.color.custom_black);
						}
						headTitle.setTextColor(getResources().getColor(com.chandu.lib.R.color.common_textcolor_night));
						headBackground.setBackgroundColor(getResources().getColor(R.color.common_white_background));
						backImageView.setImageResource(R.drawable.new_back_btn_bg_night);
						rightOperation.setImageResource(R.drawable.new_discover_morefunction_night);
						listView_ll.setBackgroundColor(getResources().getColor(R.color.foot_loading_bg));
						TiniManagerUtils.myStatusBar(this, true);
					} else {
						if (tintManager != null) {
							tintManager.setStatusBarTintResource(R.color.custom_black);
						}
						headTitle.setTextColor(getResources().getColor(com.chandu.lib.R.color.android_white));
						headBackground.setBackgroundColor(getResources().getColor(R.color.common_white_background));
						backImageView.setImageResource(R.drawable.new_back_btn_bg);
						rightOperation.setImageResource(R.drawable.new_discover_morefunction);
						listView_ll.setBackgroundColor(getResources().getColor(R.color.foot_loading_bg));
						TiniManagerUtils.myStatusBar(this, true);
					}
				}
			}
		}
		
		
	}

	
	//注册监听事件
	private void addEvent(){
		// Paired with the removeListener calls in onDestroy; both events route to onEvent.
		SystemEvent.addListener(SystemEventConst.SHARE_DIALOG, this);
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy, so no event reaches this activity while it
		// is being torn down.
		SystemEvent.removeListener(SystemEventConst.SHARE_DIALOG, this);
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		/**********************传感器修改夜间模式，onResume()中开启传感器计时器**********************************/
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after resume, and only when getButtonNight() is true; the
				// auto-night preference defaults to false when unset.
				if (LightSensorManager.getInstance().getButtonNight()) {
					Boolean IS_AUTO_NIGHTMODE = PreferenceUtil.getBoolean(mContext, "IS_AUTO_NIGHTMODE", false);
					LightSensorManager.getInstance().setIsNightModeSwitch(IS_AUTO_NIGHTMODE);
					LightSensorManager.getInstance().start(mContext);
				}
			}
		}, 1000);

	}

	@Override
	public void onPause() {
		super.onPause();

		/**********************传感器修改夜间模式，onPause()中关闭传感器计时器**********************************/
		mHandler.removeCallbacksAndMessages(null);
		// Pending posts are removed before the sensor stops, so a start posted in onResume cannot
		// run after the pause.
		LightSensorManager.getInstance().stop();

	}
	
}
