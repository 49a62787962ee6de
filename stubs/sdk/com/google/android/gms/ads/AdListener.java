// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): the callbacks
// an ad view sends about its ad; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
