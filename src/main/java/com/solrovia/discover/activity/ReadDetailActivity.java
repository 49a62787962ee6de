package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A reader-store page opened from the Reader tab (extra "readurl") in the X5 web view; its title is
 * the page's. Like the tab, a link to the purse page (money.aspx) opens the purse screen.
 */
public class ReadDetailActivity extends BaseActivity {

	private static final String MONEY_INDEX = "money.aspx";

	private WebView mWebView;
	private RelativeLayout mLoadingContainer;
	private LoadingView mLoadingView;
	private String mUrl;
	/** Set by a failed load, so the page's finish does not hide the error page. */
	private boolean mLoadFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_detail_activity);
		mUrl = getIntent().getStringExtra("readurl");
		CommonTitleUtils.setTitle(this, getString(R.string.read_detail_title));
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.main_layout),
				NightModeBusiness.getNightMode() ? 2 : 1);
		TiniManagerUtils.myStatusBar(this, true);

		mLoadingContainer = (RelativeLayout) findViewById(R.id.loadingview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mLoadFailed) {
					hideLoading();
				}
				if (!TextUtils.isEmpty(view.getTitle())) {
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
				if (url.contains(MONEY_INDEX)) {
					startActivity(new Intent(ReadDetailActivity.this, PersonPropertyActivity.class));
					return true;
				}
				return false;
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
	protected void onDestroy() {
		mLoadingView.stopLoading();
		super.onDestroy();
	}
}
