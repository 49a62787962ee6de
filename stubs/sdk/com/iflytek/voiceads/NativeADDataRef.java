// Stand-in for iFlytek voiceads' native ad data (com.iflytek.voiceads.NativeADDataRef): a placeholder
// ad with a title and no subtitle or images; onExposured and onClicked report the impression and the
// click (with the touch points set on its IFLYNativeAd) to the SDK's log, as the SDK reports them to
// its server.
package com.iflytek.voiceads;

import android.util.Log;
import android.view.View;

public class NativeADDataRef {

	private static final String TAG = "IFLYNativeAd";

	private final IFLYNativeAd mAd;
	private final String mTitle;

	NativeADDataRef(IFLYNativeAd ad, String title) {
		mAd = ad;
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubTitle() {
		return "";
	}

	/**
	 * These are empty here, while the iFlytek SDK gives URLs for the icon and the image.
	 */
	public String getIcon() {
		return "";
	}

	public String getImage() {
		return "";
	}

	public void onExposured(View view) {
		Log.d(TAG, "impression " + mAd.mAdUnitId);
	}

	public void onClicked(View view) {
		Log.d(TAG, "click " + mAd.mAdUnitId + " " + mAd.mParameters);
	}
}
