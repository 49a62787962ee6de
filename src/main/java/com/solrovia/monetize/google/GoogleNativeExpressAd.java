/*
 * Shows one AdMob native express ad, full width and 250 dp high, in a host container. Loaded views
 * are kept in a static map keyed by tag, so later instances re-show them instead of requesting.
 * loadAd picks the cached view or, given a placement ID, builds a new view that reports back to
 * this object. SDK callbacks attach and cache the view on load, forward each event to the
 * IAdListener, and record it with the trackers. A cache hit calls onAdLoaded synchronously, so set
 * the listener first.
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
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;
import java.util.Map;

public class GoogleNativeExpressAd extends AdListener {
    /**
     * Common to all instances. It is filled only by a successful load with a container and emptied
     * per tag by destroyAdView.
     */
    public static Map<Integer, NativeExpressAdView> mViewMap = new HashMap<Integer, NativeExpressAdView>();
    public int tag;
    private Context mContext;
    private String placementId;
    private ViewGroup mAdParentView;
    private IAdListener mIAdListener;
    private NativeExpressAdView mAdView;

    public GoogleNativeExpressAd(Context mContext, String placementId, ViewGroup parentView, int tag) {
        this.mContext = mContext;
        this.placementId = placementId;
        this.mAdParentView = parentView;
        this.tag = tag;
    }

    public void loadAd() {
        // On API levels below 9 nothing is loaded or reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            NativeExpressAdView adView = mViewMap.get(tag);
            // The cached view comes first; an empty or null placement ID with no cached view makes
            // this a silent no-op.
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
     * After removal the tag is requested afresh next time; this needs mAdView set by an earlier
     * load or cache hit.
     */
    public void destroyAdView() {
        mViewMap.remove(tag);
        mAdView.destroy();
    }

    public void setAdListener(IAdListener adListener) {
        this.mIAdListener = adListener;
    }

    private void loadSingleAd() {
        mAdView = new NativeExpressAdView(mContext);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdUnitId(placementId);
        // -1: full width
        mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 250));
        mAdView.setAdListener(this);
        mAdView.loadAd(adRequest);
        Log.d("Google", "Google loadSingleAd...");

        // Only MoboEvent records the request; the load, fail, click and close events also go to
        // MoboAnalyticsEvent.
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_REQUEST);
    }

    /**
     * 返回和接入广告的host一致的context，避免不同context传递的问题
     */
    public Context getContext() {
        Context context = null;
        // The container's application context is preferred over the one passed in.
        if (mAdParentView != null) {
            context = mAdParentView.getContext().getApplicationContext();
        } else {
            context = mContext;
        }
        return context;
    }

    private void showAd() {
        // Any exception while re-attaching is printed, and the listener then gets no onAdLoaded.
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
            if (mIAdListener != null) mIAdListener.onAdLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        // No container means no display and no caching, so the same tag loads again next time.
        if (mAdParentView != null) {
            mAdParentView.removeAllViews();
            mAdView.setVisibility(View.VISIBLE);
            mAdParentView.addView(mAdView);
            // Replaces whatever view the tag held.
            mViewMap.put(tag, mAdView);
        }
        if (mIAdListener != null) mIAdListener.onAdLoaded();
        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_SUCCESS);
        Log.d("Google", "Google native ad loaded successfully. Showing ad...");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_SUCCESS),
                AdUserAction.MOBOAD_SUCCESS,0, Integer.valueOf(AdUserAction.MOBOAD_SUCCESS), AdUserAction.MOBOAD_SUCCESS,
                0, SystemVal.cuid, null);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The host hears onAdFailed without the error code, which is only logged.
        if (mIAdListener != null) mIAdListener.onAdFailed();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_FAIL);

        Log.d("Google", "Google native ad failed to load==" + errorCode);

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_FAIL),
                AdUserAction.MOBOAD_FAIL,0, Integer.valueOf(AdUserAction.MOBOAD_FAIL), AdUserAction.MOBOAD_FAIL,
                0, SystemVal.cuid, null);
    }

    @Override
    public void onAdOpened() {
        // Opening the ad is reported as a click.
        if (mIAdListener != null) mIAdListener.onAdClicked();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_CLICKED);

        Log.d("Google", "Google native ad clicked.");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_CLICKED),
                AdUserAction.MOBOAD_CLICKED,0, Integer.valueOf(AdUserAction.MOBOAD_CLICKED), AdUserAction.MOBOAD_CLICKED, 0, SystemVal.cuid, null);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        // A close leaves the view in its container and in the cache.
        if (mIAdListener != null) mIAdListener.onAdClosed();

        MoboEvent.onEvent(mContext, AdUserAction.MOBOAD_CLOSED);

        Log.d("Google", "Google native ad closed.");

        MoboAnalyticsEvent.onEvent(mContext,Integer.valueOf(AdUserAction.MOBOAD_CLOSED),
                AdUserAction.MOBOAD_CLOSED, 0,Integer.valueOf(AdUserAction.MOBOAD_CLOSED), AdUserAction.MOBOAD_CLOSED,
                0, SystemVal.cuid, null);
    }

}
