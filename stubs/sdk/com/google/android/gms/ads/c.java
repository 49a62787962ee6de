// Stand-in for Google Mobile Ads' AdRequest (obfuscated name c) and its Builder (c.a_2, build() = a()):
// a request carries nothing the placeholder ads need.
package com.google.android.gms.ads;

public class c {

	/** onAdFailedToLoad code: the request cannot be served as made (e.g. no ad unit id). */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	c() {
	}

	public static class a_2 {

		/** build() */
		public c a() {
			return new c();
		}
	}
}
