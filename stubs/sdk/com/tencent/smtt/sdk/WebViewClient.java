// Stand-in for the Tencent X5 page client (com.tencent.smtt.sdk.WebViewClient): the callbacks the
// app overrides; WebView forwards the system engine's callbacks to them. Defaults as in the SDK:
// nothing on finish or error, and a link loads in the same view.
package com.tencent.smtt.sdk;

public class WebViewClient {

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
