// Stand-in for Google Mobile Ads' BaseAdView, the base of AdView and NativeExpressAdView: no ad
// server. loadAd shows, on the main thread, a plain placeholder ad titled with the ad unit id and
// sized by the AdSize, then calls the AdListener's onAdLoaded (onAdFailedToLoad when no ad unit id is
// set); a tap on the ad reports onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdSize mAdSize = AdSize.SMART_BANNER;
	private AdListener mAdListener;

	BaseAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Google's loadAd throws IllegalStateException when no ad unit id is set; this
				// stub reports ERROR_CODE_INVALID_REQUEST instead. No server is asked, so any
				// non-empty id loads a local placeholder.
				if (TextUtils.isEmpty(mAdUnitId)) {
					if (mAdListener != null) {
						mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					}
					return;
				}
				showPlaceholder();
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}
		});
	}

	/** Drops the ad and any load still pending; no more callbacks. */
	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		removeAllViews();
		mAdListener = null;
	}

	private void showPlaceholder() {
		TextView ad = new TextView(getContext());
		ad.setText("广告：" + mAdUnitId);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.DKGRAY);
		ad.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdListener != null) {
					mAdListener.onAdOpened();
				}
			}
		});
		removeAllViews();
		addView(ad, new LayoutParams(mAdSize.widthInPixels(getContext()), mAdSize.heightInPixels(getContext())));
	}
}
