/*
 * Builds the account page: user name and avatar, rows that open other screens, yellow-dot
 * indicators and a night/day mode toggle. onCreateView reuses or inflates the cached view,
 * registers for SystemEvent broadcasts, binds the rows, fills in user info and sets whether the
 * download row is visible. Row clicks go through onClick to the start* methods, and most of these
 * check the network and login first and open the login screen when nobody is logged in. Events
 * arriving in onEvent update counter fields and show or hide the dots. setYellowPoint fires the
 * stored counters again, so a freshly inflated view gets its dots back.
 */
package com.solrovia.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.activity.ActionActivity;
import com.solrovia.account.activity.DownloadActivity;
import com.solrovia.account.activity.FeedBackActivity;
import com.solrovia.account.activity.MenumoreActivity;
import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.account.activity.SystemMessageActivity;
import com.solrovia.account.sign.SignDetailsActivity;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.disconnect.util.DisconnectNewsUtils;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.account.userinfo.UserInforActivity;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.cardsmodule.bean.SoftBean;
import com.solrovia.cardsmodule.download.DownloadProvider;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.LightSensorManager;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.List;

public class AccountFragment extends BaseFragment implements View.OnClickListener, SystemEventListener {

	public static final String TAG = "AccountFragment";

	/**
	 * Action string for the implicit intent in startMyJokesActivity; the target is whichever
	 * activity declares this action in the manifest.
	 */
	private static final String JOKEACTIVITY = "com.solrovia.toutiaonews.MyJokesActivity";

	private RoundImageViewByXfermode header_img;
	private LinearLayout userlevelrelayout;
	private Context mContext;
	public static final int REQUEST_CODE_SPEEDUP = 16;
	private RelativeLayout myjokes;
	private ViewGroup mContentView;
	private TextView mUsername;
	/**
	 * Last comment count received from an event; together with praisecount it decides the message
	 * dot through hasNotifyNum.
	 */
	private int commentcount = 0;
	private int praisecount = 0;
	private TextView nightModeText;
	private RelativeLayout mypurse;
	/**
	 * Read from NightModeBusiness in initView only to pick the toggle's icon and text.
	 */
	private boolean currentMode = false;
	private ImageView nightImg;
	/**
	 * Last system-message count; any non-zero value shows the system message dot.
	 */
	private int sysMsgCount = 0;
	/**
	 * Static, so it is shared by every instance and outlives a single fragment object;
	 * startNightMode sets it and onCreateView clears it once it has inflated again.
	 */
	public static boolean isChangeMode = false;
	private Boolean hasFeedbackReply = false;
	private Boolean isSignIn = false;
	/**
	 * Taken from the "count" extra of IS_HAVE_NEW_ACTION; a positive value shows the action row's
	 * dot.
	 */
	private int showAction = 0;
	/**
	 * Taken from the "actnum" extra of IS_HAVE_NEW_ACTION; a positive value shows the whole action
	 * row. It starts at 0, so the row stays hidden until such an event arrives.
	 */
	private int actnum;
	private RelativeLayout account_action;
	private RelativeLayout settingsNight;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The context is taken again on each onCreateView and is used for toasts, strings,
		// preferences and intents.
		mContext = getActivity();
		// The content view is kept across onCreateView calls, so the page keeps its state when the
		// fragment is shown again. It is inflated again only on first use, or when isChangeMode
		// was set by a night-mode switch, so the new theme's resources get loaded.
		if (mContentView == null || isChangeMode) {
			// The layout is inflated without a parent because the same view object is detached and
			// returned again on later calls.
			mContentView = (ViewGroup) inflater.inflate(
					R.layout.account_fragment, null);
			isChangeMode = false;
			// setUserInfo-style refresh of the dots: it refires the stored counters so the new
			// layout's dots match them. It runs before addEvent, so this fragment's own onEvent
			// gets them only if an earlier onCreateView already registered it, as when the view is
			// inflated again after a theme change.
			setYellowPoint();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned; otherwise adding it to the new container would throw.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}

		addEvent();
		// initView must run before setUserInfo, because setUserInfo writes into mUsername and
		// header_img, which are looked up here.
		initView();
		setUserInfo();
		showDownloadItem();

		return mContentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	private void initView() {
		currentMode = NightModeBusiness.getNightMode();
		header_img = (RoundImageViewByXfermode) mContentView
				.findViewById(R.id.header_img);
		RelativeLayout email_layout = (RelativeLayout) mContentView
				.findViewById(R.id.email_layout);
		userlevelrelayout = (LinearLayout) mContentView
				.findViewById(R.id.user_level_img_relayout);
		myjokes = (RelativeLayout) mContentView.findViewById(R.id.my_jokes);
		mypurse = (RelativeLayout) mContentView.findViewById(R.id.mymoney_layout);
		mUsername = (TextView) mContentView.findViewById(R.id.user_name);
		nightModeText = (TextView) mContentView.findViewById(R.id.night_mode_text);

		RelativeLayout sign_in = (RelativeLayout) mContentView
				.findViewById(R.id.sign_in);
		RelativeLayout collection_layout = (RelativeLayout) mContentView
				.findViewById(R.id.collection_layout);
		account_action = (RelativeLayout) mContentView
				.findViewById(R.id.action_layout);
		// Sets the action row from the stored actnum, so it matches the last IS_HAVE_NEW_ACTION
		// value even when the view is new.
		if (actnum > 0) {
			account_action.setVisibility(View.VISIBLE);
		} else {
			account_action.setVisibility(View.GONE);
		}
		sign_in.setOnClickListener(this);
		collection_layout.setOnClickListener(this);
		email_layout.setOnClickListener(this);
		account_action.setOnClickListener(this);
		header_img.setOnClickListener(this);
		myjokes.setOnClickListener(this);
		mypurse.setOnClickListener(this);
		RelativeLayout downloadmanage_layout = (RelativeLayout) mContentView
				.findViewById(R.id.downloadmanage_layout);
		downloadmanage_layout.setOnClickListener(this);
		mContentView.findViewById(R.id.collection_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.comments_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.sysmsg_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.feedback_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.user_grade_layout).setOnClickListener(this);

		mContentView.findViewById(R.id.settingsBtn)
				.setOnClickListener(this);
		settingsNight = (RelativeLayout) mContentView
				.findViewById(R.id.settingsNight);
		nightImg = (ImageView) mContentView.findViewById(R.id.sign_img);
		settingsNight.setOnClickListener(this);
		// The toggle shows the mode it will switch to: in day mode it shows the night icon and
		// night_mode text, and the reverse in night mode.
		if (!currentMode) {
			nightImg.setImageResource(R.drawable.account_nightmode);
			nightModeText.setText(mContext.getString(R.string.night_mode));
		} else {
			nightImg.setImageResource(R.drawable.account_daymode);
			nightModeText.setText(mContext.getString(R.string.day_mode));
		}
	}

	@Override
	public void onClick(View v) {
		// Several branches first log one analytics id to both MoboEvent and MoboAnalyticsEvent,
		// passing SystemVal.cuid, and then open the matching screen.
		int i = v.getId();
		if (i == R.id.header_img) {
			MoboEvent.onEvent(mContext, "100300");
			MoboAnalyticsEvent.onEvent(mContext, 100300, "100300", 0, 100300,
					"100300", 0, SystemVal.cuid, null);
			startUserActivity();

		} else if (i == R.id.email_layout) {
			startDisconnectCacheActivity();

		} else if (i == R.id.sign_in) {
			MoboEvent.onEvent(mContext, "100407");
			MoboAnalyticsEvent.onEvent(mContext, 100407, "100407", 0, 100407,
					"100407", 0, SystemVal.cuid, null);
			startSignDetailsActivity();

		} else if (i == R.id.user_grade_layout) {
			startUserGradeActivity();

		} else if (i == R.id.downloadmanage_layout) {
			startDownloadManageActivity();

		} else if (i == R.id.collection_layout) {
			MoboEvent.onEvent(mContext, "100400");
			MoboAnalyticsEvent.onEvent(mContext, 100400, "100400", 0, 100400,
					"100400", 0, SystemVal.cuid, null);
			startAccountCollectionActivity();

		} else if (i == R.id.comments_layout) {
			startMessageDetailActivity();

		} else if (i == R.id.sysmsg_layout) {
			MoboEvent.onEvent(getActivity(), "100426");
			MoboAnalyticsEvent.onEvent(mContext, 100426, "100426", 0, 100426,
					"100426", 0, SystemVal.cuid, null);
			startSystemMessageActivity();
		} else if (i == R.id.feedback_layout) {
			MoboEvent.onEvent(getActivity(), "100427");
			MoboAnalyticsEvent.onEvent(mContext, 100427, "100427", 0, 100427,
					"100427", 0, SystemVal.cuid, null);
			Intent intent = new Intent();
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
		} else if (i == R.id.settingsBtn) {
			MoboEvent.onEvent(mContext, "100432");
			MoboAnalyticsEvent.onEvent(mContext, 100432, "100432", 0, 100432,
					"100432", 0, SystemVal.cuid, null);
			startMenumoreActivity();

		} else if (i == R.id.settingsNight) {
			// A manual toggle also stops the LightSensorManager singleton, stores false under
			// IS_AUTO_NIGHTMODE and calls setButtonNight(false).
			startNightMode();
			LightSensorManager.getInstance().stop();
			PreferenceUtil.putBoolean(mContext, "IS_AUTO_NIGHTMODE", false);
			LightSensorManager.getInstance().setButtonNight(false);

		} else if (i == R.id.my_jokes) {
			startMyJokesActivity();
		} else if (i == R.id.mymoney_layout) {
			startMyPurseActivity();
		} else if (i == R.id.action_layout) {
			startActionActivity();
		}
	}

	// 阅读状态中的黄点显示,开启时通知消息中心
	private void setYellowPoint() {
		// One intent carries all six stored values and is fired under four event types, and each
		// handler reads only its own keys. For example, commentNum 2 and praiseNum 0 make the
		// comment/praise handler show the message dot.
		Intent intent = new Intent();
		intent.putExtra("commentNum", commentcount);
		intent.putExtra("praiseNum", praisecount);
		intent.putExtra("sysmsgcount", sysMsgCount);
		intent.putExtra("signin", isSignIn);
		intent.putExtra("count", showAction);
		intent.putExtra("actnum", actnum);
		SystemEvent.fireEvent(SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS,
				intent);
		SystemEvent.fireEvent(SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS,
				intent);
		SystemEvent.fireEvent(SystemEventConst.SIGN_SUCCESS, intent);
		SystemEvent.fireEvent(SystemEventConst.IS_HAVE_NEW_ACTION, intent);
	}

	private void setUserInfo() {
		// The network check comes first, so with no network even a logged-in user sees the network
		// message and the avatar is not refreshed.
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			mUsername.setText(getString(R.string.network_not_available));
			return;
		}
		if (SessionManage.isLogined() == false) {
			mUsername.setText(R.string.user_not_login);// 把文字换掉
			return;
		}
		// The session info is read only after isLogined has returned true. The nickname falls back
		// to the account name when the nick is null or empty.
		UserSessionInfo userInfo = SessionManage.getSessionUserInfo();
		setHeader(userInfo.headurl);
		String nick = TextUtils.isEmpty(userInfo.nick) ? userInfo.account
				: userInfo.nick;
		setNick(nick);
	}

	public void setNick(String nick) {
		// Called by setUserInfo with either the nick or the account name.
		mUsername.setText(StringUtil.nullToString(nick));
	}

	public void setHeader(String headImgUrl) {
		// Loads the avatar for the given URL into header_img through UserData.
		UserData.setHeaderImg(header_img, headImgUrl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 15 is the one startUserActivity passes for the user info screen. Other
		// codes, including the login request, cause no action here.
		switch (requestCode) {
		case 15:// 如果是个人信息，判断用户数据是否有更改
			if (data != null) {
				boolean isChange = data.getBooleanExtra("user_ischange", false);
				// Only a result whose user_ischange extra is true triggers a refresh; a missing
				// intent or extra means nothing changed.
				if (isChange) {
					setUserInfo();
				}
			}
			break;
		}
	}

	private void startMessageDetailActivity() {
		// The pattern shared by most start methods: with no network, show a toast; when logged
		// out, open the login screen; otherwise open the target.
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				Intent intent = new Intent(mContext, AccountMessageActivity.class);
				startActivity(intent);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startSystemMessageActivity() {
		// Unlike the other start methods, this one does not check the network, and it tests
		// whether the session info is null instead of calling isLogined.
		UserSessionInfo userInfo = SessionManage.getSessionUserInfo();
		if (userInfo == null) {
			startLoginActivity();
			return;
		}
		Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
		startActivity(intent);
		// The extra is added after startActivity, so it is used only by the event fired below.
		// That event runs the ACCOUNT_SYSTEM_MESSAGE_SUCCESS branch with count 0, which sets
		// sysMsgCount to 0 and hides the system message dot.
		intent.putExtra("sysmsgcount", 0);
		SystemEvent.fireEvent(
				SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, intent);
	}

	private void startSignDetailsActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				Intent intent = new Intent(mContext,SignDetailsActivity.class);
				startActivity(intent);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startLoginActivity() {
		// The result comes back to onActivityResult with UserLoginActivity.REQUEST_CODE_LOGIN,
		// which that method does not handle.
		startActivityForResult(new Intent(mContext, UserLoginActivity.class),
				UserLoginActivity.REQUEST_CODE_LOGIN);
	}

	public void startUserActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined() == false) {
				startLoginActivity();
			} else {
				// The request code 15 used here is matched in onActivityResult, which refreshes
				// the name and avatar when the profile changed.
				startActivityForResult(new Intent(mContext,
						UserInforActivity.class),
						15);
			}
		}

	}

	public void startDisconnectCacheActivity() {
		MoboEvent.onEvent(mContext, "100421");
		MoboAnalyticsEvent.onEvent(mContext, 100421, "100421", 0, 100421,
				"100421", 0, SystemVal.cuid, null);
		// No network or login check is made here. The target is chosen by whether
		// DisconnectNewsUtils reports stored disconnect news, and both targets are opened by
		// action string.
		if (DisconnectNewsUtils.isHaveDisconnectNews()) {
			Intent intent = new Intent();
			intent.setAction("com.solrovia.toutiaonews.ReadDisconnectNewsActivity");
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.solrovia.toutiaonews.DisconnectCacheActivity");
			startActivity(intent);
		}
	}

	public void startMenumoreActivity() {
		Intent intent = new Intent(getActivity(), MenumoreActivity.class);
		startActivity(intent);
	}

	public void startMyJokesActivity() {
		// Logged-in users get the jokes screen, and the analytics event is logged after the screen
		// is started.
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				Intent intent = new Intent();
				intent.setAction(JOKEACTIVITY);
				startActivity(intent);
				MoboEvent.onEvent(mContext, "100415");
				MoboAnalyticsEvent.onEvent(mContext, 100415, "100415", 0,
						100415, "100415", 0, SystemVal.cuid, null);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startMyPurseActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				// Here the analytics event is logged before the screen is started, and only for
				// logged-in users.
				MoboEvent.onEvent(mContext, "100418");
				MoboAnalyticsEvent.onEvent(mContext, 100418, "100418", 0,
						100418, "100418", 0, SystemVal.cuid, null);
				Intent intent = new Intent(mContext, PersonPropertyActivity.class);
				startActivity(intent);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startUserGradeActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				// UserData opens the grade page for a logged-in user.
				UserData.startWebAcitivity(mContext);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startDownloadManageActivity() {
		// Opens the download screen with no network or login check.
		startActivity(new Intent(getActivity(), DownloadActivity.class));
	}

	public void startAccountCollectionActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				Intent intent = new Intent();
				// The collection screen is opened by action string, not by class.
				intent.setAction("com.solrovia.toutiaonews.AccountCollectionActivity");
				startActivity(intent);
			} else {
				startLoginActivity();
			}
		}
	}

	public void startActionActivity() {
		if (!TelephoneUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showToast(mContext, getString(R.string.user_no_network));
		} else {
			if (SessionManage.isLogined()) {
				// The event is logged only when the user is logged in and the network is up.
				MoboEvent.onEvent(mContext, "100425");
				MoboAnalyticsEvent.onEvent(mContext, 100425, "100425", 0,
						100425, "100425", 0, SystemVal.cuid, null);
				Intent intent = new Intent(mContext, ActionActivity.class);
				startActivity(intent);
			} else {
				startLoginActivity();
			}
		}
	}

	public void addEvent() {
		// Registers this fragment for 14 event types; removeEvent unregisters the same 14.
		// addEvent runs on every onCreateView.
		SystemEvent.addListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
		SystemEvent.addListener(SystemEventConst.NETWORK_AVAILABLE, this);
		SystemEvent.addListener(SystemEventConst.ACCOUNT_USERINFO_UPDATE, this);
		SystemEvent.addListener(SystemEventConst.BUTTON_INSTALL_STATE, this);
		SystemEvent.addListener(SystemEventConst.EVENT_TYPE_DELETE, this);
		SystemEvent.addListener(SystemEventConst.ACCOUNT_COMMENT_SUCCESS, this);
		SystemEvent.addListener(SystemEventConst.ACCOUNT_PRAISE_SUCCESS, this);
		SystemEvent
				.addListener(SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS,
						this);
		SystemEvent.addListener(SystemEventConst.ACCOUNT_SIGN_BYHAND, this);
		SystemEvent.addListener(
				SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.addListener(SystemEventConst.FEEDBACK_REPLY, this);
		SystemEvent.addListener(SystemEventConst.SIGN_SUCCESS, this);
		SystemEvent.addListener(SystemEventConst.IS_HAVE_NEW_ACTION, this);
	}

	public void removeEvent() {
		SystemEvent
				.removeListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
		SystemEvent.removeListener(SystemEventConst.NETWORK_AVAILABLE, this);
		SystemEvent.removeListener(SystemEventConst.ACCOUNT_USERINFO_UPDATE,
				this);
		SystemEvent.removeListener(SystemEventConst.BUTTON_INSTALL_STATE, this);
		SystemEvent.removeListener(SystemEventConst.EVENT_TYPE_DELETE, this);
		SystemEvent.removeListener(SystemEventConst.ACCOUNT_PRAISE_SUCCESS,
				this);
		SystemEvent.removeListener(SystemEventConst.ACCOUNT_COMMENT_SUCCESS,
				this);
		SystemEvent.removeListener(
				SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS, this);
		SystemEvent.removeListener(SystemEventConst.ACCOUNT_SIGN_BYHAND, this);
		SystemEvent.removeListener(
				SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, this);
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.removeListener(SystemEventConst.FEEDBACK_REPLY, this);
		SystemEvent.removeListener(SystemEventConst.SIGN_SUCCESS, this);
		SystemEvent.removeListener(SystemEventConst.IS_HAVE_NEW_ACTION, this);
	}

	@Override
	public void onEvent(SystemEventConst eventType, Intent data) {
		if (eventType == SystemEventConst.ACCOUNT_LOGIN_SUCCESS
				|| eventType == SystemEventConst.ACCOUNT_USERINFO_UPDATE) {
			// 登录成功或修改昵称发生，都使用这个用户获取信息的接口
			setUserInfo();

		} else if (eventType == SystemEventConst.NETWORK_AVAILABLE) {
			// 网络连接状态已打开，再次判定登录是否已
			if (!SessionManage.isLogined()) {
				// When the network comes back and no one is logged in, an automatic login is
				// tried. On success it fires ACCOUNT_LOGIN_SUCCESS, which comes back into the
				// first branch of this method and refreshes the name and avatar. On failure a
				// toast appears only if errorMsg is not empty.
				AccountBusiness.getInstance().autoLogin(mContext, 1,
						new AbstractRequestor.OnRequestListener() {
							@Override
							public void onSuccess(AbstractRequestor requestor,
												  String result) {
								SystemEvent
										.fireEvent(SystemEventConst.ACCOUNT_LOGIN_SUCCESS);
							}

							@Override
							public void onFailed(AbstractRequestor requestor,
												 int errorCode, String errorMsg) {
								if (!StringUtil.isNullOrEmpty(errorMsg)) {
									ToastUtil.showToast(mContext, errorMsg);
								}
							}
						});
			}
		} else if (eventType == SystemEventConst.BUTTON_INSTALL_STATE
				|| eventType == SystemEventConst.EVENT_TYPE_DELETE) {
			// The download row is checked again when an install state changes or an item is
			// deleted.
			showDownloadItem();
		} else if (eventType == SystemEventConst.ACCOUNT_COMMENT_SUCCESS) {
			// Only commentcount is replaced here, and it becomes 0 if data or the extra is
			// missing; praisecount keeps its earlier value. With comments 0 and praises 3, the dot
			// stays visible.
			commentcount = getCommentCount(data);
			if (hasNotifyNum()) {
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.VISIBLE);
			} else
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.GONE);
		} else if (eventType == SystemEventConst.ACCOUNT_PRAISE_SUCCESS) {
			praisecount = getPraiseCount(data);
			if (hasNotifyNum()) {
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.VISIBLE);
			} else
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.GONE);
		} else if (eventType == SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS) {
			if (data != null) {
				// The combined event keeps the previous counts when an extra is missing, unlike
				// the single-count events, which reset the count to 0.
				commentcount = data.getIntExtra("commentNum", commentcount);
				praisecount = data.getIntExtra("praiseNum", praisecount);
			}
			if (hasNotifyNum()) {
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.VISIBLE);
			} else
				mContentView.findViewById(R.id.my_message_yellowPointIV)
						.setVisibility(View.GONE);
		} else if (eventType == SystemEventConst.SIGN_SUCCESS) {
			if (data != null) {
				// With null data, isSignIn and the sign dot are left unchanged.
				isSignIn = data.getBooleanExtra("signin", false);
				if (isSignIn) {
					mContentView.findViewById(R.id.sign_yellowPointIV)
							.setVisibility(View.VISIBLE);
				} else {
					mContentView.findViewById(R.id.sign_yellowPointIV)
							.setVisibility(View.GONE);
				}
			}
		} else if (eventType == SystemEventConst.ACCOUNT_SIGN_BYHAND) {
			// The red dot is shown only when someone is logged in and UserData.issign_cur_phone
			// returns false for that account. With no session info, nothing changes.
			if (SessionManage.getSessionUserInfo() != null) {
				if (SessionManage.isLogined()
						&& !UserData.issign_cur_phone(mContext,
						SessionManage.getSessionUserInfo().account)) {
					mContentView.findViewById(R.id.sign_red_dot).setVisibility(
							View.VISIBLE);
				} else {
					mContentView.findViewById(R.id.sign_red_dot).setVisibility(
							View.GONE);
				}
			}

		} else if (eventType == SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS) {
			if (data != null) {
				// Any non-zero count, including a negative one, shows the dot. Null data leaves
				// the count and the dot unchanged.
				sysMsgCount = data.getIntExtra("sysmsgcount", 0);
				if (sysMsgCount != 0) {
					mContentView.findViewById(R.id.yellowPointIV).setVisibility(
							View.VISIBLE);
				} else {
					mContentView.findViewById(R.id.yellowPointIV).setVisibility(
							View.GONE);
				}
			}
		} else if (eventType == SystemEventConst.FEEDBACK_REPLY) {
			// This branch ignores the event data and reads the "feed_back" preference.
			hasFeedbackReply = PreferenceUtil.getBoolean(mContext, "feed_back");
			if (hasFeedbackReply) {
				mContentView.findViewById(R.id.feedback_yellowPointIV)
						.setVisibility(View.VISIBLE);
			} else {
				mContentView.findViewById(R.id.feedback_yellowPointIV)
						.setVisibility(View.GONE);
			}
		} else if (eventType == SystemEventConst.IS_HAVE_NEW_ACTION) {
			if (data != null) {
				// With data, actnum sets the row's visibility and "count" sets its dot: actnum 2
				// with count 0 shows the row without a dot. Null data hides the dot but leaves
				// actnum and the row as they were.
				actnum = data.getIntExtra("actnum", 0);
				if (actnum > 0) {
					account_action.setVisibility(View.VISIBLE);
				} else {
					account_action.setVisibility(View.GONE);
				}
				showAction = data.getIntExtra("count", 0);
			} else {
				showAction = 0;
			}

			if (showAction > 0) {
				mContentView.findViewById(R.id.action_yellowPointIV)
						.setVisibility(View.VISIBLE);

			} else {
				mContentView.findViewById(R.id.action_yellowPointIV)
						.setVisibility(View.GONE);
			}
		}

	}

	private boolean hasNotifyNum() {

		// Negative counts are treated as no notification.
		if (commentcount > 0 || praisecount > 0)
			return true;
		return false;
	}

	private int getCommentCount(Intent data) {
		// Returns the commentNum extra, or 0 when the intent is null or has no such extra.
		int show = 0;
		if (data != null) {
			show += data.getIntExtra("commentNum", 0);
		}
		return show;
	}

	private int getPraiseCount(Intent data) {
		// Returns the praiseNum extra, or 0 when the intent is null or has no such extra.
		int show = 0;
		if (data != null) {
			show += data.getIntExtra("praiseNum", 0);
		}
		return show;
	}

	/**
	 * The download entry and its divider line are shown only when the finished list of apps is
	 * non-null and non-empty. Otherwise both are hidden.
	 */
	public void showDownloadItem() {
		// The list is read again on every call: from onCreateView and from the
		// BUTTON_INSTALL_STATE and EVENT_TYPE_DELETE events. Only the app-type list counts.
		List<SoftBean> finishlist = DownloadProvider
				.getDownloadFinishList(DownloadProvider.TYPE_APP);
		RelativeLayout downloadmanage_layout = (RelativeLayout) mContentView
				.findViewById(R.id.downloadmanage_layout);
		TextView line = (TextView) mContentView
				.findViewById(R.id.downloadmanage_layout_line);
		if (finishlist != null && finishlist.size() > 0){
			downloadmanage_layout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else {
			downloadmanage_layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

	}

	private void startNightMode() {
		// Setting isChangeMode makes the next onCreateView inflate a fresh layout. The current view
		// is kept until then (events still update it), and its button icon and text are updated
		// below, so it looks right until that happens.
		if (!NightModeBusiness.getNightMode()) {
			// Both NightModeBusiness calls get the new value before NIGHT_MODE is fired with
			// intentData's extra, and the branch is chosen by the mode currently reported.
			MoboEvent.onEvent(mContext, "100405");
			MoboAnalyticsEvent.onEvent(mContext, 100405, "100405", 0, 100405,
					"100405", 0, SystemVal.cuid, null);
			NightModeBusiness.updateNightMode(mContext, true);
			NightModeBusiness.setNightMode(true);
			Intent intent = intentData(true);
			isChangeMode = true;
			nightImg.setImageResource(R.drawable.account_daymode);
			nightModeText.setText(mContext.getString(R.string.day_mode));
			SystemEvent.fireEvent(SystemEventConst.NIGHT_MODE, intent);
		} else {
			MoboEvent.onEvent(mContext, "100406");
			MoboAnalyticsEvent.onEvent(mContext, 100406, "100406", 0, 100406,
					"100406", 0, SystemVal.cuid, null);
			NightModeBusiness.updateNightMode(mContext, false);
			Intent intent = intentData(false);
			NightModeBusiness.setNightMode(false);
			isChangeMode = true;
			nightModeText.setText(mContext.getString(R.string.night_mode));
			nightImg.setImageResource(R.drawable.account_nightmode);
			SystemEvent.fireEvent(SystemEventConst.NIGHT_MODE, intent);
		}
	}

	/**
	 * Turning night mode on gives currentMode 2, and turning it off gives 1.
	 */
	public static Intent intentData(boolean isNight) {
		Intent intent = new Intent();
		if (isNight) {
			intent.putExtra("currentMode", 2);
		} else {
			intent.putExtra("currentMode", 1);
		}
		return intent;
	}
}
