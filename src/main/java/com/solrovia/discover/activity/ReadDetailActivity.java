/*
 * Shows one web page in the web view with JavaScript on and UTF-8 as the default text encoding,
 * and sets the screen title from the page once it finishes loading. The start URL comes from the
 * intent into the base class's mUrl. The client reports page finish and load errors back to the
 * base class hooks. Links to the purse page are kept out of the web view and open the purse screen
 * instead, and Back walks the web history before it leaves the screen.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.WebPageActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A reader-store page opened from the Reader tab (extra "readurl") in the X5 web view; its title is
 * the page's. Like the tab, a link to the purse page (money.aspx) opens the purse screen.
 */
public class ReadDetailActivity extends WebPageActivity {

	private static final String MONEY_INDEX = "money.aspx";

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_detail_activity);
		mUrl = getIntent().getStringExtra("readurl");
		CommonTitleUtils.setTitle(this, getString(R.string.read_detail_title));
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.main_layout),
				NightModeBusiness.getNightMode() ? 2 : 1);
		TiniManagerUtils.myStatusBar(this, true);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ReadDetailActivity.this.onPageFinished(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ReadDetailActivity.this.onReceivedError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A plain substring test, so any URL holding "money.aspx" anywhere, query
				// included, is caught; returning true keeps the web view from loading it.
				if (url.contains(MONEY_INDEX)) {
					startActivity(new Intent(ReadDetailActivity.this, PersonPropertyActivity.class));
					return true;
				}
				return false;
			}
		});
		// Runs only after mWebView is found, because the loadUrl override reads mWebView.
		load();
	}

	@Override
	protected void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
