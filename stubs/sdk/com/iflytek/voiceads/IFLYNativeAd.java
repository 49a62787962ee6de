// Stand-in for iFlytek voiceads' native ad loader (com.iflytek.voiceads.IFLYNativeAd): no ad server.
// loadAd(n) makes, on the main thread, n plain placeholder ads titled with the ad unit id and hands
// them to onADLoaded (onAdFailed when the ad unit id is empty). setParameter keeps the touch points
// the SDK sends with a click (ACTION_DOWN_X ...); NativeADDataRef reports impressions and clicks.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFLYNativeAd {

	/** onAdFailed code: no ad unit id. */
	static final int ERROR_NO_AD_UNIT = 70200;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	final String mAdUnitId;
	final Map<String, String> mParameters = new HashMap<String, String>();
	private final IFLYNativeListener mListener;

	public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
		mAdUnitId = adUnitId;
		mListener = listener;
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}

	public void loadAd(final int count) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mAdUnitId)) {
					mListener.onAdFailed(new AdError(ERROR_NO_AD_UNIT, "empty ad unit id"));
					return;
				}
				// Any non-empty ad unit id yields exactly count placeholders, with none of the
				// network request the iFlytek SDK makes.
				List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
				for (int i = 0; i < count; i++) {
					ads.add(new NativeADDataRef(IFLYNativeAd.this, "讯飞广告位 " + mAdUnitId + (count > 1 ? " #" + (i + 1) : "")));
				}
				mListener.onADLoaded(ads);
			}
		});
	}
}
