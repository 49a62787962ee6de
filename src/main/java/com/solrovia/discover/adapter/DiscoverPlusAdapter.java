/*
 * Adapts a paged news feed to a ListView. It fetches channel data through DiscoverBusiness, moves
 * pinned items to the top, rewrites relative "time ago" labels, and renders each row through an
 * item creator cached per showType. The request callback, setData and the system-event handlers
 * all change the shared mBeanList, the getType/myCallback paging state and the banner header,
 * which is added to or removed from the list as a header view. After a response that carries a
 * callback token, getType moves from first load (-1) or pull-down (1) to load-more (2), and
 * myCallback carries that token into the next request. It also listens for global SystemEvent
 * broadcasts (night mode, font size, city switch, location failure, speech reading) and reports
 * scroll state back through HOME_REFRESH.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.util.JumpUtils;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.cardsmodule.business.CardBusiness;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.base.adapter.BaseAbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.NewsTopicActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.baidutts.BaiduTTSManager;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.BannerBean;
import com.solrovia.discover.bean.BannerDetailBean;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.business.NoInterestInterface;
import com.solrovia.discover.creator.AbstractItemCreator;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.discover.requestor.DiscoverRequestor;
import com.solrovia.discover.util.WeatherCityUtils;
import com.solrovia.discover.util.flipperview.AdViewFlipperView;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener (firstVisibleItem), system-event listener (onEvent) and
 * no-interest handler (removeNew), which item creators call to drop a row.
 */
public class DiscoverPlusAdapter extends AbsListViewAdapter<NewsPlusBean, Object> implements BaseAbsListViewAdapter.VisibleItemListener,SystemEventListener
, NoInterestInterface{

	private Context context;
	/**
	 * A placeid of -1 means no channel: doRequest then only calls super, and the analytics and
	 * click tracking branches are skipped.
	 */
	private int placeid =-1;
	/**
	 * Holds one of the *_REFRESH_TYPE values. It stays FIRST_REFRESH_TYPE until doRefreshRequest,
	 * a response with a callback token, setData or a city switch changes it.
	 */
	private int getType = -1;
	/** The city channel has reloaded itself for a new city (SWITCH_CITY). */
	private boolean mReloadedForCity;
	private static final int ACTION_TYPE_DETAILS = 0;
	private static final int ACTION_TYPE_REFRESH = 1;
	private static final int ACTION_TYPE_LOAD = 2;
	/**
	 * Modes passed to setBannerView; the Javadoc on that method lists what each one does.
	 */
	private static final int BANNER_NONE = 0;
	private static final int BANNER_INIT_REFRESH = 1;
	private static final int BANNER_NIGHT_MODE = 2;
	/**
	 * These values are compared with getType and passed to changeNewsTime; USE_CACHE_REFRESH_TYPE
	 * is passed only by setData.
	 */
	private static final int UP_REFRESH_TYPE = 2;
	private static final int USE_CACHE_REFRESH_TYPE = 3;
	private static final int DOWN_REFRESH_TYPE = 1;
	private static final int FIRST_REFRESH_TYPE = -1;
	/**
	 * Paging token taken from the last response and sent with the next request; null starts paging
	 * over.
	 */
	private String myCallback = null;
	private DiscoverPlusBean discoverBean = null;
	/**
	 * Set by doRefreshRequest and cleared after a successful response, so only the response to a
	 * pull-down moves the isLastRefresh marker.
	 */
	private boolean isHeaderRefresh = false;
	private View mAdView = null;
	private Boolean isBannerRefresh = false;
	private AdViewFlipperView mAdViewFlipper;
	/**
	 * istop value of the most recent banner, kept so the night-mode handler can decide whether to
	 * rebuild the banner.
	 */
	private int bannerIsTop = 0;
	private Fragment mFragment;
	private LinearLayout mHeadView;
	private CardBusiness mBusiness;
	private DiscoverDataLoadListener mDataLoadListener;
	/**
	 * Updated on every scroll callback and restored by resetListView after the adapter is
	 * reattached.
	 */
	private int mCurrentFirstItem = 0;
	/**
	 * One creator per showType, built on first use by the factory and reused for every later row
	 * of that type.
	 */
	private SparseArray<IListItemCreator> mIListItemCreators;
	private CustomItemCreatorFactory mItemCreaterfactory;
	private ListView listView;
	private List<BannerDetailBean> mBannerList;

	/**
	 * Only the base class is set up here; context, listView, the creators and the event
	 * registration stay unset.
	 */
	public DiscoverPlusAdapter(Context context) {
		super(context);
	}

	public static final String ISSHOWTITLE = "ISSHOWTITLE";
	public static final String TAB_NAME = "TAB_NAME";
	
	/**
	 * Unlike the fragment constructors, this one neither registers for system events nor sets the
	 * visible-item listener, and it leaves mBannerList null.
	 */
	public DiscoverPlusAdapter(Context context,ListView listView,String url,int placeid) {
		super(context, listView,url);
		this.context = context;
		this.placeid = placeid;
		this.listView=listView;
		mBusiness = new CardBusiness(context);
		discoverBean = new DiscoverPlusBean();
		mIListItemCreators = new SparseArray<>();
		mItemCreaterfactory = new CustomItemCreatorFactory();
	}
	/**
	 * Registers for system events and for scroll callbacks; mDataLoadListener stays null, so
	 * loaded data is not pushed to a listener.
	 */
	public DiscoverPlusAdapter(Fragment fragment,Context context,ListView listView,String url,int placeid) {
		super(context, listView,url);
		this.context = context;
		this.placeid = placeid;
		this.listView=listView;
		mBusiness = new CardBusiness(context);
		discoverBean = new DiscoverPlusBean();
		mFragment = fragment;
		mIListItemCreators = new SparseArray<>();
		mItemCreaterfactory = new CustomItemCreatorFactory();
		mBannerList = new ArrayList<>();
		addEvent();
		setVisibleItemListener(this);
	}
	/**
	 * Same setup as the previous constructor, plus the listener that receives mBeanList after each
	 * load while the fragment is visible.
	 */
	public DiscoverPlusAdapter(Fragment fragment,Context context,ListView listView,String url,int placeid,DiscoverDataLoadListener dataLoadListener) {
		super(context, listView,url);
		this.context = context;
		this.placeid = placeid;
		this.listView=listView;
		mBusiness = new CardBusiness(context);
		discoverBean = new DiscoverPlusBean();
		mFragment = fragment;
		mIListItemCreators = new SparseArray<>();
		mItemCreaterfactory = new CustomItemCreatorFactory();
		mBannerList = new ArrayList<>();
		addEvent();
		setVisibleItemListener(this);
		mDataLoadListener = dataLoadListener;
	}

	/**
	 * Registers for eight event kinds; onEvent handles them after passing each one to super.
	 */
	public void addEvent() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
		SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
		SystemEvent.addListener(SystemEventConst.HOME_REFRESH, this);
		SystemEvent.addListener(SystemEventConst.REPORT_PLACE, this);
		SystemEvent.addListener(SystemEventConst.SWITCH_CITY, this);
		SystemEvent.addListener(SystemEventConst.LOCATION_FAIL, this);
		SystemEvent.addListener(SystemEventConst.BAIDUTTS_READING_NEW_INFO, this);
		SystemEvent.addListener(SystemEventConst.BAIDUTTS_READING_MODE, this);
	}
	/**
	 * Handles a row tap: it broadcasts HAVE_CLICK, then opens the item in a browser, web view or
	 * detail activity, or reads it aloud while text-to-speech runs, and finally marks it as read.
	 */
	@Override
	protected void onDataItemClick(View view, int position) {
		super.onDataItemClick(view, position);
		NewsPlusBean newsBean = getItem(position);

		// This broadcast is sent for every tap, including taps on SDK-ad rows, which the check
		// below then skips.
		Intent intent = new Intent();
		intent.putExtra("hanveClick", true);
		SystemEvent.fireEvent(SystemEventConst.HAVE_CLICK, intent);

		// Rows of SDK ads take their clicks in the ad's own view; info ads (adType 3) come in here.
		if (null == newsBean.adBeanList || newsBean.adBeanList.size() <= 0 || newsBean.adBeanList.get(0).adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO) {
			// 首页广告点击处理
			if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD && (null != newsBean.adBeanList && newsBean.adBeanList.size() > 0)
					&& newsBean.adBeanList.get(0).adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO
					&& newsBean.adBeanList.get(0) instanceof AdInfoBean) {
				// An info ad whose inner news bean has a nonzero placeId jumps through JumpUtils.
				// It is recorded as read by both title and id, and the early return skips the
				// generic handling below. An ad with placeId 0 falls through to the detailType
				// dispatch.
				AdInfoBean adBean = (AdInfoBean) newsBean.adBeanList.get(0);
				NewsPlusBean newsBeanForAd = adBean.adInfoBean;
				if (newsBeanForAd.placeId != 0) {
					jumpParseAdBean(adBean);
					PreferenceUtil.putBoolean(mContext, newsBeanForAd.title, true);
					PreferenceUtil.putBoolean(mContext, String.valueOf(newsBeanForAd.id), true);
					TextView tv = (TextView) view.findViewById(R.id.news_title);
					TextView tv1 = (TextView) view.findViewById(R.id.news_time);
					TextView tv2 = (TextView) view.findViewById(R.id.news_source);
					TextView tv3 = (TextView) view.findViewById(R.id.news_comment);
					if (tv != null)
						tv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
					if (tv1 != null)
						tv1.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
					if (tv2 != null)
						tv2.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
					if (tv3 != null)
						tv3.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
					return;
				}
			}
			// Web-view items with a URL open in the system browser when openurlType is 0 and in
			// the in-app web view otherwise. An empty URL opens nothing, but the item is still
			// marked read.
			if(newsBean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW){
				if(!StringUtil.isNullOrEmpty(newsBean.detailurl)){
					if(newsBean.openurlType == 0){
						openExplorer(newsBean);
					}else{
						openWebView(newsBean);
					}
				}
			}else if(newsBean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW){
				// While the speech reader is running, a tap reads the item instead of opening it.
				// Topics cannot be read, so reading stops and a tip is broadcast.
				if(BaiduTTSManager.sHasStarted){
					if(newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC){
						BaiduTTSManager.getInstance().stop();
						Intent tipIntent = new Intent();
						tipIntent.putExtra("title", mContext.getString(R.string.tts_tip_topic_not_support));
						SystemEvent.fireEvent(SystemEventConst.START_READ_TOPIC_ITEM, tipIntent);
					}else{
						// The whole list is handed over so that the tapped position indexes the
						// same item inside the reader.
						BaiduTTSManager.getInstance().setData(mBeanList);
						BaiduTTSManager.getInstance().readNews(position);
					}
				}else{
					Intent intentData = null;
					// The card type picks the screen: pictures, topic, or the generic news detail.
					if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES) {
						intentData = new Intent(mContext, PhotosActivity.class);
					} else if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
						intentData = new Intent(mContext, NewsTopicActivity.class);
					} else {
						intentData = new Intent(mContext, NewsDetailPlusActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("extra_newsbean", newsBean);
					intentData.putExtras(bundle);
					intentData.setPackage(CommonLib.mCtx.getPackageName());
					// Tracked only for a real channel and items that carry a placeId.
					if (this.placeid != -1 && newsBean.placeId != 0) {
						MoboEvent.onEventTab(mContext, "100100", 0, discoverBean.name);
						MoboAnalyticsEvent.onEvent(mContext, 100100, "100100", 0, 100100, "100100",newsBean.id, SystemVal.cuid, null);
					}
					mContext.startActivity(intentData);
				}
			}else{
				// Any other detailType shows a failure toast, yet the item is still recorded as
				// read below.
				ToastUtil.showToast(mContext, R.string.user_loading_failure);
			}
			// Records the id as read and greys the row's title, time, source and comment views at
			// once; a layout that lacks one of these views is skipped.
			PreferenceUtil.putBoolean(mContext,  String.valueOf(newsBean.id), true);
			TextView tv = (TextView) view.findViewById(R.id.news_title);
			TextView tv1 = (TextView) view.findViewById(R.id.news_time);
			TextView tv2 = (TextView) view.findViewById(R.id.news_source);
			TextView tv3 = (TextView) view.findViewById(R.id.news_comment);

			if (tv != null)
				tv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
			if (tv1 != null)
				tv1.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
			if (tv2 != null)
				tv2.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
			if (tv3 != null)
				tv3.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));

		}

	}

	/**
	 * Runs the base request, then fetches the channel feed with the current paging token and
	 * refresh type. On success it updates the banner and the list; on failure it broadcasts the
	 * end of the refresh.
	 */
	@Override
	public void doRequest(String url) {
		super.doRequest(url);
		// Without a channel (placeid -1) only the base request runs.
		if(placeid!=-1){
			String account = "no_account";
			// The account falls back to "no_account" when nobody is logged in or no session user
			// info exists.
			if (SessionManage.isLogined() && SessionManage.getSessionUserInfo() != null) {
				account = SessionManage.getSessionUserInfo().account;
			}
			// For placeid 1200, the request parameters are saved in LAST_URL_INDEX_MAP; the
			// callback entry is updated again when a new token arrives.
			if(mUrl!=null&&placeid==1200){
				Constants.LAST_URL_INDEX_MAP.put("mUrl", mUrl);
				Constants.LAST_URL_INDEX_MAP.put("placeid", placeid + "");
				Constants.LAST_URL_INDEX_MAP.put("myCallback", myCallback);
				Constants.LAST_URL_INDEX_MAP.put("getType", getType + "");
				Constants.LAST_URL_INDEX_MAP.put("account", account);
			}

			DiscoverBusiness.getDiscoverData(context, mUrl,placeid, myCallback, getType,account,new AbstractRequestor.OnRequestListener() {

				@Override
				public void onSuccess(AbstractRequestor requestor, String resultJson) {
					try {
						DiscoverRequestor discoverRequestor = (DiscoverRequestor) requestor;
						// Each response replaces discoverBean, so later code reads only the newest
						// batch and banner.
						discoverBean = discoverRequestor.getdiscoverPlusBean();
						// 头部刷新时，只保留最后一条信息的isLastRefresh=true。
						if (isHeaderRefresh) {
							if (mBeanList != null) {
								for (NewsPlusBean bean : mBeanList) {
									bean.isLastRefresh = false;
								}
							}
							// The last item of the new batch becomes the only marker, since every
							// existing item was cleared just above.
							if(discoverBean.mNewsBean != null && discoverBean.mNewsBean.size()>0){
								discoverBean.mNewsBean.get(discoverBean.mNewsBean.size() - 1).isLastRefresh = true;
							}
						}
						if(discoverBean.mBannerBean != null){
							bannerIsTop = discoverBean.mBannerBean.istop;//用于夜间模式
							// A pull-down that brings a banner with istop 0 removes the current
							// banner header. isBannerRefresh then stops night mode from re-adding
							// it unless a later banner has istop 1.
							if(discoverBean.mBannerBean.istop == 0 && getType == DOWN_REFRESH_TYPE){
								removeBanner();
								isBannerRefresh = true;
							}
							// The banner list is replaced on the first load, or when the server
							// marks the banner istop 1, on any refresh type.
							if(discoverBean.mBannerBean.bannerDetailBeansList != null && (getType == FIRST_REFRESH_TYPE || discoverBean.mBannerBean.istop == 1)){
								mBannerList.clear();
								mBannerList.addAll(discoverBean.mBannerBean.bannerDetailBeansList);
								setBannerView(mBannerList,BANNER_INIT_REFRESH);
							}
							// The raw banner JSON is cached per placeid; setData replays it
							// through bannerUtilSwitchToJson.
							if(!StringUtil.isNullOrEmpty(discoverBean.mBannerBeanData)){
								PreferenceUtil.putString(mContext, "BANNER_SAVED_DATA"+placeid, discoverBean.mBannerBeanData);
							}
						}
						if (discoverBean.mNewsBean != null) {
							// A pull-down broadcasts ICON_FLAG 1 and clears the "scrolled past
							// first screen" flag that firstVisibleItem sets.
							if (getType == DOWN_REFRESH_TYPE) {
								Intent intent = new Intent();
								intent.putExtra("ICON_FLAG", 1);
								SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH, intent);
								PreferenceUtil.putBoolean(mContext, "NOW_TAB_PLACE_STATUS" + placeid, false);
							} else if (getType == FIRST_REFRESH_TYPE) {
								PreferenceUtil.putBoolean(mContext, "NOW_TAB_PLACE_STATUS" + placeid,false);
							}
							// With no callback token, the paging token is cleared and the batch is
							// appended with the flag set to true. Labels keep the server's time
							// text.
							if (StringUtil.isNullOrEmpty(discoverBean.callback)) {
								myCallback = null;
								appendData(generateTopList(discoverBean.mNewsBean), true, 0, false);
							}else {
								// Ages are adjusted before appendData, while mBeanList still holds
								// only the older items whose labels a pull-down shifts.
								changeNewsTime(discoverBean.mNewsBean, getType);
								myCallback = discoverBean.callback;
								if(mUrl!=null&&placeid==1200){
									Constants.LAST_URL_INDEX_MAP.put("myCallback", myCallback);
								}
								// An empty batch calls apendData and returns early. getType is not
								// advanced, the listener is not notified and isHeaderRefresh stays
								// set.
								if (discoverBean.mNewsBean.size() == 0) {
									apendData();
									return;
								}
								appendData(generateTopList(discoverBean.mNewsBean),false, 0, false);
								// After the first batch with a token, later requests are treated
								// as load-more.
								getType = UP_REFRESH_TYPE;
							}
							// The cast assumes the fragment is a NewsFragment. Only the
							// six-argument constructor sets mDataLoadListener.
							if(mDataLoadListener != null && ((NewsFragment)mFragment).isFragmentVisible()){
								mDataLoadListener.loadData(mBeanList);
							}
							isHeaderRefresh = false;
						}

					} catch (Exception e) {
						// Any exception while applying the response hides the footer, and the list
						// keeps its previous content.
						if (mFootView != null) {
							mFootView.hideFooterView();
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(AbstractRequestor requestor, int errorCode,
						String errorMessage) {
					// The end-of-refresh broadcast is sent on every failure; the toast appears
					// only when the server supplied a message.
					SystemEvent.fireEvent(SystemEventConst.DISCOVER_REFRESH_OVER);
					if(!StringUtil.isNullOrEmpty(errorMessage)){
						ToastUtil.showToast(mContext, errorMessage);
					}
					notifyRequestError();
				}

			});
		}
	}
	
	/** True once the city channel has reloaded itself for a new city: its first showing needs no load. */
	public boolean hasReloadedForCity() {
		// Set to true only in the SWITCH_CITY handler, and nothing in this class resets it.
		return mReloadedForCity;
	}

	/** The city channel's "location failed, tap to pick a city" view (also for NewsFragment). */
	public void addNativePage() {
		// The retry click reads the cached city list and opens the city picker only when its
		// "data" array is non-empty. A missing array throws a JSONException, which is caught and
		// ignored.
		mErrorClickLisenter = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					JSONObject ob = new JSONObject(WeatherCityUtils.read());
					if(ob.getJSONArray("data") == null ||ob.getJSONArray("data").length() ==0 ){
						return;
					}
					Intent i = new Intent(mContext, SwitchCityActivity.class);
					mContext.startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Asks the base adapter to show its error state with the click handler set above.
		notifyNativeError();

	}
	

	/**
	 * Rewrites item age labels from the time elapsed since the last stored refresh for this
	 * placeid, and every branch then stores the current time. Example for a pull-down: the last
	 * refresh was 3 minutes ago and an old item reads 5 minutes, so 300000 + 180000 = 480000 ms
	 * and the label becomes 8 minutes. With no stored time, the elapsed value stays 0.
	 */
	private void changeNewsTime(List<NewsPlusBean> newslist, int refreshType) {

		if (refreshType == FIRST_REFRESH_TYPE) { // 首次刷新
			PreferenceUtil.putLong(mContext,"REFRESH_TIME_FLAG" + String.valueOf(placeid), System.currentTimeMillis());
			for (int i = 0; i < newslist.size(); i++) {
				newslist.get(i).time = mContext.getString(R.string.just_moment);
			}
		} else if (refreshType == DOWN_REFRESH_TYPE) { // 下拉刷新

			// 从sharedprefernce里拿上次刷新时间，精确到毫秒
			long deltime = PreferenceUtil.getLong(mContext, "REFRESH_TIME_FLAG" + String.valueOf(placeid), 0);
			if (deltime != 0) {
				deltime = System.currentTimeMillis() - deltime;
			}

			// 将下拉刷新新增加的数据时间置为刚刚
			for (int i = 0; i < newslist.size(); i++) {
				newslist.get(i).time = mContext.getString(R.string.just_moment);
			}
			// mBeanList信息改变,时间累加
			for (int i = 0; i < mBeanList.size(); i++) {
				NewsPlusBean bean = mBeanList.get(i);
				long time = getBeforeTime(bean.time);
				bean.time = getNewsTime(deltime + time);
			}
			PreferenceUtil.putLong(mContext,"REFRESH_TIME_FLAG" + String.valueOf(placeid), System.currentTimeMillis());
		} else if (refreshType == UP_REFRESH_TYPE) { // 上拉刷新

			// 从sharedprefernce里拿上次刷新时间，精确到毫秒
			long deltime = PreferenceUtil.getLong(mContext, "REFRESH_TIME_FLAG" + String.valueOf(placeid), 0);
			if (deltime != 0) {
				deltime = System.currentTimeMillis() - deltime;
			}
			// 新增数据在最后一条基础上加上累加时间
			NewsPlusBean bean = mBeanList.get(mBeanList.size() - 1);
			long time = 0;
			if (bean != null) {
				time = getBeforeTime(bean.time);
			}
			for (int i = 0; i < newslist.size(); i++) {
				newslist.get(i).time = getNewsTime(deltime + time);
			}
			PreferenceUtil.putLong(mContext,"REFRESH_TIME_FLAG" + String.valueOf(placeid), System.currentTimeMillis());
		} else if (refreshType == USE_CACHE_REFRESH_TYPE) { // 缓存时间更新

			// 从sharedprefernce里拿上次刷新时间，精确到毫秒
			long deltime = PreferenceUtil.getLong(mContext,"REFRESH_TIME_FLAG" + String.valueOf(placeid), 0);
			if (deltime != 0) {
				deltime = System.currentTimeMillis() - deltime;
			}

			// 缓存数据时间累加
			for (int i = 0; i < newslist.size(); i++) {
				// Cached items all show just the elapsed time since the last refresh.
				newslist.get(i).time = getNewsTime(deltime);
			}
			PreferenceUtil.putLong(mContext,"REFRESH_TIME_FLAG" + String.valueOf(placeid), System.currentTimeMillis());
		}
	}

	/**
	 * Turns a label back into milliseconds by joining all its digit runs; the pattern also matches
	 * empty runs, which are skipped. Example: "12" followed by the minute suffix gives 12 * 60000
	 * = 720000. The just-moment text gives 0, as do labels without a minute or hour suffix,
	 * including the empty label getNewsTime returns for old items.
	 */
	private long getBeforeTime(String beforetime) {

		if (StringUtil.isNullOrEmpty(beforetime)) {
			return 0;
		}
		Pattern p = Pattern.compile("\\d*");
		Matcher m = p.matcher(beforetime);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String word = m.group();
			if (StringUtil.isNullOrEmpty(word)) {
				continue;
			}
			sb.append(word);
		}
		if (beforetime.contains(mContext.getString(R.string.just_moment))) {
			return 0;
		}
		if (beforetime.contains(mContext.getString(R.string.minute_pre))) {
			if (StringUtil.isNullOrEmpty(sb.toString())) {
				return 0;
			}
			return Long.valueOf(sb.toString()) * 60 * 1000;
		}
		if (beforetime.contains(mContext.getString(R.string.hour_pre))) {
			if (StringUtil.isNullOrEmpty(sb.toString())) {
				return 0;
			}
			return Long.valueOf(sb.toString()) * 60 * 60 * 1000;
		}
		return 0;
	}

	/**
	 *  传入一个以毫秒为单位的时间长度，转化为相应的时间格式显示
	 * @return 多少时间前
	 */
	private String getNewsTime(long deltime) {
		// Integer division truncates: 7800000 ms gives min 130 and hour 2, so the label is "2"
		// plus the hour suffix. Ages up to 359 minutes show hours; from 360 minutes on, the label
		// is empty.
		int min = (int) (deltime / (60 * 1000));
		int hour = min / 60;
		if (hour < 1) {
			if (min < 1) {
				return mContext.getString(R.string.just_moment);
			}
			return min + mContext.getString(R.string.minute_pre);
		} else if (hour <= 5 && hour >= 1) {
			return hour + mContext.getString(R.string.hour_pre);
		} else {
			return "";
		}
	}

	/**
	 * Moves pinned items (isTop == NEWS_TOP) out of the batch, and the iterator removes them from
	 * the caller's list. Each is inserted at index 0 of topBeans, which reverses them, and the
	 * second insertion at index 0 restores their order: pinned A then B gives [B, A], then [A, B,
	 * ...]. While refreshing they lead the returned batch; in the normal state they go straight to
	 * the top of mBeanList instead. In both cases older pinned items in mBeanList are dropped. Any
	 * other status returns the batch untouched.
	 */
	public List<NewsPlusBean> generateTopList(List<NewsPlusBean> beans){
		if(beans ==null || beans.size() ==0){
			return beans;
		}
		List<NewsPlusBean> topBeans = new ArrayList<>();
		if(mCurrentStatus != STATUS_REFRESHING && mCurrentStatus != STATUS_NORMAL){
			return beans;
		}
		Iterator<NewsPlusBean> it = beans.iterator();
		while(it.hasNext()){
			NewsPlusBean bean = it.next();
			if(bean.isTop==NewsPlusBean.NEWS_TOP){
				topBeans.add(0, bean);
				it.remove();
			}
		}
		if(topBeans == null ||topBeans.size()<1){
			return beans;
		}
		if(mCurrentStatus == STATUS_REFRESHING){
			Iterator<NewsPlusBean> itBean = topBeans.iterator();
			while(itBean.hasNext()){
				NewsPlusBean beanTop = itBean.next();
				beans.add(0, beanTop);
			}
			removeTopBean();
		}else if(mCurrentStatus == STATUS_NORMAL){
			removeTopBean();
			Iterator<NewsPlusBean> itBean = topBeans.iterator();
			while(itBean.hasNext()){
				NewsPlusBean beanTop = itBean.next();
				mBeanList.add(0, beanTop);
			}
		}
			
		
		this.notifyDataSetChanged();
		return beans;
	}

	/**
	 * Drops every pinned item currently in the list so that only the newest pinned set is shown.
	 */
	public void removeTopBean() {
		Iterator<NewsPlusBean> itBean = mBeanList.iterator();
		while(itBean.hasNext()){
			NewsPlusBean bean = itBean.next();
			if(bean.isTop == NewsPlusBean.NEWS_TOP){
				itBean.remove();
			}
		}
	}
	
	@Override
	public int getCount() {
		return mBeanList == null ? 0 : mBeanList.size();
	}

	private static final int TYPE_SUMMARY = 0;
	private static final int TYPE_LIST = 1;
	private static final int TYPE_AD = 2;
	
	/**
	 * Each row is built by the creator cached for its showType. The position tag is set before
	 * createView so the creator can read it, and this adapter is attached as the no-interest
	 * listener so the row can call removeNew.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsPlusBean item = mBeanList.get(position);
		int viewType = item.showType;
		View view = null;
		IListItemCreator itemCreator = null;
		if (mIListItemCreators.get(viewType) == null) {
			itemCreator = mItemCreaterfactory.getCreatorByViewType(item.showType, true);
			mIListItemCreators.put(viewType, itemCreator);
		}else{
			itemCreator = mIListItemCreators.get(viewType);
		}
		itemCreator.addTag(R.id.creator_tag_position, position);
		view = itemCreator.createView(mContext, ImageLoader.getInstance(), item, convertView, parent);
		if(itemCreator!=null&&itemCreator instanceof AbstractItemCreator){
			((AbstractItemCreator)itemCreator).setNoInterestListener(this);
		}
		return view;
	}

	/**
	 * Returns showType as is; Android requires the value to lie between 0 and getViewTypeCount() -
	 * 1 for view recycling to work.
	 */
	@Override
	public int getItemViewType(int position) {
		NewsPlusBean item = getItem(position);
		return item != null ? item.showType:TYPE_SUMMARY;
	}

	/**
	 * These holder hooks return nothing, because getView builds every row through the creators
	 * instead.
	 */
	@Override
	protected void setViewContent( Object holder, NewsPlusBean item,
								   int position) {
	}

	@Override
	protected View createItem(Object item) {
		return null;
	}

	@Override
	protected Object initHolder(View view) {
		return null;
	}
	
	@Override
	protected View createItem(int position) {
		return null;
	}

	/**
	 * Caps view types at 25, so showType values must stay within 0 to 24.
	 */
	@Override
	public int getViewTypeCount() {
		return 25;
	}
	
	/**
	 * Marks the next response as a pull-down, clears the previously held batch, and sets
	 * isHeaderRefresh so onSuccess moves the isLastRefresh marker.
	 */
	@Override
	protected void doRefreshRequest() {
		getType = DOWN_REFRESH_TYPE;
		super.doRefreshRequest();
		if (discoverBean.mNewsBean != null) {
			discoverBean.mNewsBean.clear();
		}
		if (placeid != -1 && Constants.IS_PULL_DOWN) {
			MoboEvent.onEventTab(mContext, "100102", 1, discoverBean.name);
			MoboAnalyticsEvent.onEvent(context, 100102, "100102", 0, 100102, "100102", placeid, SystemVal.cuid, null);
		}
		// Every channel except placeid 1100 also asks for the message count to be shown and clears
		// LOAD_DATA.
		if (placeid != -1 && placeid != 1100) {
			SystemEvent.fireEvent(SystemEventConst.SHOW_MSG_NUM);
			Constants.LOAD_DATA = false;
		}
		isHeaderRefresh = true;
	}
	
	/**
	 * Adds a tab event only when the fragment is visible to the user and the adapter has a
	 * channel.
	 */
	@Override
	public void doUmengAction(){
		super.doUmengAction();
		if (mFragment != null) {
			boolean isVisibleToUser = mFragment.getUserVisibleHint();
			if (isVisibleToUser && placeid != -1) {
				MoboEvent.onEventTab(mContext, "100103", 2, discoverBean.name);
				MoboAnalyticsEvent.onEvent(context, 100103, "100103", 0, 100103, "100103", placeid, SystemVal.cuid, null);
			}
		}
	}
	
	/*
	 * 通用网页显示方式
	 */
	private void openWebView(NewsPlusBean item) {
		// Passes the URL, tab name, card type and, when a session exists, the account to the
		// in-app web view.
		Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
		intent.putExtra("URL", item.detailurl);
		intent.putExtra("TITLE", item.tabName);
		intent.putExtra("TYPE", item.type);
		if(SessionManage.getSessionUserInfo()!=null){
			intent.putExtra("account", SessionManage.getSessionUserInfo().account);
		}
		intent.setPackage(CommonLib.mCtx.getPackageName());
		if (this.placeid != -1 && item.placeId != 0) {
		}
		mContext.startActivity(intent);
	}
	/**
	 * Falls back to the in-app web view when launching the VIEW intent throws, for example when no
	 * app can handle the URL.
	 */
	private void openExplorer(NewsPlusBean item) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(item.detailurl);
			intent.setData(content_url);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			openWebView(item);
		}
	}

	/**
	 * Loads a cached DiscoverPlusBean without a request. With a token present, it sets getType to
	 * load-more, ages the cached items by the time since the last refresh and still clears
	 * myCallback. It then replays the cached banner and, for placeid 1200, saves the request
	 * parameters.
	 */
	public void setData(DiscoverPlusBean discoverPlusBean) throws JSONException {
		discoverBean =discoverPlusBean;
		if (discoverBean.mNewsBean != null) {
			if (StringUtil.isNullOrEmpty(discoverBean.callback)) {
				myCallback = null;
				appendData(generateTopList(discoverBean.mNewsBean), true, 0, false);
			}else {
				getType = UP_REFRESH_TYPE;
				changeNewsTime(discoverBean.mNewsBean, USE_CACHE_REFRESH_TYPE);
				myCallback = null;
				if (discoverBean.mNewsBean.size() == 0) {
					apendData();
					return;
				}
				appendData(generateTopList(discoverBean.mNewsBean), false, 0, false);
			}
			if(mDataLoadListener != null && ((NewsFragment)mFragment).isFragmentVisible()){
				mDataLoadListener.loadData(mBeanList);
			}
		}
		
		// Restores the banner saved by the last successful request for this placeid; a missing or
		// empty string leaves the banner as it is.
		bannerUtilSwitchToJson(PreferenceUtil.getString(mContext, "BANNER_SAVED_DATA"+placeid));
		if(mUrl!=null&&placeid==1200){
			Constants.LAST_URL_INDEX_MAP.put("mUrl", mUrl);
			Constants.LAST_URL_INDEX_MAP.put("placeid", placeid + "");
			Constants.LAST_URL_INDEX_MAP.put("myCallback", myCallback);
			Constants.LAST_URL_INDEX_MAP.put("getType", getType + "");
			if(SessionManage.getSessionUserInfo() != null){
				Constants.LAST_URL_INDEX_MAP.put("account", SessionManage.getSessionUserInfo().account);
			}
		}
	}

	/**
	 * Handles global broadcasts after the base class. Theme and font changes rebuild the rows, a
	 * city switch reloads the city channel, and text-to-speech events move the reading highlight.
	 */
	@Override
	public void onEvent(SystemEventConst e, Intent intent) {
		super.onEvent(e, intent);
		if(e == SystemEventConst.NIGHT_MODE){
			// The banner is rebuilt for the new theme unless a pull-down hid it and the latest
			// banner is not istop 1.
			if(mBannerList!=null&&mBannerList.size()>0){
				if(bannerIsTop ==1 || !isBannerRefresh){
					setBannerView(mBannerList,BANNER_NIGHT_MODE);
				}
			}
			if(mAdViewFlipper!=null){
			   mAdViewFlipper.nightModeCover(NightModeBusiness.getNightMode());
			}
			
			// Reattaching the adapter forces every visible row to be rebuilt with the new
			// resources.
			resetListView();
		}else if(e == SystemEventConst.WORD_SIZE_CHANGE){
			if(intent!=null){
				// The font scale defaults to 1.0 and is written into the application-wide
				// configuration, so every screen using those resources is affected.
				float scale = intent.getFloatExtra("fontScale", 1.0f);
				DisplayMetrics dm = CommonLib.mCtx.getResources().getDisplayMetrics();
				Configuration config = CommonLib.mCtx.getResources().getConfiguration();
				config.fontScale = scale;
				CommonLib.mCtx.getResources().updateConfiguration(config, dm);
				this.notifyDataSetChanged();
				resetListView();
			}
		}else if(e == SystemEventConst.REPORT_PLACE){
			if(intent!=null){
				// Answers with ICON_FLAG 2 when this channel's stored flag says it has scrolled
				// past its first screen, and 1 otherwise.
				int placeId = intent.getIntExtra("placeId", 0);
				if(placeId == placeid){
					if(PreferenceUtil.getBoolean(mContext, "NOW_TAB_PLACE_STATUS"+placeId, false)){
						Intent intentHome = new Intent();
						intentHome.putExtra("ICON_FLAG", 2);
						SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH, intentHome);
					}else{
						Intent intentHome = new Intent();
						intentHome.putExtra("ICON_FLAG", 1);
						SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH, intentHome);
					}
				}
			}
		}else if(e == SystemEventConst.LOCATION_FAIL ){
			// The city picker prompt appears only for placeid 8000 and only when neither a located
			// city nor a chosen city is known.
			if(placeid == 8000 && StringUtil.isNullOrEmpty(Constants.CITY_NAME) && StringUtil.isNullOrEmpty(Constants.CHOOSECITY)){
				addNativePage();
			}
		}else if(e == SystemEventConst.SWITCH_CITY){
			// Rewrites the city parameter of each stored "native" tab. If the URL contains
			// "&city", it is cut at the last '&', so "...&id=3&city=A" becomes "...&id=3&city=B".
			if(intent!=null && placeid == 8000){
				String name = intent.getStringExtra("cityName");
				Constants.CHOOSECITY =name;
				if(!StringUtil.isNullOrEmpty(name)){
					List<DiscoverTab> lists = DiscoverTabBusiness.querylistbycondition(CommonLib.mCtx, "1",false);
					for(int i=0;i<lists.size();i++){
						DiscoverTab tab = lists.get(i);
						if(tab.name.equals("native")){
							if(tab.url.contains("&city")){
								tab.url = tab.url.substring(0,tab.url.lastIndexOf("&"));
								tab.url = tab.url + "&city=" + URLEncoder.encode(name);
							}else{
								tab.url = new StringBuffer(tab.url).append("&city=" + URLEncoder.encode(name)).toString();										
							}
							tab.alias = name;
							mUrl = tab.url;
							getType = DOWN_REFRESH_TYPE;
						    myCallback = null;
							// Resets the list, drops the paging token and reloads as a pull-down
							// for the new city; the flag tells callers that this reload already
							// happened.
							reset();
							mReloadedForCity = true;
							doRequest(mUrl);
							DiscoverTabBusiness.updateOrInsert(CommonLib.mCtx, tab);
							// Refreshes the static tab list so that it holds the updated URL and
							// alias.
							DiscoverTab.customTabList = DiscoverTabBusiness.querylistbycondition(mContext,"1",false);
						}
					}
				}
			}
		}else if(e == SystemEventConst.BAIDUTTS_READING_NEW_INFO){
			if(intent!=null){
				// Only the item with the reported id in the reporting channel is highlighted; any
				// other channel clears all its highlights.
				int nid=intent.getIntExtra("newid", 0);
				int pid=intent.getIntExtra("placeid", 0);
				if(!mBeanList.isEmpty()){
					if(placeid==pid){
						for (NewsPlusBean bean: mBeanList) {
							if(bean.id==nid){
								bean.isReading=true;
							}else{
								bean.isReading=false;
							}
						}
					}else{
						for (NewsPlusBean bean: mBeanList) {
							bean.isReading=false;
						}
					}
				}
				notifyDataSetChanged();
			}
		}else if(e == SystemEventConst.BAIDUTTS_READING_MODE){
			if(intent!=null){
                // Turning reading mode off clears every highlight; a missing extra counts as on.
                boolean show=intent.getBooleanExtra("ttsmode", true);
				if(!show){
					for (NewsPlusBean bean: mBeanList) {
						bean.isReading=false;
					}
				}
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Removes the dismissed item. If it carried the last-refresh marker, the marker moves to the
	 * item above, and the reader's list drops the same index so positions stay aligned. The
	 * dismissal is then tracked.
	 */
	@Override
	public void removeNew(NewsPlusBean bean) {
		if(bean!=null){
			for(int i=0;i<mBeanList.size();i++){
				if(bean.id==mBeanList.get(i).id){
					if(bean.isLastRefresh){
						if(i>=1)
							mBeanList.get(i-1).isLastRefresh=true;
					}
					mBeanList.remove(i);
					BaiduTTSManager.getInstance().removeNews(i);
					notifyDataSetChanged();
				}
			}
			MoboEvent.onEventBoringNews(CommonLib.mCtx, "100104", bean.placeId, 2);
			MoboAnalyticsEvent.onEvent(context, 100104, "100104", 0, 100104, "100104", bean.id, SystemVal.cuid, null);
		}
	}

	/**
	 * Jumps only for info ads whose inner bean has a nonzero placeId.
	 */
	private void jumpParseAdBean(AdBean adBean) {
		if (adBean.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO && adBean instanceof AdInfoBean
				&& ((AdInfoBean) adBean).adInfoBean.placeId != 0)
			JumpUtils.getInstance().jumpParseWithoutQuitActivity(mContext, ((AdInfoBean)adBean).adInfoBean.placeId);
	}

	//处理banner的刷新
    /**
     * 	type=0:移除广告
     * 	type=1:直接加广告
     *  type=2:先移除再添加
     */
    private void setBannerView(List<BannerDetailBean> mBannerList ,int type){
    	// In the init mode, an existing flipper is updated with the list from the current
    	// discoverBean rather than the argument. An empty list in either add mode changes nothing,
    	// though the data set is still notified.
    	if(type==BANNER_INIT_REFRESH && mBannerList.size()>0){
    		if(mAdViewFlipper==null){
    			addBanner(mBannerList);
    		}else{
    			mAdViewFlipper.updateView(discoverBean.mBannerBean.bannerDetailBeansList);
    		}
    	}else if(type==BANNER_NIGHT_MODE && mBannerList.size()>0){
    		removeBanner();
    		addBanner(mBannerList);
    	}else if(type==BANNER_NONE){
    		removeBanner();
    	}
    	notifyDataSetChanged();
    }
    //处理缓存中banner的数据
    private void bannerUtilSwitchToJson(String json){
		try {
			if(!StringUtil.isNullOrEmpty(json)){
				JSONObject ob = new JSONObject(json);
				BannerBean bean = new BannerBean();
				bean.initDataFromJson(ob);
				setBannerView(bean.bannerDetailBeansList,BANNER_INIT_REFRESH);
				mBannerList.clear();
				mBannerList.addAll(bean.bannerDetailBeansList);
				bannerIsTop=bean.istop;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
	/**
	 * Wraps the flipper's view in a LinearLayout header so that removeBanner can detach it and
	 * empty it later. Exceptions are logged, and mAdViewFlipper may already be set when one
	 * occurs.
	 */
	private void addBanner(final List<BannerDetailBean> mBannerList){
		try {
			mAdViewFlipper=new AdViewFlipperView(mContext,mBannerList);
			mAdView = mAdViewFlipper.getHeadView();
			mHeadView = new LinearLayout(mContext);
			mHeadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			mHeadView.addView(mAdView);
			mListView.addHeaderView(mHeadView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The header is detached on every call, while the view references are cleared only when a
	 * flipper exists.
	 */
	private void removeBanner(){
			mListView.removeHeaderView(mHeadView);
			if(mAdViewFlipper!=null){
				mAdViewFlipper=null;
				mAdView=null;
				mHeadView.removeAllViews();
			}
    }

	@Override
	public void firstVisibleItem(int firstVisibleItem, int visibleItem,
			int totalItem) {
		// Scrolled one full screen down, for example 6 rows visible with the first visible at
		// index 6, it broadcasts ICON_FLAG 2 and stores the flag that REPORT_PLACE and the next
		// pull-down read.
		mCurrentFirstItem=firstVisibleItem;
		if(firstVisibleItem ==visibleItem&&visibleItem>0){
			Intent intent = new Intent();
			intent.putExtra("ICON_FLAG", 2);
			SystemEvent.fireEvent(SystemEventConst.HOME_REFRESH, intent);
			PreferenceUtil.putBoolean(mContext, "NOW_TAB_PLACE_STATUS" + placeid, true);
		}
	}

	/**
	 * Detaching and reattaching the adapter rebuilds all rows; setSelection then restores the last
	 * recorded first visible row.
	 */
	private void resetListView(){
		mListView.setAdapter(null);
		mListView.setAdapter(this);
		mListView.setSelection(mCurrentFirstItem);
	}

	 /**
	  * Receives the whole current list after each load or setData, but only while the NewsFragment
	  * is visible.
	  */
	 public interface DiscoverDataLoadListener{
		 void loadData(List<NewsPlusBean> list);
		 
    }
	 /**
	  * Returns the adapter's own list, so any change the caller makes also changes the adapter's
	  * data.
	  */
	 public List<NewsPlusBean> getDataSet(){
		 return mBeanList;
	 }
}
