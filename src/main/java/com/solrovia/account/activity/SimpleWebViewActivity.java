/*
 * Opens a URL from its intent in a WebView with JavaScript on. onCreate adds the account to the
 * URL when both are given. It sets the title from TITLE or leaves it for the page, then configures
 * the WebView and calls the base class's load(). Finished pages and load errors are passed to the
 * base class. Back steps through the page history before leaving, and finish() starts the main
 * screen first for pushed pages.
 */
package com.solrovia.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solrovia.account.R;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.WebPageActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.UrlParse;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobonews.main.MainActivity;

/**
 * In-app browser (also the action com.solrovia.toutiaonews.WebViewActivity). Extras: URL, TITLE
 * (else the page's own title), account (sent to the page as the "account" parameter) and frompush
 * (the app had no screen open, so closing returns to the main screen).
 */
public class SimpleWebViewActivity extends WebPageActivity {

	private WebView mWebView;
	private boolean mFromPush;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_webview_activity);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("URL");
		String account = intent.getStringExtra("account");
		// The account is added only when both the URL and the account are present; otherwise the
		// URL is used as given.
		if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(account)) {
			UrlParse urlParse = new UrlParse(mUrl);
			urlParse.putValue("account", account);
			mUrl = urlParse.toString();
		}
		mFromPush = intent.getBooleanExtra("frompush", false);
		String title = intent.getStringExtra("TITLE");
		// mPageTitle is true when no TITLE was passed, meaning the page's own title is to be used;
		// the bar stays empty until then.
		mPageTitle = TextUtils.isEmpty(title);
		CommonTitleUtils.setTitle(this, mPageTitle ? "" : title);
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.main_layout),
				NightModeBusiness.getNightMode() ? 2 : 1);
		TiniManagerUtils.myStatusBar(this, true);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page is reported to the base class with its title.
				SimpleWebViewActivity.this.onPageFinished(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				SimpleWebViewActivity.this.onReceivedError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links stay here; other schemes (tel:, market:, ...) go to the app that takes them.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// false lets the WebView load the link itself.
					return false;
				}
				Utility.startActivitySafely(SimpleWebViewActivity.this,
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// true keeps the WebView from trying to load the scheme itself.
				return true;
			}
		});
		load();
	}

	@Override
	protected void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			// Back walks the page history first; the screen closes only from the first page.
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (mFromPush) {
			// This is started before super.finish(), so every way out, back included, lands on the
			// main screen.
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources before the activity goes away; the WebView must not be
		// used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
