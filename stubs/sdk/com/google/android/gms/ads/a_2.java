// Stand-in for Google Mobile Ads' AdListener (obfuscated name a_2 in com.google.android.gms.ads): the
// callbacks an ad view sends about its ad; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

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
