/*
 * A subclass sets mUrl and calls load(), which covers the web view with a spinner panel and calls
 * loadUrl. The subclass's web client then calls onPageFinished, which removes the panel, or
 * onReceivedError, which swaps in the error layout whose retry runs load() again. mLoadFailed
 * links these calls within one load attempt.
 */
package com.solrovia.commonlib.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.Utility;

/**
 * An in-app web screen: its web view under the layout's loading / error panel (loadingview). A failed
 * load shows the error page (retry, network settings) until the next load. Subclasses keep their web
 * view and hand its client's page finish and error here.
 */
public abstract class WebPageActivity extends BaseActivity {

    protected String mUrl;
    /** Whether the page's title replaces the title bar's. */
    protected boolean mPageTitle = true;
    private RelativeLayout mLoadingContainer;
    private LoadingView mLoadingView;
    /** Set by a failed load, so the page's finish does not hide the error page. */
    private boolean mLoadFailed;

    /** Loads url in the screen's web view. */
    protected abstract void loadUrl(String url);

    protected void load() {
        // load() is the only place that sets mLoadingContainer and mLoadingView, so it must run
        // before onPageFinished, onReceivedError or onDestroy.
        mLoadingContainer = (RelativeLayout) findViewById(R.id.loadingview);
        mLoadFailed = false;
        mLoadingContainer.setVisibility(View.VISIBLE);
        // Clears whatever the panel held, such as the error page of a previous attempt, before the
        // spinner goes in.
        mLoadingContainer.removeAllViews();
        View view = View.inflate(this, R.layout.layout_loading, null);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadView);
        mLoadingContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView.startLoading(0);
        // An empty or null mUrl never reaches loadUrl; the error page shows at once.
        if (TextUtils.isEmpty(mUrl)) {
            onReceivedError();
            return;
        }
        loadUrl(mUrl);
    }

    /** The client's page finish. */
    protected void onPageFinished(String title) {
        // Only load() clears mLoadFailed, so the panel is hidden only by a finish that follows a
        // fresh attempt.
        if (!mLoadFailed) {
            mLoadingView.stopLoading();
            mLoadingContainer.removeAllViews();
            mLoadingContainer.setVisibility(View.GONE);
        }
        // The title is applied even after a failure. An empty title leaves the title bar's text as
        // it is, and so does mPageTitle set to false.
        if (mPageTitle && !TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.titleTV)).setText(title);
        }
    }

    /** The client's load error: the error page. */
    protected void onReceivedError() {
        mLoadFailed = true;
        mLoadingView.stopLoading();
        // The container may already be hidden by an earlier finish, so it is made visible again
        // before the error layout goes in.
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
                // startActivitySafely returns false when the settings screen could not be opened;
                // the toast shows instead.
                if (!Utility.startActivitySafely(v.getContext(), new Intent(android.provider.Settings.ACTION_SETTINGS))) {
                    Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mLoadingView.stopLoading();
        super.onDestroy();
    }
}
