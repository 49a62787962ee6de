// Stand-in for the Tencent X5 browser view (com.tencent.smtt.sdk.WebView). Like the real one it is a
// FrameLayout around a browser engine; here the engine is the system android.webkit.WebView, and the
// X5 client and settings types hand on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mWebView.getSettings());
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	public String getTitle() {
		return mWebView.getTitle();
	}

	/** The engine's callbacks reach the X5 client with this view as their view. */
	public void setWebViewClient(final WebViewClient client) {
		// Only these three callbacks reach the client; other engine events keep the system
		// defaults.
		mWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}
}
