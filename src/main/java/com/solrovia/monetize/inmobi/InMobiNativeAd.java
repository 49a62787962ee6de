/*
 * Requests one InMobi native ad, parses its JSON content into a NativeAdBean and renders it in the
 * host's container as a large or small card picked by adType. loadAd reuses an ad only when both
 * static maps hold an entry for the tag; otherwise it initializes the SDK and loads a new
 * InMobiNative with this object as listener. onAdLoadSucceeded parses the content, caches the ad
 * and bean for positive tags and calls showAd. showAd inflates the card, binds it to the ad,
 * routes its clicks and tells the IAdListener, so cached and fresh ads render alike.
 */
package com.solrovia.monetize.inmobi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.monetize.R;
import com.solrovia.monetize.data.AdUserAction;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.data.NativeAdBean;
import com.solrovia.monetize.utils.AdUtils;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
Inmobi广告返回json格式的内容，
取其中的title,描述(description),mainImage(screenshots),appIcon(icon)
根据广告位显示的广告样式判断需要获取的图片
 */
public class InMobiNativeAd implements InMobiNative.NativeAdListener {

    /**
     * Map<BannerTag, InMobiNative> 存储广告View
     */
    public static Map<Integer, InMobiNative> adBeanMap = new HashMap<Integer, InMobiNative>();

    /**
     * Map<BannerTag, NativeAdBean> 存储广告信息
     */
    public static Map<Integer, NativeAdBean> adBeanRefMap = new HashMap<Integer, NativeAdBean>();

    private Context mContext;
    private String placementId;
    /**
     * Set from the cache in loadAd or created in loadSingleAd; showAd does nothing while it is
     * null.
     */
    private InMobiNative nativeAd;
    private ViewGroup mAdParentView;
    private IAdListener mIAdListener;
    /**
     * The inflated card, not the container; it stays null until showAd builds one.
     */
    private View mAdView;

    /**
     * Null until parsed or fetched from the cache; createAdView returns null while it is null.
     */
    private NativeAdBean nativeAdBean;

    /**
     * Key into both static maps. Tags of zero or below are never stored by this class, so they
     * always request.
     */
    public int tag;

    /**
     * 广告大类型
     */
    private int adType = 0;

    /**
     * Numeric placement ID passed to InMobiNative; requests are made only when it is above zero.
     */
    private long placementLongId;


    /***
     * @param context       activity
     * @param adType        广告类型
     * @param placementId   广告位id
     * @param parentView    广告承载view
     * @param tag           节点set
     */
    public InMobiNativeAd(Context context,int adType,
                          String placementId, ViewGroup parentView, int tag) {
        this.mContext = context;
        this.placementId = placementId;
        this.mAdParentView = parentView;
        this.adType = adType;
        this.tag = tag;
        // The string form decides whether loadAd takes the request path; this number decides
        // whether a request is then sent.
        placementLongId = StringUtil.stringToLong(placementId);
    }

    public void loadAd() {
        // Below API 9 nothing is loaded, shown or reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            nativeAd = adBeanMap.get(tag);
            nativeAdBean = adBeanRefMap.get(tag);
            // Both entries are needed; an ad cached with a null bean counts as a miss and is
            // requested again.
            if (nativeAd != null && nativeAdBean != null) {
                showAd();
            } else if (placementId != null && placementId.length() > 0) {
                // SDK setup runs only on the request path, using getContext's application context
                // when a container exists.
                AdUtils.init(getContext());//初始化
                // When that static field is empty, it is filled from SystemVal.advertising_id
                // before requesting.
                if(TextUtils.isEmpty(a_2.a)){//第一次gaid获取异常情况
                    a_2.a = SystemVal.advertising_id;
                }
                loadSingleAd();
            }
        }
    }

    public View getAdView() {
        return mAdView;
    }

    public View getAdContainer() {
        return mAdParentView;
    }

    public void destroyAdView() {
        // Only unbinds; both cache entries stay, so a later instance with this tag can re-render
        // the same ad.
        if(mAdView!= null && nativeAd != null) {
            InMobiNative.unbind(mAdView);
        }
    }

    public void setAdListener(IAdListener adListener) {
        this.mIAdListener = adListener;
    }

    public NativeAdBean getNativeAdBean() {
        return nativeAdBean;
    }

    private void showAd() {
        if (nativeAd != null) {
            // An exception from inflating, binding or attaching is printed, and the listener then
            // hears nothing.
            try {
                // A null view, as when the bean is null, skips binding and attaching, but
                // onAdLoaded below still fires.
                mAdView = createAdView();
                if(mAdView != null) {
                    //bind the view with InMobiNative
                    InMobiNative.bind(mAdView, nativeAd);
                    //Attaching an onclick listener to any one view is needed
                    mAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The SDK reports the click and opens the landing page; the host then
                            // hears onAdClicked, and no tracker event is sent for the click.
                            if(nativeAd != null){
                                nativeAd.reportAdClickAndOpenLandingPage(null);
                            }
                            if (mIAdListener != null) mIAdListener.onAdClicked();
                        }
                    });
                    if (mAdParentView != null) {
                        // MATCH_PARENT in both directions makes the card fill the container after
                        // its old children are removed.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        mAdParentView.removeAllViews();
                        mAdParentView.addView(mAdView, lp);
                        // The container itself is made visible, not just the card.
                        mAdParentView.setVisibility(View.VISIBLE);
                    }
                }
                if (mIAdListener != null) mIAdListener.onAdLoaded();// 广告位需要判断是否有广告，若没有显示原来广告位
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadSingleAd() {
        // With a numeric ID of zero or below nothing is requested, and neither the listener nor
        // the trackers hear anything.
        if(placementLongId>0) {
            // Results arrive in onAdLoadSucceeded or onAdLoadFailed; each call replaces nativeAd
            // with a new object.
            nativeAd = new InMobiNative(placementLongId, this);
            nativeAd.load();
            // Only the request is tracked here; success is tracked after a card view exists.
            MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_REQUEST);

            MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_REQUEST),
                    AdUserAction.MOBOAD_REQUEST, 0, Integer.valueOf(AdUserAction.MOBOAD_REQUEST),
                    AdUserAction.MOBOAD_REQUEST, 0, SystemVal.cuid, null);
        }
    }

    /**
     * 返回和接入广告的host一致的context，避免不同context传递的问题
     */
    public Context getContext() {
        Context context = null;
        // The container's application context wins over the constructor's context.
        if (mAdParentView != null) {
            context = mAdParentView.getContext().getApplicationContext();
        } else {
            context = mContext;
        }
        return context;
    }

    /**
     * 将nativeAd数据结构转化为自己的NativeAdBean
     * @param content
     * @return
     */
    private NativeAdBean nativeAdToNativeAdBean(String content){
        // Returns null for null content or invalid JSON. Example: {"title":"A","icon":{"url":"u"}}
        // sets title "A" and icon URL "u", and leaves the main image unset.
        NativeAdBean adBean = null;
        if(content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                adBean = new NativeAdBean();
                adBean.setTitle(StringUtil.nullToString(jsonObject.optString("title")));
                adBean.setText(StringUtil.nullToString(jsonObject.optString("description")));
                // The icon may be an object with a url key or a plain string under the same key.
                JSONObject iconJo = jsonObject.optJSONObject("icon");
                if (iconJo != null) {
                    adBean.setIconImageUrl(iconJo.optString("url"));
                } else {
                    adBean.setIconImageUrl(jsonObject.optString("icon"));
                }
                // Without a screenshots object the main image stays unset, and createAdView falls
                // back to the icon.
                JSONObject screenshotsJo = jsonObject.optJSONObject("screenshots");
                if (screenshotsJo != null) {
                    adBean.setMainImageUrl(screenshotsJo.optString("url"));
                }
            } catch (Exception e) {
                // Any parse error discards the partly filled bean.
                adBean = null;
                e.printStackTrace();
            }
        }
        return adBean;
    }
    /**
     * 创建NativeAdView
     * @return
     */
    public View createAdView(){
        View adContainer = null;
        // Public, but relies on nativeAdBean from loadAd or onAdLoadSucceeded; without it, no view
        // is made.
        if(nativeAdBean == null){
            return adContainer;
        }

        // Main image first, else icon; description first, else title. Example: an empty main image
        // and icon "u" show "u".
        String strImage = StringUtil.nullToString(TextUtils.isEmpty(nativeAdBean.getMainImageUrl())?nativeAdBean.getIconImageUrl():nativeAdBean.getMainImageUrl());
        String strDesc = StringUtil.nullToString(TextUtils.isEmpty(nativeAdBean.getText())?nativeAdBean.getTitle():nativeAdBean.getText());


        // Only adType 7 gets the large card; every other value, including the default 0, gets the
        // small one.
        switch (adType) {
            case AD_TYPE_LAGE_CARD://插图
                adContainer = View.inflate(mContext, R.layout.native_card_ad_large, null);
                ImageView adPic = (ImageView) adContainer.findViewById(R.id.ad_pic);
                // ImageLoader fills the picture asynchronously, so the card can appear before its
                // image.
                ImageLoader.getInstance().displayImage(strImage, adPic);

                TextView adText = (TextView) adContainer.findViewById(R.id.ad_text);
                adText.setText(strDesc);

                TextView adReportTag = (TextView) adContainer.findViewById(R.id.news_tag);
                adReportTag.setText(mContext.getString(R.string.report_ads));

                // Day and night differ only in the color filter laid over the picture.
                if (!NightModeBusiness.getNightMode()) {
                    adReportTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                } else {
                    adReportTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                    adPic.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
                }
                adReportTag.setVisibility(View.VISIBLE);
                break;
            default:
                //展示小卡片
                adContainer = View.inflate(mContext, R.layout.native_card_ad_simple, null);
                // The small layout uses the same ad_pic ID for its icon but puts the text in
                // ad_name.
                ImageView adIcon = (ImageView) adContainer.findViewById(R.id.ad_pic);
                ImageLoader.getInstance().displayImage(strImage, adIcon);

                TextView adName = (TextView) adContainer.findViewById(R.id.ad_name);
                adName.setText(strDesc);

                TextView adSimpleReportTag = (TextView) adContainer.findViewById(R.id.news_tag);
                adSimpleReportTag.setText(mContext.getString(R.string.report_ads));

                if (!NightModeBusiness.getNightMode()) {
                    adSimpleReportTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                } else {
                    adSimpleReportTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                    adIcon.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
                }
                adSimpleReportTag.setVisibility(View.VISIBLE);
                break;
        }

        return adContainer;
    }
    /**
     * Notification that an ad has been successfully loaded.
     *
     * @param inMobiNative The InMobiNative object who's ad has been successfully loaded.
     */
    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        if(inMobiNative != null){
            // The content is cast to String before parsing; a parse failure leaves the bean null
            // and shows no card.
            nativeAdBean = nativeAdToNativeAdBean((String) inMobiNative.getAdContent());
            // The field nativeAd, not the callback argument, is cached; a null bean is stored too
            // and later counts as a miss.
            if(tag>0){
                adBeanMap.put(tag,nativeAd);
                adBeanRefMap.put(tag,nativeAdBean);
            }
            showAd();
            // Success is tracked only when a card was actually built.
            if(mAdView!= null) {
                MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_SUCCESS);
                MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS),
                        AdUserAction.MOBOAD_SUCCESS, 0, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS),
                        AdUserAction.MOBOAD_SUCCESS, 0, SystemVal.cuid, null);
            }
        }

        Log.d("Ads", "onAdLoadSucceeded. Showing ad..." );
    }

    /**
     * Notification that an ad failed to load.
     *
     * @param inMobiNative The InMobiNative object whose AdRequest failed.
     * @param status An AdRequestStatus containing additional information describing the reason for the error.
     */
    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {

         // Code and message are only logged; the host gets onAdFailed with no detail, and nothing
         // is cached, so the next loadAd requests again.
         Log.d("Ads", "onAdLoadFailed code="+status.getStatusCode()+"---message="+status.getMessage());
        if (mIAdListener != null) {
            mIAdListener.onAdFailed();
        }

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_FAIL);

        MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_FAIL),
                AdUserAction.MOBOAD_FAIL, 0, Integer.valueOf(AdUserAction.MOBOAD_FAIL),
                AdUserAction.MOBOAD_FAIL, 0, SystemVal.cuid, null);
    }

    /**
     * Notification that the ad was dismissed, and control is returning to the application.
     *
     * @param inMobiNative The InMobiNative that was dismissed.
     */
    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
       // Dismissal, display and leaving the app are only logged; this class never calls the host's
       // onAdClosed.
       Log.d("Ads", "onAdDismissed. " );
    }

    /**
     * Notification that the ad was displayed
     *
     * @param inMobiNative The InMobiNative that was displayed.
     */
    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        Log.d("Ads", "onAdDisplayed. " );
    }

    /**
     * Notification that the application took control.
     *
     * Usually called after the user clicked on an ad, and the app is taking control (e.g. opening the browser
     * application with the ad's URL).
     *
     * @param inMobiNative The InMobiNative that resulted in the application taking control.
     */
    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        Log.d("Ads", "onUserLeftApplication. " );
    }

    /**
     * The adType value that selects the large card in createAdView.
     */
    private static final int AD_TYPE_LAGE_CARD = 7;  //大卡片 -----插图

}
