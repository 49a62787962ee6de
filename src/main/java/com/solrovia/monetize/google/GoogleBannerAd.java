/*
 * Shows one AdMob smart banner in a host container and lets later instances reuse a loaded banner
 * through a static map keyed by tag. loadAd either re-attaches the cached view for the tag or
 * builds a new AdView with this object as its SDK listener. The SDK then calls back here: on load
 * the view is attached and cached, and each event is passed to the IAdListener and recorded with
 * both event trackers. Set the listener before loadAd, since a cache hit reports onAdLoaded at
 * once.
 */
package com.solrovia.monetize.google;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.monetize.data.AdUserAction;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class GoogleBannerAd extends AdListener {
    /**
     * Shared by every instance. An entry is added only on a successful load with a container, and
     * removed only by destroyAdView.
     */
    public static Map<Integer, AdView> mViewMap = new HashMap<Integer, AdView>();
    public int tag;
    private Context mContext;
    private String placementId;
    private ViewGroup mAdParentView;
    private IAdListener mIAdListener;
    private AdView mAdView;

    public GoogleBannerAd(Context mContext, String placementId, ViewGroup parentView, int tag) {
        this.mContext = mContext;
        this.placementId = placementId;
        this.mAdParentView = parentView;
        this.tag = tag;
    }

    public void loadAd() {
        // Below API 9 the call does nothing and no callback fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // A cached view wins over the placement ID; with neither, nothing is requested or
            // reported.
            AdView adView = mViewMap.get(tag);
            if (adView != null) {
                showAd();
            } else if (placementId != null && placementId.length() > 0) {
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

    /**
     * Removing the entry makes the next loadAd for this tag request a fresh banner; mAdView must
     * already be set by a load or a cache hit.
     */
    public void destroyAdView() {
        mViewMap.remove(tag);
        mAdView.destroy();
    }

    public void setAdListener(IAdListener adListener) {
        this.mIAdListener = adListener;
    }

    /**
     * A new view is made on every call; it joins the container only when onAdLoaded fires.
     */
    private void loadSingleAd() {
        mAdView = new AdView(mContext);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdUnitId(placementId);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdListener(this);
        mAdView.loadAd(adRequest);
        Log.d("Google", "Google loadSingleAd...");

        // Each code string is also passed as an int, so it must parse with Integer.valueOf.
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_REQUEST);
        MoboAnalyticsEvent.onEvent(mContext, Integer.valueOf(AdUserAction.MOBOAD_REQUEST), AdUserAction.MOBOAD_REQUEST,0, Integer.valueOf(AdUserAction.MOBOAD_REQUEST), AdUserAction.MOBOAD_REQUEST,0, SystemVal.cuid, null);
    }

    /**
     * 返回和接入广告的host一致的context，避免不同context传递的问题
     */
    public Context getContext() {
        Context context = null;
        // Prefers the container's application context; without a container it returns the
        // constructor's context.
        if (mAdParentView != null) {
            context = mAdParentView.getContext().getApplicationContext();
        } else {
            context = mContext;
        }
        return context;
    }

    private void showAd() {
        try {
            mAdView = mViewMap.get(tag);
            if (mAdView != null) {
                // The view now reports its clicks and closes to this instance's host.
                mAdView.setAdListener(this);
                if (mAdParentView != null) {
                    mAdParentView.removeAllViews();
                    mAdView.setVisibility(View.VISIBLE);
                    // The cached view may still sit in the container it was shown in before.
                    AdUtils.removeViewFromParent(mAdView);
                    mAdParentView.addView(mAdView);
                }
            }
            // Runs even without a container, and a cache hit sends no tracker event.
            if (mIAdListener != null) mIAdListener.onAdLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        // Without a container the view is neither shown nor cached, so the next loadAd for this
        // tag requests again.
        if (mAdParentView != null) {
            mAdParentView.removeAllViews();
            mAdView.setVisibility(View.VISIBLE);
            mAdParentView.addView(mAdView);
            // Overwrites any view already cached under this tag.
            mViewMap.put(tag, mAdView);
        }
        if (mIAdListener != null) mIAdListener.onAdLoaded();
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_SUCCESS);
        Log.d("Google", "Google banner ad loaded successfully. Showing ad...");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_SUCCESS),
                AdUserAction.MOBOAD_SUCCESS,0, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS), AdUserAction.MOBOAD_SUCCESS,
                0, SystemVal.cuid, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // errorCode is only logged, not passed on; nothing is cached, so the next loadAd retries.
        if (mIAdListener != null) mIAdListener.onAdFailed();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_FAIL);

        Log.d("Google", "Google banner ad failed to load==" + errorCode);

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_FAIL),
                AdUserAction.MOBOAD_FAIL,0, Integer.valueOf(AdUserAction.MOBOAD_FAIL), AdUserAction.MOBOAD_FAIL,
                0, SystemVal.cuid, null);
    }

    @Override
    public void onAdOpened() {
        // The SDK's opened event counts as a click for the host and trackers.
        if (mIAdListener != null) mIAdListener.onAdClicked();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_CLICKED);

        Log.d("Google", "Google banner ad clicked.");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_CLICKED),
                AdUserAction.MOBOAD_CLICKED,0, Integer.valueOf(AdUserAction.MOBOAD_CLICKED), AdUserAction.MOBOAD_CLICKED, 0, SystemVal.cuid, null);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        // The view stays attached and cached after a close.
        if (mIAdListener != null) mIAdListener.onAdClosed();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_CLOSED);

        Log.d("Google", "Google banner ad closed.");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_CLOSED),
                AdUserAction.MOBOAD_CLOSED, 0,Integer.valueOf(AdUserAction.MOBOAD_CLOSED), AdUserAction.MOBOAD_CLOSED,
                0, SystemVal.cuid, null);
    }

}
