/*
 * Loads one iFly native ad for a placement, builds its view from one of two layouts and places it
 * in a host container, reporting outcomes to an IAdListener and to analytics. loadAd first looks
 * in the shared static maps for an ad object and data pair cached under the instance's tag. On a
 * hit it shows the ad at once; otherwise loadSingleAd asks the SDK for one ad, with this object as
 * the callback. onADLoaded keeps the first returned item, caches it for positive tags, calls
 * showAd and reports the impression, while onAdFailed tells the listener. The listener should be
 * set before loadAd, because a cached ad is shown during that call.
 */
package com.solrovia.monetize.voiceads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.solrovia.monetize.R;
import com.solrovia.monetize.data.AdUserAction;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.data.NativeAdBean;
import com.solrovia.monetize.utils.AdUtils;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceNativeAd implements IFLYNativeListener {

    private Context mContext;
    private String placementId;
    private ViewGroup mAdParentView;
    /**
     * Key into the static caches. Only values above zero are cached, so the -1 passed by AdUtils
     * skips caching.
     */
    public int tag = 0;

    /**
     * 原生广告实例
     */
    private IFLYNativeAd nativeAd;
    private NativeADDataRef adItem;
    /**
     * Shared by every instance and keyed by tag. Entries are added only in onADLoaded and are not
     * removed in this class, so a tag maps to the last ad loaded under it.
     */
    public static Map<Integer, IFLYNativeAd> adBeanMap = new HashMap<Integer, IFLYNativeAd>();
    public static Map<Integer, NativeADDataRef> adBeanRefMap = new HashMap<Integer, NativeADDataRef>();

    private View mAdView;
    private IAdListener mIAdListener;

    private NativeAdBean nativeAdBean;

    /**
     * Show type from the server: 7 (AD_POS_TYPE_CARD_AD) selects the large card layout, and any
     * other value selects the simple one.
     */
    private int adType = 0;

    public VoiceNativeAd(Context context, int type, String placeId, ViewGroup adContainerView, int tag) {
        this.mContext = context;
        placementId = placeId;
        mAdParentView = adContainerView;
        adType = type;
        this.tag = tag;
    }

    // 按tag复用已缓存的广告，否则重新请求
    public void loadAd() {
        // Below Gingerbread nothing happens, and the listener is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            nativeAd = adBeanMap.get(tag);
            adItem = adBeanRefMap.get(tag);
            // Both parts must be cached. A tag whose last load returned no items holds a null
            // adItem and is requested again.
            if (nativeAd != null && adItem != null) {
                showAd();
            } else if (placementId != null && placementId.length() > 0) {
                AdUtils.init(getContext());
                if (TextUtils.isEmpty(a_2.a)) {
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

    }

    public void setAdListener(IAdListener listener) {
        mIAdListener = listener;
    }

    public NativeAdBean getNativeAdBean() {
        return nativeAdBean;
    }

    /**
     * 展示原生广告
     */
    private void showAd() {
        // The check is on nativeAd, but drawing uses adItem. If adItem is null, no view is
        // attached and the host hears onAdFailed.
        if (nativeAd != null) {
            try {
                nativeAdBean = nativeAdToNativeAdBean(adItem);
                mAdView = createAdView();
                if (mAdView != null) {
                    // Records press and release coordinates as strings on the SDK object.
                    // Returning false lets the click listener below still fire.
                    mAdView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    nativeAd.setParameter("ACTION_DOWN_X", event.getX() + "");
                                    nativeAd.setParameter("ACTION_DOWN_Y", event.getY() + "");
                                    break;
                                case MotionEvent.ACTION_UP:
                                    nativeAd.setParameter("ACTION_UP_X", event.getX() + "");
                                    nativeAd.setParameter("ACTION_UP_Y", event.getY() + "");
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });

                    mAdView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The SDK is told of the click before the host listener.
                            if (adItem != null)
                                adItem.onClicked(mAdView);
                            if (mIAdListener != null)
                                mIAdListener.onAdClicked();
                        }
                    });
                    if (mAdParentView != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Replaces any earlier content of the container; the ad takes the full
                        // width and its own height.
                        mAdParentView.removeAllViews();
                        mAdParentView.addView(mAdView, lp);
                        mAdParentView.setVisibility(View.VISIBLE);
                    }
                }

                if (mIAdListener != null) {
                    if (mAdView != null) {
                        mIAdListener.onAdLoaded();
                    } else {
                        mIAdListener.onAdFailed();
                    }
                }
            } catch (Exception e) {
                // If anything above throws before the listener is called, the failure is only
                // logged and the host hears nothing.
                e.printStackTrace();
            }

        }
    }

    private void loadSingleAd() {
        // Each cache miss creates a new SDK object, replacing nativeAd. Its result comes back
        // through onADLoaded or onAdFailed on this instance.
        nativeAd = new IFLYNativeAd(mContext, placementId, this);
        int adCount = 1;// 想获取几条广告就写几
        nativeAd.loadAd(adCount);
        Log.d("Ads", "Load Ad...");
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_REQUEST);
        MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_REQUEST), AdUserAction.MOBOAD_REQUEST,
                0, Integer.valueOf(AdUserAction.MOBOAD_REQUEST), AdUserAction.MOBOAD_REQUEST, 0, SystemVal.cuid, null
        );
    }

    public Context getContext() {
        // Returns the container's application context when there is a container, else the
        // constructor's context; here only loadAd uses it, for AdUtils.init.
        return mAdParentView != null ? mAdParentView.getContext().getApplicationContext() : mContext;
    }

    /**
     * 将NativeADDataRef 转化成NativeAdBean
     */
    private NativeAdBean nativeAdToNativeAdBean(NativeADDataRef adData) {
        // Null data gives a null bean. The subtitle becomes the bean's text, and both image URLs
        // are copied as given.
        NativeAdBean nativeBean = null;
        if (adData != null) {
            nativeBean = new NativeAdBean();
            nativeBean.setTitle(adData.getTitle());
            nativeBean.setText(adData.getSubTitle());
            nativeBean.setIconImageUrl(adData.getIcon());
            nativeBean.setMainImageUrl(adData.getImage());
        }
        return nativeBean;
    }

    public View createAdView() {
        View view = null;
        // Returns null when there is no ad item, which showAd treats as a failure.
        if (adItem != null) {
            switch (adType) {
                case AdUtils.AD_POS_TYPE_CARD_AD:
                    view = View.inflate(mContext,
                            R.layout.native_card_ad_large, null);
                    ImageView adBigPic = (ImageView) view.findViewById(R.id.ad_pic);
                    // Universal Image Loader fills the picture after this returns, so the view may
                    // first appear without it.
                    ImageLoader.getInstance().displayImage(adItem.getImage(), adBigPic);

                    TextView adText = (TextView) view.findViewById(R.id.ad_text);
                    // Shows the subtitle, or the title when the subtitle is null or empty.
                    adText.setText(TextUtils.isEmpty(adItem.getSubTitle()) ? adItem.getTitle() : adItem.getSubTitle());

                    TextView adTag = (TextView) view.findViewById(R.id.news_tag);
                    adTag.setText(mContext.getString(R.string.report_ads));

                    // Both branches set the same tag colour; night mode differs only by the colour
                    // filter laid over the picture.
                    if (!NightModeBusiness.getNightMode()) {
                        adTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                    } else {
                        adTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                        adBigPic.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
                    }
                    adTag.setVisibility(View.VISIBLE);
                    break;
                default:
                    view = View.inflate(mContext, R.layout.native_card_ad_simple, null);
                    ImageView adSmallPic = (ImageView) view.findViewById(R.id.ad_pic);
                    ImageLoader.getInstance().displayImage(adItem.getImage(), adSmallPic);

                    TextView adName = (TextView) view.findViewById(R.id.ad_name);
                    adName.setText(TextUtils.isEmpty(adItem.getSubTitle()) ? adItem.getTitle() : adItem.getSubTitle());

                    TextView newsTag = (TextView) view.findViewById(R.id.news_tag);
                    newsTag.setText(mContext.getString(R.string.report_ads));
                    if (!NightModeBusiness.getNightMode()) {
                        newsTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                    } else {
                        newsTag.setTextColor(mContext.getResources().getColor(R.color.rect));
                        adSmallPic.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
                    }
                    newsTag.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return view;
    }

    /**
     * 原生广告的回调接口实现
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> data) {
        // 广告加载成功
        if (data != null && data.size() > 0) {
            // Only the first item is used, since loadSingleAd requests one. An empty or null list
            // keeps the current adItem.
            adItem = data.get(0);
        }
        // Caching happens before showAd, so a later loadAd with the same tag reuses this pair even
        // if building the view fails.
        if (tag > 0) {
            adBeanMap.put(tag, nativeAd);
            adBeanRefMap.put(tag, adItem);
        }
        showAd();
        // The impression and success events are sent only here, so a cached ad shown from loadAd
        // reports neither.
        if (mAdView != null) {
            //to report impression
            adItem.onExposured(mAdView);

            MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_SUCCESS);
            MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS), AdUserAction.MOBOAD_SUCCESS,
                    0, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS), AdUserAction.MOBOAD_SUCCESS, 0, SystemVal.cuid, null);
        }
        Log.d("Ads", "Native ad loaded successfully. Showing ad...");
    }

    @Override
    public void onAdFailed(AdError error) {
        // 加载广告失败
        Log.d("Ads", "Native ad failed to load==" + error.getErrorDescription());
        // The listener hears of the failure before the events are sent; the cache is left
        // unchanged.
        if (mIAdListener != null) {
            mIAdListener.onAdFailed();
        }
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_FAIL);
        MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_FAIL), AdUserAction.MOBOAD_FAIL,
                0, Integer.valueOf(AdUserAction.MOBOAD_FAIL), AdUserAction.MOBOAD_FAIL, 0, SystemVal.cuid, null);
    }

}
