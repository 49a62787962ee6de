/*
 * Models one card in the discover feed, such as an article, joke, video, picture set, ad or
 * horizontal list. type holds a DISCOVER_CARD_TYPE_* value and showType a
 * DISCOVER_CARD_SHOW_TYPE_* value. initDataFromJson reads the flat fields first, then tags, the
 * show tag, the image arrays, the ad block and the horizontal card list, and hands nested objects
 * to TagsBean, ShowTagBean, the ad bean classes and HorizonListBean. adBeanList and horizonList
 * are created with the object and only ever appended to, so a second parse adds to what the first
 * left, whereas tags are cleared before refilling.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页新闻列表的bean
 * 
 */
public class NewsPlusBean implements Serializable {

	public static final int HAVEUP = 1;
	public static final int HAVEDOWN = 2;

	// 文章类型
	public static final int DISCOVER_CARD_TYPE_INFO = 1;
	public static final int DISCOVER_CARD_TYPE_JOKE = 2;
	public static final int DISCOVER_CARD_TYPE_VIDEO = 3;
	public static final int DISCOVER_CARD_TYPE_PICTURE = 4;
	public static final int DISCOVER_CARD_TYPE_GIF = 5;
	public static final int DISCOVER_CARD_TYPE_PICTURES = 6;
	public static final int DISCOVER_CARD_TYPE_MUSIC = 7;
	public static final int DISCOVER_CARD_TYPE_TOPIC = 8;
	public static final int DISCOVER_CARD_TYPE_AD = 9;
	public static final int DISCOVER_CARD_TYPE_HORIZON_LIST = 10 ;
	
	//帖子显示类型
	public static final int DISCOVER_CARD_SHOW_TYPE_NONE = 0;
	public static final int DISCOVER_CARD_SHOW_TYPE_TITILE = 1;
	public static final int DISCOVER_CARD_SHOW_TYPE_LARGE_PICTURE = 2;
	public static final int DISCOVER_CARD_SHOW_TYPE_SMALL_PICTURE = 3;
	public static final int DISCOVER_CARD_SHOW_TYPE_MULTI_PICTURE = 4;
	public static final int DISCOVER_CARD_SHOW_TYPE_AD_BANNER = 5;
	public static final int DISCOVER_CARD_SHOW_TYPE_AD_SINGLE = 6;
	public static final int DISCOVER_CARD_SHOW_TYPE_AD_DOUBLE = 7;
	public static final int DISCOVER_CARD_SHOW_TYPE_NEWS_TOPIC = 8;
	public static final int DISCOVER_CARD_SHOW_TYPE_HEADER = 9;
	public static final int DISCONNECT_CARD_SHOW_TYPE_TITILE = 10;
	public static final int DISCOVER_CARD_SHOW_TYPE_SMALL_PICTURE_LEFT = 11 ;
	public static final int SUBARTILE_CARD_SHOW_TYPE_TITILE = 12 ;
	public static final int DISCOVER_CARD_SHOW_TYPE_HORIZON_LIST = 13 ;

	// 广告类型
	public static final int DISCOVER_CARD_AD_TYPE_SDK = 1;
	public static final int DISCOVER_CARD_AD_TYPE_APP = 2;
	public static final int DISCOVER_CARD_AD_TYPE_INFO = 3;
	
	/**
	 * These are the values of isTop; a missing istop key also yields NEWS_NO_TOP, because optInt
	 * defaults to 0.
	 */
	public static final int NEWS_TOP = 1;
	public static final int NEWS_NO_TOP = 0;
	
	public int id;
	public int jokeId ;
	public String title;
	public String subTitle;
	public String summary;
	public String time;
	public String author;
	public String detailurl;
	public String recommendurl ;
	public String commenturl;
	public String videourl ;
	public int type;
	public int showType;
	public int comments;
	public int index;
	public int placeId;
	public String tabName;
	public String[] imgs;
	public String[] gifImgs;
	/**
	 * Filled only by the ad branch of initDataFromJson, and never null, since it is created with
	 * the bean.
	 */
	public List<AdBean> adBeanList = new ArrayList<AdBean>() ;
	public int upCount;
	public int downCount;
	public int collection;
	public int flag ;
	public boolean isNoPicture;
	public boolean isShowPicture ;
	public String tagText; // 首页标签 名称
	public String tagColor;// 首页标签 背景色
	public int detailType;
	public int isUpOrDown ;
	public String jokeNick ;
	public String jokeComment ;	
	public SubscriptionBean subscriptionBean;
	/**
	 * initDataFromJson does not set these three fields; they start as false, false and null.
	 */
	public Boolean isLastRefresh = false;
	public boolean isFromSearch = false;
	public String keyword = null;
	public String flagstring;
	public ShowTagBean mShowTagBean;
	public List<TagsBean> mTagBean;
	public int isTop = NEWS_NO_TOP;
	public String startTime ;
	/**
	 * Filled from horizontalcardlist; it is created with the bean, so callers can iterate it
	 * without a null check.
	 */
	public List<HorizonListBean> horizonList = new ArrayList<HorizonListBean>() ;
	public boolean isReading = false ;

	public static final int DETAIL_TYPE_WEBVIEW = 1;

	public static final int DETAIL_TYPE_CUSTOMVIEW = 2;

	public static final int SEARCH_SUBSCRIPTION_STYLE = 99;

	public static final int NOTCOLLECT = 7;

	public static final int COLLECT = 6;

	/**
	 * These name the values of openurlType; a missing openurltype key reads as 0, the web view
	 * value.
	 */
	public static final int DETAIL_WEBVIEW_OPEN_TYPE_WEBVIEW = 0 ;
	public static final int DETAIL_WEBVIEW_OPEN_TYPE_EXPLORER = 1 ;
	public int openurlType ;
	
	/**
	 * Status codes for a user's own posts; jokestatus holds the raw status text from the response.
	 */
	public static final int JOKE_HAVE_DELIVER = 1 ;  // 已发布
	public static final int JOKE_WAIT_CHECK = 2 ;	// 待审核
	public static final int JOKE_NOT_PASS = 3 ;		// 未通过
	public static final int JOKE_REMOVE_OFF = 4 ;	// 删除
	
	public String jokestatus ;		// 用户自己发布的帖子所处状态
	public String usericon ;		// 头像
	public String userheadimage ;	// 发帖者头像
	
	public void initDataFromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			// id and index are read before the ad block below, because each SDK ad's tag is
			// derived from them.
			this.id = obj.optInt("id");
			this.jokeId = obj.optInt("jokeid");
			this.title = obj.optString("title");
			this.type = obj.optInt("type");
			this.showType = obj.optInt("showtype");
			this.summary = obj.optString("summary");
			this.author = obj.optString("author");
			this.comments = obj.optInt("comments");
			this.time = obj.optString("time");
			this.index = obj.optInt("index");
			this.upCount = obj.optInt("up");
			this.downCount = obj.optInt("down");
			this.collection = obj.optInt("collection");
			this.flag = obj.optInt("flag");
			this.flagstring = obj.optString("flagString");
			this.detailurl = obj.optString("detailurl");
			this.recommendurl = obj.optString("recommendurl") ;
			this.commenturl = obj.optString("commenturl") ;
			this.videourl = obj.optString("videourl") ;
			this.openurlType = obj.optInt("openurltype") ;		//是否跳转到浏览器打开
			this.isUpOrDown = obj.optInt("upordown") ;		
			this.tagText = obj.optString("tag");
			this.tagColor = obj.optString("tagcolor");			
			this.detailType = obj.optInt("detailurlType");	
			this.jokeNick = obj.optString("nick");
			this.jokeComment = obj.optString("comment");
			this.isTop = obj.optInt("istop") ;
			this.startTime = obj.optString("starttime") ;
			JSONArray tagArray = obj.optJSONArray("tags");
			if (tagArray != null) {
				if (this.mTagBean == null) {
					this.mTagBean = new ArrayList<TagsBean>();
				}
				// The list is reused but emptied, so tags from an earlier parse are replaced
				// rather than accumulated.
				this.mTagBean.clear();
				for (int i = 0; i < tagArray.length(); i++) {
					TagsBean tagBean = new TagsBean();
					tagBean.initDataFromJson(tagArray.getJSONObject(i));
					this.mTagBean.add(tagBean);
				}
			}
			// A new ShowTagBean replaces any earlier one on every parse; optJSONObject passes null
			// when showtag is absent or is not an object.
			this.mShowTagBean = new ShowTagBean();
			this.mShowTagBean.initDataFromJson(obj.optJSONObject("showtag"));
			this.jokestatus = obj.optString("status") ;
			this.usericon = obj.optString("usericon");
			this.userheadimage = obj.optString("userheadimage");
			this.placeId = obj.optInt("placeid");
			
			// The imgs and gifimg keys are read with getJSONArray after has(), so a key that holds
			// a non-array value throws JSONException and stops the rest of the parsing.
			if (obj.has("imgs")) {
				JSONArray array = obj.getJSONArray("imgs");
				if (array != null) {
					int count = array.length();
					imgs = new String[count];
					for (int i = 0; i < count; i++) {
						imgs[i] = array.getString(i);
					}
				}
			}
			
			if(obj.has("gifimg")){
				JSONArray array = obj.getJSONArray("gifimg");
				if (array != null) {
					int count = array.length();
					this.gifImgs = new String[count];
					for (int i = 0; i < count; i++) {
						this.gifImgs[i] = array.getString(i);
					}
				}
			}
			
			// subTitle is overwritten only when the key exists, so an absent key keeps the
			// previous value.
			if(obj.has("subtitle")){
				this.subTitle = obj.optString("subtitle") ;
			}
			
			JSONObject adObject = obj.optJSONObject("ad") ;
			// An empty ad object is skipped. A non-empty one must carry a numeric type, because
			// getInt otherwise throws JSONException and the horizontal list below is then never
			// read.
			if(adObject != null && adObject.length() > 0) {
				int adType = adObject.getInt("type") ;
				JSONArray adArray = adObject.optJSONArray("data") ;
				if(adArray != null && adArray.length() > 0) {
					// An adType outside 1 to 3 matches no case, so its entries are dropped without
					// an error.
					switch (adType) {
					case DISCOVER_CARD_AD_TYPE_SDK:
						for (int i = 0; i < adArray.length(); i++) {
							AdSDKBean adBean = new AdSDKBean();
							adBean.adType = adType;
							adBean.initDataFromJson(adArray.getJSONObject(i));
							// Combines the card id and its position into one number: for example,
							// id 12 and index 3 give 12003. The results stay distinct only while
							// index is below 1000.
							adBean.tag = id * 1000 + index ;
							adBeanList.add(adBean) ;
						}
						break;
					case DISCOVER_CARD_AD_TYPE_APP:
						for (int i = 0; i < adArray.length(); i++) {
							AdAppBean adBean = new AdAppBean();
							adBean.adType = adType;
							adBean.initDataFromJson(adArray.getJSONObject(i));
							adBeanList.add(adBean) ;
						}
						break ;
					case DISCOVER_CARD_AD_TYPE_INFO : 
						for (int i = 0; i < adArray.length(); i++) {
							AdInfoBean adBean = new AdInfoBean() ;
							adBean.adType = adType;
							adBean.initDataFromJson(adArray.getJSONObject(i));
							adBeanList.add(adBean) ;
						}
						break ;
					}
				}
			}
			
			JSONArray horizonArray = obj.optJSONArray("horizontalcardlist") ;
			// Entries are appended and never cleared, in the same way as adBeanList.
			if(horizonArray != null && horizonArray.length() > 0) {
				for (int i = 0; i < horizonArray.length(); i++) {
					HorizonListBean subBean = new HorizonListBean() ;
					subBean.initDataFromJson(horizonArray.getJSONObject(i));
					horizonList.add(subBean) ;
				}
			}
		}
	}
}
