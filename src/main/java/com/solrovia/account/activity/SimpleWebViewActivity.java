package com.solrovia.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.LoadingView;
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
public class SimpleWebViewActivity extends BaseActivity {

	private WebView mWebView;
	private RelativeLayout mLoadingContainer;
	private LoadingView mLoadingView;
	private String mUrl;
	private boolean mHasTitle;
	private boolean mFromPush;
	/** Set by a failed load, so the page's finish does not hide the error page. */
	private boolean mLoadFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_webview_activity);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("URL");
		String account = intent.getStringExtra("account");
		if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(account)) {
			UrlParse urlParse = new UrlParse(mUrl);
			urlParse.putValue("account", account);
			mUrl = urlParse.toString();
		}
		mFromPush = intent.getBooleanExtra("frompush", false);
		String title = intent.getStringExtra("TITLE");
		mHasTitle = !TextUtils.isEmpty(title);
		CommonTitleUtils.setTitle(this, mHasTitle ? title : "");
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.main_layout),
				NightModeBusiness.getNightMode() ? 2 : 1);
		TiniManagerUtils.myStatusBar(this, true);

		mLoadingContainer = (RelativeLayout) findViewById(R.id.loadingview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mLoadFailed) {
					hideLoading();
				}
				if (!mHasTitle && !TextUtils.isEmpty(view.getTitle())) {
					((TextView) findViewById(R.id.titleTV)).setText(view.getTitle());
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mLoadFailed = true;
				showError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links stay here; other schemes (tel:, market:, ...) go to the app that takes them.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				Utility.startActivitySafely(SimpleWebViewActivity.this,
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		load();
	}

	private void load() {
		mLoadFailed = false;
		showLoading();
		if (TextUtils.isEmpty(mUrl)) {
			mLoadFailed = true;
			showError();
			return;
		}
		mWebView.loadUrl(mUrl);
	}

	private void showLoading() {
		mLoadingContainer.setVisibility(View.VISIBLE);
		mLoadingContainer.removeAllViews();
		View view = View.inflate(this, R.layout.layout_loading, null);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadView);
		mLoadingContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingView.startLoading(0);
	}

	private void hideLoading() {
		mLoadingView.stopLoading();
		mLoadingContainer.removeAllViews();
		mLoadingContainer.setVisibility(View.GONE);
	}

	private void showError() {
		mLoadingView.stopLoading();
		mLoadingContainer.setVisibility(View.VISIBLE);
		mLoadingContainer.removeAllViews();
		View view = View.inflate(this, R.layout.webview_error, null);
		mLoadingContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		view.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.startActivitySafely(v.getContext(), new Intent(android.provider.Settings.ACTION_SETTINGS))) {
					Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (mFromPush) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		mLoadingView.stopLoading();
		mWebView.destroy();
		super.onDestroy();
	}
}
