/*
 * Shows a reader home page in a WebView inside a fragment and routes the page's navigation to
 * native screens. The content view and its web view are built once and reused whenever the
 * fragment's view is recreated, and are detached from any old parent before being returned.
 * mloadingView is an overlay that setLoadingView switches between a loading animation, an error
 * panel and hidden, driven by the page callbacks and the retry button. Link taps open
 * ReadDetailActivity or PersonPropertyActivity instead of navigating. A READ_FRAGMENT_REFRESH
 * system event asks the page's own script to refresh, and a JavaScriptObject bridge lets the page
 * request chapter orders.
 */
package com.solrovia.discover.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.changdu.d.a_2;
import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.TelephoneUtil;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.ReadDetailActivity;
import com.solrovia.mobonews.main.MainCommonInterImpl;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ReaderFragment extends BaseFragment implements
        SystemEventListener {

    /**
     * Created on the first onCreateView and kept for the fragment's whole life, so the loaded page
     * survives view recreation.
     */
    private View contentView;
    private WebView mWebView;
    private RelativeLayout mloadingView;
    private static final String URL_INDEX = "http://www.reader.example/simple/index.aspx?mt=4&isSDK=1";
    /**
     * Any intercepted URL containing this text opens the property screen instead of the detail
     * reader.
     */
    private static final String MONEY_INDEX = "money.aspx";
    /**
     * Loaded into the current page to call its refreshWebView script, so the page refreshes
     * without reloading URL_INDEX.
     */
    private static final String REFRESH_URL_INDEX = "javascript:refreshWebView();";
    private Context mContext;
    private TextView nightScreen;
    /**
     * The animation view inside the overlay, not the overlay container itself; it is replaced each
     * time the loading state is shown.
     */
    private LoadingView loadingView;

    /**
     * 加载动画
     */
    public static final int VIEW_LOADING = 0;

    /**
     * 网络异常
     */
    public static final int VIEW_NET_ERROR = 1;

    /**
     * 数据为空
     */
    public static final int VIEW_DATA_NULL = 2;

    /**
     * 加载完成
     */
    public static final int VIEW_FINISH = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.reader, null);
            initView();
        }
        // A reused contentView may still be attached to the previous container, and the platform
        // refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Reapplied on every view creation so that a mode change made while the view was gone
        // takes effect.
        setNightMode();
        // Registered on each view creation and removed only in onDestroy.
        addEvent();
        return contentView;
    }


    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.READ_FRAGMENT_REFRESH, this);
    }

    private void initView() {
        mloadingView = (RelativeLayout) contentView.findViewById(R.id.loadingview);
        // The loading overlay goes up before the page load starts, so it covers the first load.
        setLoadingView(mloadingView, VIEW_LOADING);
        nightScreen = (TextView) contentView.findViewById(R.id.night_screen);
        loadWebView();
    }

    /**
     * Also run by the error panel's retry button; each call installs a fresh bridge and client and
     * reloads URL_INDEX.
     */
    public void loadWebView() {
        mWebView = (WebView) contentView.findViewById(R.id.myweb);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        JavaScriptObject javaScriptObject = new JavaScriptObject(mContext);
        javaScriptObject.setOnSendCompleteListener(new JavaScriptObject.OnGetChapterOrderListener() {
            @Override
            public void onOrder(String chapter, String payMode, String channelID, String cpType, String userID) {
                // Only the hosting activity is placed in the request, which is handed to
                // MainCommonInterImpl with code 10001.
                a_2 reqParams = new a_2();
                reqParams.b = getActivity();
                new MainCommonInterImpl().onCommonInterModelProc(10001, reqParams);
            }
        });
        mWebView.addJavascriptInterface(javaScriptObject,
                JavaScriptIFC.JS_INTERFACE_OBJECT);
        mWebView.loadUrl(URL_INDEX);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                // This callback also runs for failed loads, so the network is checked here. With
                // no connection the error panel replaces the overlay; otherwise the overlay is
                // hidden and the page is shown.
                clearRotate();
                SystemEvent.fireEvent(SystemEventConst.DISCOVER_REFRESH_OVER);
                if (!TelephoneUtil.isNetworkAvailable(mContext)) {
                    setLoadingView(mloadingView, VIEW_NET_ERROR);
                } else {
                    mloadingView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                setLoadingView(mloadingView, VIEW_NET_ERROR);
            }

            // Every non-null link is opened natively and true is returned, so the WebView never
            // leaves the index page. For example, a link containing money.aspx starts
            // PersonPropertyActivity, and any other URL starts ReadDetailActivity with that URL in
            // the readurl extra.
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                boolean result = true;
                if (url != null) {
                    if (url.contains(MONEY_INDEX)) {
                        Intent intent = new Intent(getActivity(),
                                PersonPropertyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                ReadDetailActivity.class);
                        intent.putExtra("readurl", url);
                        startActivity(intent);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
                return result;
            }
        });
    }


    /**
     * 日夜间模式
     */
    private void setNightMode() {
        // nightScreen is a coloured layer whose background switches between the night screen
        // colour and the normal view background.
        if (NightModeBusiness.getNightMode()) {
            nightScreen.setBackgroundColor(getResources().getColor(R.color.common_night_screen));
        } else {
            nightScreen.setBackgroundColor(getResources().getColor(R.color.view_bg));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here lets the next onCreateView add the same cached view to a new container.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with addEvent so the fragment stops receiving refresh events once it is destroyed.
        SystemEvent.removeListener(SystemEventConst.READ_FRAGMENT_REFRESH, this);
        super.onDestroy();
    }

    /**
     * Always clears the overlay first, so only one state view is shown at a time. VIEW_LOADING
     * adds the animation, VIEW_FINISH hides the overlay and stops the animation, and every other
     * value, such as VIEW_NET_ERROR, gets the error panel.
     */
    private void setLoadingView(RelativeLayout loadingView, int noDataType) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.removeAllViews();
        if (noDataType == VIEW_LOADING) {
            addLoadingView(loadingView);
        } else if (noDataType == VIEW_FINISH) {
            loadingView.setVisibility(View.GONE);
            clearRotate();
        } else {
            //VIEW_NET_ERROR,VIEW_DATA_NULL
            addErrorView(loadingView, noDataType);
        }
    }

    private void addLoadingView(RelativeLayout loadingView) {
        // The previous animation is stopped before its reference is replaced, because
        // removeAllViews has already dropped it from the overlay.
        if (this.loadingView != null)
            this.loadingView.stopLoading();
        View view = View.inflate(getActivity(), R.layout.layout_loading, null);
        this.loadingView = (LoadingView) view.findViewById(R.id.loadView);
        loadingView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.loadingView.startLoading(0);
    }

    private void addErrorView(RelativeLayout errorContainer, int errorType) {
        // The error panel replaces the animation, so the animation is stopped first.
        clearRotate();
        // 加载错误view
        View view = View.inflate(mContext, R.layout.webview_error, null);
        errorContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView errorMsg = (TextView) view.findViewById(R.id.webview_error_msg);
        // VIEW_DATA_NULL shows the empty-data message; any other type shows the connection failure
        // message.
        if (errorType == VIEW_DATA_NULL) {
            errorMsg.setText(R.string.blank_page_connet_network_null_msg);
        } else {
            errorMsg.setText(R.string.blank_page_connet_network_fail_msg);
        }

        view.findViewById(R.id.retry_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadWebView();
                    }
                });
        view.findViewById(R.id.go_network_setting)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the system settings screen, and shows a long toast when
                        // Utility.startActivitySafely reports that it could not start it.
                        if (!Utility.startActivitySafely(
                                v.getContext(),
                                new Intent(
                                        android.provider.Settings.ACTION_SETTINGS)))
                            Toast.makeText(v.getContext(),
                                    R.string.cant_open_setting_page,
                                    Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 停止加载动画
     */
    public void clearRotate() {
        // Does nothing if no loading view has been created yet.
        if (loadingView != null)
            loadingView.stopLoading();
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        // Other events are ignored, and the refresh is skipped until the web view exists.
        if (event == SystemEventConst.READ_FRAGMENT_REFRESH) {
            if (mWebView != null) {
                mWebView.loadUrl(REFRESH_URL_INDEX);
            }
        }
    }

}
