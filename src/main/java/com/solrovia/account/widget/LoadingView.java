/*
 * Builds a full-size loading page container and swaps loading or error content into a
 * caller-supplied FrameLayout. setLoadingView empties the frame, then either inflates a spinner
 * layout and starts its commonlib loading view, or inflates an error page with retry and settings
 * buttons. Retry calls setLoadingView again with VIEW_LOADING, so the frame cycles back to the
 * spinner. The isLoading flag is set by showViewLoading and cleared by hideLoadingView. The
 * container returned by getView calls release when it is detached from its window, which drops the
 * inflated view and the rotation animation.
 */
package com.solrovia.account.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.commonlib.utils.Utility;

public class LoadingView {

    /**
     * Values for setLoadingView's viewType: 0 shows the spinner, and any other value shows the
     * error page, with 2 selecting the empty-data text.
     */
    public final static int VIEW_LOADING = 0;
    public final static int VIEW_NET_ERROR = 1;
    public final static int VIEW_DATA_NULL = 2;
    private Context mContext;
    private Animation rotate;
    /**
     * Root container returned by getView; it is built once in init and holds mLoadingView.
     */
    private LinearLayout mLoadingPage;
    private View mLoadingView, failView;
    private boolean isLoading;
    /**
     * Spinner from the latest addLoadingView, kept so it can be stopped before a new one replaces
     * it and whenever an error page is shown.
     */
    private com.solrovia.commonlib.ui.LoadingView loadingView;
    private View mErrorMsgView;

    public LoadingView(Context context, View failView) {
        this(context);
        this.failView = failView;
    }

    public LoadingView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Runs once from the constructor; getView and setLoadingBG rely on mLoadingPage and
     * mLoadingView being set here.
     */
    private void init() {
        mLoadingPage = new LoadingContainer(mContext);
        mLoadingPage.setGravity(Gravity.CENTER);
        mLoadingPage.setBackgroundResource(R.color.webview_loading_bg);
        // The page fills its parent in both directions.
        mLoadingPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Inflated with no parent so that it can be added to the container on the next line.
        mLoadingView = View.inflate(mContext, R.layout.webview_loading_for_fileshare, null);
        mLoadingPage.addView(mLoadingView);
    }

    /**
     * Marks loading and loads the rotation animation lazily, with a linear interpolator for
     * constant speed; later calls reuse it until release cancels and clears it.
     */
    public void showViewLoading() {
        isLoading = true;
        if (rotate == null) {
            rotate = AnimationUtils.loadAnimation(mContext, R.anim.try_loading);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
        }

    }

    /**
     * Makes the frame visible and removes what it held, so each call leaves one full-size child:
     * the spinner for VIEW_LOADING, otherwise the error page.
     */
    public void setLoadingView(final FrameLayout frameLayout, int viewType) {

        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();

        if (viewType == VIEW_LOADING) {
            addLoadingView(frameLayout);
        } else {
            addErrorView(frameLayout, viewType);
        }
    }

    private void addLoadingView(FrameLayout frameLayout) {
        // Stops the previous spinner before the field is pointed at the new one, after which the
        // old one can no longer be reached.
        if (loadingView != null)
            loadingView.stopLoading();
        View v = View.inflate(mContext, R.layout.layout_loading, null);
        loadingView = (com.solrovia.commonlib.ui.LoadingView) v.findViewById(R.id.loadView);
        frameLayout.addView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.startLoading(0);
    }

    private void addErrorView(final FrameLayout frameLayout, int viewType) {
        // Stops any running spinner; setLoadingView has already removed its view from the frame.
        clearRotate();

        View view = View.inflate(mContext, R.layout.webview_error, null);
        frameLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = (TextView) view.findViewById(R.id.webview_error_msg);
        // Every type other than VIEW_DATA_NULL, VIEW_NET_ERROR included, gets the network-failure
        // text.
        if (viewType == VIEW_DATA_NULL) {
            text.setText(R.string.blank_page_connet_network_null_msg);
        }
        else {
            text.setText(R.string.blank_page_connet_network_fail_msg);
        }
        // Retry re-enters setLoadingView on the same frame, replacing this error page with a fresh
        // spinner; this listener starts no data reload itself.
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingView(frameLayout, VIEW_LOADING);
            }
        });


        view.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A true result returns at once; a false one falls through to a long toast saying
                // the settings page could not be opened.
                if (Utility.startActivitySafely(view.getContext(), new Intent(Settings.ACTION_SETTINGS))) {
                    return;
                }
                Toast.makeText(view.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void clearRotate() {
        if (loadingView != null)
            loadingView.stopLoading();
    }

    /**
     * Takes a drawable or color resource id and must be called before release, which nulls
     * mLoadingView.
     */
    public void setLoadingBG(int loadBg) {
        mLoadingView.setBackgroundResource(loadBg);
    }

    /**
     * Leaves the flag unchanged once release has nulled mLoadingView.
     */
    public void hideLoadingView() {

        if (mLoadingView != null) {
            isLoading = false;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Inflates the error page once and reuses it on later calls; its settings button behaves as
     * the one in addErrorView.
     */
    public void showErrorMsgView(final int errorType, String title, String message) {

        if (mErrorMsgView == null) {
            mErrorMsgView = View.inflate(mContext, R.layout.webview_error, null);
            mErrorMsgView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mErrorMsgView.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (Utility.startActivitySafely(view.getContext(), new Intent(Settings.ACTION_SETTINGS))) {
                        return;
                    }
                    Toast.makeText(view.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
                }
            });
        }
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void hideErrorMsgView() {
        if (mErrorMsgView != null) {
        }
    }

    public View getView() {
        return mLoadingPage;
    }

    /**
     * Clears the background, empties the container without requesting a layout pass, and cancels
     * the animation; each step is null-guarded, so repeated calls from detach do nothing more.
     */
    public void release() {
        if (mLoadingView != null) {
            mLoadingView.setBackgroundDrawable(null);
            mLoadingView = null;
        }
        if (mLoadingPage != null) {
            mLoadingPage.removeAllViewsInLayout();
        }
        if (rotate != null) {
            rotate.cancel();
            rotate = null;
        }
    }

    /**
     * Ties cleanup to the window lifecycle: after a detach the inner view is gone, so a reattached
     * container shows nothing.
     */
    private class LoadingContainer extends LinearLayout {
        public LoadingContainer(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            LoadingView.this.release();
            super.onDetachedFromWindow();
        }
    }

}
