// Stand-in for InMobi's native ad (com.inmobi.ads.InMobiNative): no ad server. load() makes, on the
// main thread, a plain placeholder ad whose content is JSON {"title":"InMobi 广告位 <placement id>"}
// and calls onAdLoadSucceeded (onAdLoadFailed for a placement id <= 0). bind(view, ad) shows the ad
// in the view and reports the impression (once per binding) as onAdDisplayed; reportAdClickAndOpenLandingPage reports
// the click as onUserLeftApplication (a placeholder ad has no landing page to open).
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class InMobiNative {

	public interface NativeAdListener {
		void onAdLoadSucceeded(InMobiNative ad);

		void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

		void onAdDismissed(InMobiNative ad);

		void onAdDisplayed(InMobiNative ad);

		void onUserLeftApplication(InMobiNative ad);
	}

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/** The ad each bound view shows. */
	private static final Map<View, InMobiNative> sBound = new WeakHashMap<View, InMobiNative>();

	private final long mPlacementId;
	private final NativeAdListener mListener;
	private String mAdContent;

	public InMobiNative(long placementId, NativeAdListener listener) {
		mPlacementId = placementId;
		mListener = listener;
	}

	public void load() {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPlacementId <= 0) {
					mListener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(
							InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "invalid placement id " + mPlacementId));
					return;
				}
				try {
					mAdContent = new JSONObject().put("title", "InMobi 广告位 " + mPlacementId).toString();
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				mListener.onAdLoadSucceeded(InMobiNative.this);
			}
		});
	}

	/** The loaded ad's content as a JSON string; null before it loads. */
	public Object getAdContent() {
		return mAdContent;
	}

	/** Shows ad in view; the impression is reported once per binding. */
	public static void bind(View view, InMobiNative ad) {
		if (sBound.put(view, ad) != ad) {
			ad.mListener.onAdDisplayed(ad);
		}
	}

	public static void unbind(View view) {
		sBound.remove(view);
	}

	public void reportAdClickAndOpenLandingPage(Map<String, String> extras) {
		// The extras are ignored. Unlike InMobi, nothing opens, so only the listener hears of the
		// click.
		mListener.onUserLeftApplication(this);
	}
}
