// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest) and its Builder:
// a request carries nothing the placeholder ads need.
package com.google.android.gms.ads;

public class AdRequest {

	/** onAdFailedToLoad code: the request cannot be served as made (e.g. no ad unit id). */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
