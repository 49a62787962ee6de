/*
 * Static helpers that turn a placement key into a loaded native ad inside a host ViewGroup.
 * createAd with an adKey runs an AdRequestor. On success, its AdBean's source, show type and id go
 * to the seven-argument createAd, which builds the matching Google, iFly or InMobi ad object,
 * attaches the listener and calls loadAd. createAdByBean skips the network step when an AdBean is
 * already at hand. The screen size fields are shared state that init fills once; the iFly ad calls
 * init before it requests an ad.
 */
package com.solrovia.monetize.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.monetize.data.AdBean;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.google.GoogleNativeExpressAd;
import com.solrovia.monetize.inmobi.InMobiNativeAd;
import com.solrovia.monetize.requestor.AdRequestor;
import com.solrovia.monetize.voiceads.VoiceNativeAd;

import java.util.ArrayList;

public class AdUtils {
    public static final int AD_POSITION_ID_NEWS_DETAIL = 10001;//新闻
    public static final int AD_POSITION_ID_WIFI_MAIN = 1020;//Wifi界面
    public static final int AD_POSITION_ID_SECUTITY_RESULT = 2010; // 安全结果页id
    public static final int AD_POSITION_ID_SPEED_TEST_RESULT = 3010; // 测速

    public static final String AD_TYPE_KEY = "AD_TYPE_KEY";
    public static final String AD_CLICK_URL_KEY = "ad_click_url_key";
    public static final String AD_IMPRESSION_URL_KEY = "ad_impression_url_key";

    public static final String AD_GLISPA_NATIVE_LABEL = "Glispa_Native";
    public static final String AD_APPIA_NATIVE_LABEL = "Appia_Native";
    public static final String AD_PUBNATIVE_NATIVE_LABEL = "Pubnative_Native";

    public static final int AD_RATING_DEFAULT = 4;

    /**
     * Screen size in pixels, written only by init; zero until init has run.
     */
    public static int screenHeight;
    public static int screenWidth;

    public static final int AD_SOURCE_IFLY = 1; //讯 飞
    public static final int AD_SOURCE_INMOBI = 2;
    public static final int AD_SOURCE_GOOGLE = 3;

    /**
     * 广告位int id 展示样式<br>
     * 3 列表原生大图模板 ，只有图片还有文字<br>
     * 4 列表原生小图模板 可以多个模板，针对不同开发需求<br>
     * 5 底部广告模板,只有一个，无需判断<br>
     * 6 卡片广告模板，只有图片模板<br>
     * 7 卡片广告大图模板，带有图片和文字<br>
     */
    public static final int AD_POS_TYPE_LIST_AD = 3;
    public static final int AD_POS_TYPE_APPLIST_2COL = 4;
    public static final int AD_POS_TYPE_CARD_AD = 7;
    public static final int AD_POS_TYPE_CARD_AD_SIMPLE = 6;
    public static final int AD_POS_TYPE_BANNER_AD = 5;
    public static final int AD_POS_TYPE_SUMMARY = AD_POS_TYPE_BANNER_AD;

    public static ArrayList<AdBean> adList = new ArrayList<AdBean>();

    /**
     * Detaches the view so it can be added elsewhere. A view with no parent, or whose parent is
     * not a ViewGroup, is left as it is.
     */
    public static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void init(Context context) {
        // init params
        if (screenWidth <= 0 || screenHeight <= 0) {
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = winManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }


    public static void createAdByBean(Context context, AdBean bean, ViewGroup adParentView, IAdListener listener) {
        // Passes tag -1. VoiceNativeAd caches ads only for tags above zero, so ads created this
        // way are not cached by that class.
        createAd(context, bean.adsource, bean.adShowType, bean.adid, -1, adParentView, listener);
    }

    public static void createAd(Context context, int adSource, int adShowType, String adId, int tag, ViewGroup adParentView, IAdListener listener) {
        // An unknown adSource falls to default and does nothing: no ad is loaded, and the listener
        // hears neither onAdLoaded nor onAdFailed. The show type is not passed to the Google ad.
        switch (adSource) {
            case AD_SOURCE_GOOGLE: {
                GoogleNativeExpressAd ad = new GoogleNativeExpressAd(context, adId, adParentView, tag);
                if (listener != null)
                    ad.setAdListener(listener);
                ad.loadAd();

                break;
            }
            case AD_SOURCE_IFLY: {
                VoiceNativeAd ad = new VoiceNativeAd(context, adShowType, adId, adParentView, tag);
                if (listener != null)
                    ad.setAdListener(listener);
                ad.loadAd();
                break;
            }
            case AD_SOURCE_INMOBI: {
                InMobiNativeAd ad = new InMobiNativeAd(context, adShowType, adId, adParentView, tag);
                if (listener != null)
                    ad.setAdListener(listener);
                ad.loadAd();
                break;
            }

            default:
                break;
        }
    }

    public static void createAd(final Context context, int adKey, final ViewGroup adParentView, final IAdListener listener) {
        AdRequestor adRequestor = new AdRequestor(context, adKey);
        // The outcome arrives through the callback below. Failure reaches the listener from
        // onFailed or from a null bean. On success, the vendor ad reports later through the same
        // listener.
        adRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String result) {
                if (requestor instanceof AdRequestor) {
                    AdBean bean = ((AdRequestor) requestor).getAdBean();
                    if (bean == null) {
                        if (listener != null)
                            listener.onAdFailed();
                        return;
                    }
                    // Same dispatch as createAdByBean, also with tag -1.
                    createAd(context, bean.adsource, bean.adShowType, bean.adid, -1, adParentView, listener);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode, String msg) {
                if (listener != null)
                    listener.onAdFailed();
            }
        });
    }
}
