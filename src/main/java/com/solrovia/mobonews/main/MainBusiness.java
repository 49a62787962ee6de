/*
 * Drives main-screen startup and the background account checks. initTask runs the startup in
 * order. It loads online config URLs into CommonConfigURL, gets the push agent, starts a location
 * request and starts SDK setup on a worker thread. It then registers for push, creates
 * checkUpdateUtil and syncs feedback. The location result sets the city, the weather notice and
 * the push city tag. getActionInfo, getSignIn, getCommentPraise and getSystemMessage each send one
 * account request. On success each stores markers or counts in PreferenceUtil and announces the
 * result through SystemEvent with an Intent. Failures are ignored.
 */
package com.solrovia.mobonews.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chandu.lib.R;
import com.solrovia.account.bean.ActionBean;
import com.solrovia.account.bean.MessageBean;
import com.solrovia.account.bean.PraiseBean;
import com.solrovia.account.bean.RowsBean;
import com.solrovia.account.bean.ScoreBean;
import com.solrovia.account.bean.SystemMessageBean;
import com.solrovia.account.business.AccountActionRequestor;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.MessageRequestor;
import com.solrovia.account.business.PraiseRequestor;
import com.solrovia.account.business.SignForDetailRequestor;
import com.solrovia.account.business.SystemMsgRequestor;
import com.solrovia.account.location.LocalTabBusiness;
import com.solrovia.account.location.LocationBusiness;
import com.solrovia.account.location.OnReportLocationListener;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.FileService;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.commonlib.utils.AsyncTask;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.baidutts.BaiduTTSManager;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.business.WeatherNotifyBusiness;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.monetize.Monetize;
import com.solrovia.my.branch.CheckUpdateUtil;
import com.solrovia.resmodule.CommonConfigURL;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager.Result;
import com.umeng.message.tag.TagManager.TCallBack;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * @Title: MainBusiness.java
 * @Package com.solrovia.mobonews.main
 * @Description: 主框架业务逻辑
 */
public class MainBusiness {
	
	/**
	 * Kept from the constructor. It is used for preferences, resources and every SDK call made
	 * here.
	 */
	private Context mContext;
	
	/** 公共文件存储 */
	private FileService fileService;
	
	/**umeng推送*/
	private PushAgent mPushAgent;
	
	/**
	 * Prefix for the push tag. For example, cityName "Hangzhou" gives the tag "city_Hangzhou".
	 */
	private String UMENG_CITY_TAG = "city_";
	
	/**
	 * Set only when the location callback reports a non-empty city. It holds the name after
	 * Constants.removecity and is null until then.
	 */
	public String city_sub;
	
	/**升级及分享逻辑*/
	private CheckUpdateUtil checkUpdateUtil;

	/**
	 * Only stores the context; initTask must run before shareTaskSuccess, which dereferences
	 * checkUpdateUtil.
	 */
	public MainBusiness(Context context) {
		this.mContext = context;
	}

	/** 新闻频道初始化 */
	public void initTask() {
		// Runs on the caller's thread, so CommonConfigURL is filled before the rest of startup
		// begins.
		initConfigUrl(mContext);
		// Must be assigned before checkUmengPush, which calls register on it without a null check.
		mPushAgent = PushAgent.getInstance(mContext);
		requestLocation();

		// fileService is assigned on the worker thread, so resetRefreshTime silently skips until
		// this task has run. onPostExecute adds nothing beyond the superclass call.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				fileService = new FileService(mContext);
				Monetize.initInmobiAd(mContext);
				BaiduTTSManager.initBaiduTTSManager();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute();

		checkUmengPush();
		// The only place checkUpdateUtil is created; shareTaskSuccess depends on it.
		checkUpdateUtil = new CheckUpdateUtil();
		syncFeedback();
	}

	/** New developer replies to the feedback light the Me tab's feedback dot. */
	private void syncFeedback() {
		// A non-empty reply list sets the "feed_back" flag and fires FEEDBACK_REPLY. An empty list
		// leaves the flag unchanged. Nothing here ever clears the flag.
		new FeedbackAgent(mContext).getDefaultConversation().sync(new SyncListener() {
			@Override
			public void onReceiveDevReply(List<Reply> replies) {
				if (!replies.isEmpty()) {
					PreferenceUtil.putBoolean(mContext, "feed_back", true);
					SystemEvent.fireEvent(SystemEventConst.FEEDBACK_REPLY);
				}
			}

			@Override
			public void onSendUserReply(List<Reply> replies) {
			}
		});
	}
    
	public void initConfigUrl(Context mContext){
		// Copies every key's current online value into preferences. The first four keys are then
		// read back into CommonConfigURL, so the array needs at least four entries.
		for(int i = 0; i <PreferenceUtil.UMENG_ONLINE_CONFIG.length; ++i){
			String configUrl = OnlineConfigAgent.getInstance().getConfigParams(mContext, PreferenceUtil.UMENG_ONLINE_CONFIG[i]);
			PreferenceUtil.putString(mContext, PreferenceUtil.UMENG_ONLINE_CONFIG[i], configUrl);
		}
		CommonConfigURL.home = PreferenceUtil.getString(mContext, PreferenceUtil.UMENG_ONLINE_CONFIG[0]);
		CommonConfigURL.tools = PreferenceUtil.getString(mContext, PreferenceUtil.UMENG_ONLINE_CONFIG[1]);
		CommonConfigURL.discovery = PreferenceUtil.getString(mContext, PreferenceUtil.UMENG_ONLINE_CONFIG[2]);
		CommonConfigURL.update = PreferenceUtil.getString(mContext,PreferenceUtil.UMENG_ONLINE_CONFIG[3]);
	}
	
	/*
	 * 检查友盟push状态
	 * */
	public void checkUmengPush(){
		// An empty token falls back to the last stored one, or "" if none was stored. A non-empty
		// token replaces the stored one. Either way the token goes to SubscriptionBusiness and is
		// posted to the server. The posting result and a register failure are both ignored.
		mPushAgent.register(new IUmengRegisterCallback(){
			@Override
			public void onSuccess(String deviceToken) {
				if(TextUtils.isEmpty(deviceToken)){
					deviceToken = PreferenceUtil.getString(mContext, "UMENG_PUSH_TOKEN", "");
				}else{
					PreferenceUtil.putString(mContext, "UMENG_PUSH_TOKEN", deviceToken);
				}
				SubscriptionBusiness.UMENG_TOKEN = deviceToken;
				AccountBusiness.getInstance().postUserToken(mContext, deviceToken, new OnRequestListener() {
					
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
					}
					
					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
						
					}
				});
			}
			@Override
			public void onFailure(String s, String s1) {
				
			}
		});
	}
	
	/**
	 * 更新tags
	*/
	public void updateUmengCityTag(String cityName){
		// Gets the agent lazily, so the tag can be updated even if the location callback arrives
		// before initTask assigned mPushAgent.
		if(mPushAgent == null){
			mPushAgent = PushAgent.getInstance(mContext);
		}
		// The update result is ignored.
		mPushAgent.getTagManager().update(new TCallBack() {
			@Override
			public void onMessage(boolean isSuccess, Result result) {
			}
		}, UMENG_CITY_TAG + cityName);
	}
	
	/**
	 * Does nothing before the agent exists. Otherwise push is enabled or disabled from the
	 * "SETTING_NEW" preference, which defaults to enabled.
	 */
	public void pushSettings(){
		if(mPushAgent != null){
			if(isNewsAvailable()){
				mPushAgent.enable(new IUmengCallback(){
					@Override
					public void onSuccess() {
					}
					@Override
					public void onFailure(String s, String s1) {
					}
				});
			}else{
				mPushAgent.disable(new IUmengCallback(){
					@Override
					public void onSuccess() {
					}
					@Override
					public void onFailure(String s, String s1) {
					}
				});
			}
		}
	}
	
	/*
	 * 重置首页刷新标记
	*/
	public void resetRefreshTime() {
		// Stores the current time in milliseconds as text in FileService.fileName. A write failure
		// is only printed.
		try {
			if (fileService != null) {
				fileService.saveFilePrivate(FileService.fileName, String.valueOf(System.currentTimeMillis()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** 新闻推送是否开启 */
	private boolean isNewsAvailable() {
		// True when the setting was never saved.
		return PreferenceUtil.getBoolean(mContext, "SETTING_NEW", true);
	}
	
	public void requestLocation() {
		// Uses the application context, so the location helper does not hold on to an Activity.
		LocationBusiness location = new LocationBusiness(mContext.getApplicationContext());
		location.requestLoc(new OnReportLocationListener() {

			@Override
			public void onReport(String address, String city) {
				// With a city, the cleaned name goes into city_sub and
				// WeatherNotifyBusiness.CITY_NAME. The city is then bound on the server, the
				// weather notice is shown and the push tag is updated. With an empty city, only
				// Constants.CITY_NAME is cleared and no weather notice is shown.
				if (!StringUtil.isNullOrEmpty(city)) {
					LocalTabBusiness localBus = new LocalTabBusiness();
					city_sub = Constants.removecity(mContext, city);
					WeatherNotifyBusiness.CITY_NAME = city_sub;
					localBus.requestCityBind(mContext, city_sub);
					WeatherNotifyBusiness.getInstance(mContext).show();
					//修改push的城市tag
					updateUmengCityTag(city_sub);
				} else {
					Constants.CITY_NAME = "";
				}
			}

			@Override
			public void onFailure() {
				// Unlike the empty-city case, a failure still shows the weather notice.
				Constants.CITY_NAME = "";
				WeatherNotifyBusiness.getInstance(mContext).show();
			}

		});
	}

    public void shareTaskSuccess(){
		// A reward is requested only when shareCallback returns true. A non-empty server message
		// is toasted; a failure is ignored.
		if(checkUpdateUtil.shareCallback()){
			AccountBusiness.getInstance().reward(mContext, 1, new OnRequestListener() {
				
				@Override
				public void onSuccess(AbstractRequestor requestor, String message) {
					if(!StringUtil.isNullOrEmpty(message)){
						ToastUtil.showToast(mContext, message);
					}
				}
				
				@Override
				public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
				}
			});
		}
	}
    /**获取活动消息
	*/
    public void getActionInfo(){
    	// Sends the stored "ACCOUNT_ACTION_REDDIGG" marker, which is null on first use, and saves
    	// the returned marker for the next call. The count and actnum values are broadcast.
    	// Responses from other requestor types are ignored.
    	AccountBusiness.getInstance().getAccountActionData(mContext, null, 0 , PreferenceUtil.getString(mContext, "ACCOUNT_ACTION_REDDIGG"), new OnRequestListener() {

				@Override
				public void onSuccess(AbstractRequestor requestor, String message) {
					if (requestor instanceof AccountActionRequestor) {
						AccountActionRequestor subRequestor = (AccountActionRequestor) requestor;
						JSONObject jsonobj = subRequestor.getResultJson();
						try {
							ActionBean bean = new ActionBean();
							bean.initDataFromJson(jsonobj);
							PreferenceUtil.putString(mContext, "ACCOUNT_ACTION_REDDIGG", bean.reddigg);
							Intent intent = new Intent();
							intent.putExtra("count", bean.count);
							intent.putExtra("actnum", bean.actnum);
							SystemEvent.fireEvent(SystemEventConst.IS_HAVE_NEW_ACTION, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
				}
			});
    }
    /**获取签到信息
	*/
    public void getSignIn(){
    	try {
			// Adding 0 days leaves today's date. It is formatted with the calendar_date_format
			// resource and parsed as an int. A format that is not purely digits throws
			// NumberFormatException, which the outer catch prints, and then no request is sent.
			Calendar c = Calendar.getInstance(); 
			c.add(Calendar.DATE, 0);
			SimpleDateFormat formatter = new SimpleDateFormat(mContext.getResources().getString(R.string.calendar_date_format));
			String dateString = formatter.format(c.getTime());
			AccountBusiness.getInstance().getSignDetail(mContext, Integer.parseInt(dateString), new OnRequestListener() {
				
				@Override
				public void onSuccess(AbstractRequestor requestor, String message) {
					try {
						if(requestor != null && requestor instanceof SignForDetailRequestor){
							SignForDetailRequestor subRequestor = (SignForDetailRequestor) requestor;
							JSONObject jsonObject  = subRequestor.getResultJson();
							ScoreBean bean;
							bean = new ScoreBean(mContext);
								
							bean.initDataFromJson(jsonObject);
							// SIGN_SUCCESS fires only when no row's summary equals the
							// sign_in_everyday string. That includes the case of an empty row
							// list. A null summary throws, and the catch prints it without firing.
							boolean isSign = true;
							for(RowsBean rowBean : bean.rowsList){
								if(rowBean.summary.equals(mContext.getString(R.string.sign_in_everyday))){
									isSign = false;
								}	
							}
							if(isSign){
								SystemEvent.fireEvent(SystemEventConst.SIGN_SUCCESS, new Intent().putExtra("signin", true));
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 自动获取评论和赞数目
     */
    public void getCommentPraise(){
    	// Without a session user neither request is sent.
    	if(SessionManage.getSessionUserInfo() != null){
    		// The per-account time marker is read from "REDCOMMENT". A missing value is sent as
    		// "0".
    		String time_num_commit = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account + "REDCOMMENT");
			if(StringUtil.isNullOrEmpty(time_num_commit)){
				time_num_commit = "0";
			}
			AccountBusiness.getInstance().getMessage(mContext,null, time_num_commit, 0, new OnRequestListener() {
				@Override
				public void onSuccess(AbstractRequestor requestor, String message) {
					MessageBean bean;
					try {
						MessageRequestor subRequestor = (MessageRequestor) requestor;
						JSONObject jsonobj = subRequestor.getResultJson();
						bean = new MessageBean(mContext);
						bean.initDataFromJson(jsonobj);
						// The new count is added to the stored read count. For example, 3 read
						// plus 2 new gives 5, which is broadcast and saved under
						// "message_comment". A negative sum is neither broadcast nor saved. A
						// requestor that is not a MessageRequestor makes the cast throw, and that
						// exception is caught and printed.
						int num_comment = PreferenceUtil.getInteger(mContext, "message_comment_read", 0);
						num_comment = num_comment + bean.count;
						if(num_comment >= 0){
							Intent intent = new Intent();
							intent.putExtra("commentNum", num_comment);
							SystemEvent.fireEvent(SystemEventConst.ACCOUNT_COMMENT_SUCCESS, intent);
							PreferenceUtil.putInteger(mContext, "message_comment", num_comment);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailed(AbstractRequestor requestor, int errorType,
						String errorMessage) {
				}
			});
			// Same pattern for likes. It uses the "PRAISE" marker, adds bean.count to
			// "message_liked_read" and saves the sum under "message_liked".
			if(SessionManage.getSessionUserInfo() != null){
				String time_num_praise = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account+"PRAISE");
				if(StringUtil.isNullOrEmpty(time_num_praise)){
					time_num_praise = "0";
				}
				AccountBusiness.getInstance().getPraise(mContext, null, time_num_praise, 0, new OnRequestListener() {
					
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						try {
							PraiseRequestor subRequestor = (PraiseRequestor) requestor;
							JSONObject jsonobj = subRequestor.getResultJson();
							PraiseBean bean = new PraiseBean();
							bean.initDataFromJson(jsonobj);
							int num_liked = PreferenceUtil.getInteger(mContext, "message_liked_read", 0);
							num_liked = num_liked + bean.count;
							if(num_liked >= 0){
								Intent intent = new Intent();
								intent.putExtra("praiseNum", num_liked);
								SystemEvent.fireEvent(SystemEventConst.ACCOUNT_PRAISE_SUCCESS, intent);
								PreferenceUtil.putInteger(mContext, "message_liked", num_liked);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailed(AbstractRequestor requestor, int errorType,
							String errorMessage) {
						
					}
				});
			}
    	}
    }
    /**
     * 自动获取系统消息数
     */
    public void getSystemMessage(){
    	if(SessionManage.getSessionUserInfo() != null){
			String time_num_system = "";
			// Same pattern for system messages. The marker is "SYSTEMMESSAGE", the read count is
			// "message_system_read" and the sum is saved as "system_message".
			time_num_system = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account+"SYSTEMMESSAGE");
			if(StringUtil.isNullOrEmpty(time_num_system)){
				time_num_system="0";
			}
			AccountBusiness.getInstance().getSystemMessage(mContext, null, time_num_system, 0, new OnRequestListener() {
				
				@Override
				public void onSuccess(AbstractRequestor requestor, String message) {
					SystemMessageBean bean;
					try {
						SystemMsgRequestor subRequestor = (SystemMsgRequestor) requestor;
						JSONObject jsonobj = subRequestor.getResultJson();	
						bean = new SystemMessageBean(mContext);
						bean.initDataFromJson(jsonobj);
						int num_system = PreferenceUtil.getInteger(mContext, "message_system_read", 0);
						num_system = num_system + bean.count;
						
						if(bean != null){
							if(num_system >= 0){
								Intent intent = new Intent();
								intent.putExtra("sysmsgcount", num_system);
								SystemEvent.fireEvent(SystemEventConst.ACCOUNT_SYSTEM_MESSAGE_SUCCESS, intent);
								PreferenceUtil.putInteger(mContext, "system_message", num_system);
							}
						}
						
						// The account's "SYSTEMTIME" is written only while it is empty, so the
						// first bean.time received is kept and later ones never overwrite it.
						if(SessionManage.getSessionUserInfo() != null && !TextUtils.isEmpty(SessionManage.getSessionUserInfo().account))
						{
							String systemTime = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account+"SYSTEMTIME");
							if(StringUtil.isNullOrEmpty(systemTime)){
								PreferenceUtil.putString(mContext, SessionManage.getSessionUserInfo().account+"SYSTEMTIME", bean.time);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailed(AbstractRequestor requestor, int errorType,
						String errorMessage) {
				}
			});
		}
    }
}
