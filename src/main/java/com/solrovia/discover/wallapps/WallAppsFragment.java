/*
 * Loads a list of recommendation cards from a URL passed in the fragment arguments and shows them
 * in a sticky-header list. A frame overlay first shows a spinner while the request runs. On
 * success, the overlay is hidden, each element of the JSON "data" array becomes a CardsBean in
 * mList, and a RecommendAdapter is bound over that list. On failure, an error view with retry and
 * settings buttons replaces the spinner, and retry repeats the same request. Both request
 * callbacks use views found in onCreateView, so they must not fire before it has run.
 */
package com.solrovia.discover.wallapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.cardsmodule.adapter.RecommendAdapter;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.business.CardBusiness;
import com.solrovia.cardsmodule.business.CardRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.event.MoboEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

 /**
 * 桌面推荐Fragment
 */

public class WallAppsFragment extends Fragment {

	private View contentView;
	private StickyListHeadersListView mRecommendListView;
	private RecommendAdapter mRecommendAdapter;
	private Context mContext;
    private FrameLayout mLoadingView;
	private CardBusiness mBussiness;
    private List<CardsBean> mList = new ArrayList<>();
    private StickyListHeadersListView stickyListHeadersListView;
    private ListView mListView;
    private String mUrl = "";

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mContext = getActivity();

		// Sends the same event id through both event APIs each time the view is created.
		MoboEvent.onEvent(mContext, "101306");

        MoboAnalyticsEvent.onEvent(mContext, 101306, "101306", 0, 101306, "101306", 0, SystemVal.cuid, null);

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        contentView = inflater.inflate(R.layout.wallapps_activity, null);

        // Must run before the request below, because it fills mUrl.
        initData();
		mBussiness=new CardBusiness(mContext);
        mLoadingView = (FrameLayout) contentView.findViewById(R.id.loadingview);
        stickyListHeadersListView = (StickyListHeadersListView) contentView.findViewById(R.id.recommend_listview);
        // The inner ListView wrapped by the sticky-header view, exposed through getListView.
        mListView=stickyListHeadersListView.getWrappedList();
        // The spinner goes up before the request, so either callback can replace it.
        setLoadingView(mLoadingView, VIEW_LOADING);

        // The result arrives in listener, which swaps the overlay for the list or for an error
        // view.
        mBussiness.getCardData(mContext, mUrl,4000, listener);



        return contentView;

	}

    /**
     * If there is no arguments bundle, the call throws, the exception is swallowed, and mUrl keeps
     * its initial empty string.
     */
    private void initData() {
        try {
            mUrl = getArguments().getString("URL");
        } catch (Exception e) {

        }
    }


    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The adapter exists only after a successful response has run findViews.
        if (mRecommendAdapter!=null) {
            mRecommendAdapter.release();
        }
	}

	/**
	 * Looks up the same list view as stickyListHeadersListView and builds a new adapter over the
	 * shared mList, so the adapter sees the beans already parsed.
	 */
	private void findViews(View contentView) {
		mRecommendListView = (StickyListHeadersListView) contentView.findViewById(R.id.recommend_listview);
        mRecommendAdapter=new RecommendAdapter(mContext, mRecommendListView, mList);
    }

	private void setViews() {
        mRecommendListView.setAdapter(mRecommendAdapter);
        // Since && binds tighter than ||, this holds when the status is LOADED, or when it is
        // READY and the local status is LOCAL_LOADED.
        if (CardBusiness.getStatus()==CardBusiness.STATUS_LOADED || CardBusiness.getStatus()==CardBusiness.STATUS_READY
                && CardBusiness.getLocalStatus()==CardBusiness.STATUS_LOCAL_LOADED) {
            setCardView();
        }
    }

	/**
	 * 设置卡片显示
	 */
	private void setCardView() {
		// The list is made visible only when both the view and its adapter exist.
		if (mRecommendListView!=null){
			if (mRecommendAdapter!=null) {
				mRecommendListView.setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * Shared by the first request and by every retry.
     */
    AbstractRequestor.OnRequestListener listener = new AbstractRequestor.OnRequestListener() {
        @Override
        public void onSuccess(AbstractRequestor requestor, String value) {

            // The overlay is hidden before the requestor type is checked, so it is hidden even
            // when no list is built.
            changeView();
            if (requestor!=null && requestor instanceof CardRequestor) {
                // Cleared so that a repeated success replaces the earlier cards instead of
                // appending to them.
                mList.clear();
                JSONObject JsonData = ((CardRequestor) requestor).getMyResultJson();
                try {
                    // On a JSONException, parsing stops but the beans already added stay; for
                    // example, a bad third element leaves two cards, and the adapter is still
                    // built below.
                    JSONArray jsonArry = JsonData.getJSONArray("data");
                    for (int i = 0; i < jsonArry.length(); i++) {
                        JSONObject jsonObject = jsonArry.getJSONObject(i);
                        CardsBean cardsBean = new CardsBean();
                        cardsBean.initDataFromJson(jsonObject);
                        mList.add(cardsBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                findViews(contentView);
                setViews();
            }

        }

        @Override
        public void onFailed(AbstractRequestor requestor, int resultCode, String errorMessage) {
            // Every failure shows the data-null message, whatever resultCode is.
            setLoadingView(mLoadingView,VIEW_DATA_NULL);

        }
    };
    private LoadingView loadingView;
    /**
     * Codes for setLoadingView: VIEW_LOADING shows the spinner, and any other value shows the
     * error view.
     */
    public static final int VIEW_LOADING = 0;
    public static final int VIEW_NET_ERROR = 1;
    public static final int VIEW_DATA_NULL = 2;
    /**
     * Removing the old children first means the spinner and the error view are never shown
     * together.
     */
    private void setLoadingView(FrameLayout view, int code) {
        view.setVisibility(View.VISIBLE);
        view.removeAllViews();
        if (code == VIEW_LOADING) {
            addLoadingView(view);
        } else {
            addErrorView(view, code);
        }

    }

    /**
     * 初始化进度条
     *
     * @param mRootView
     */
    private void addLoadingView(FrameLayout mRootView) {
        // Stops any earlier spinner before a new one replaces it.
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        View layout = View.inflate(mContext, R.layout.layout_loading, null);
        loadingView = (LoadingView) layout.findViewById(R.id.loadView);
        mRootView.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.startLoading(0);

    }
    /**
     * Stops the spinner, then fills the overlay with the error layout. VIEW_DATA_NULL gets the
     * data-null text, and any other type gets the failure text.
     */
    private void addErrorView(FrameLayout mRootView, int type) {
        clearRotate();
        View errorView = View.inflate(mContext, R.layout.webview_error, null);
        mRootView.addView(errorView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView showMsg = (TextView) errorView
                .findViewById(R.id.webview_error_msg);

        if (type == VIEW_DATA_NULL) {
            showMsg.setText(R.string.blank_page_connet_network_null_msg);
        } else {
            showMsg.setText(R.string.blank_page_connet_network_fail_msg);
        }

        View mButton = errorView.findViewById(R.id.retry_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the spinner back and sends the same request to the same listener, so
                // success or failure is handled as on the first load.
                setLoadingView(mLoadingView, VIEW_LOADING);
                mBussiness.getCardData(mContext, mUrl,4000, listener);
            }
        });
        //点击设置按钮，打开系统设置界面
        View settingBtn = errorView
                .findViewById(R.id.go_network_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast is shown only when the helper reports that the settings screen could not
                // be started.
                if (!Utility.startActivitySafely(v.getContext(),
                        new Intent(android.provider.Settings.ACTION_SETTINGS))) {
                    Toast.makeText(
                            v.getContext(),
                            R.string.cant_open_setting_page,
                            Toast.LENGTH_LONG).show();
                }

            }
        });

    }
    public void clearRotate() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }

    }
    /**
     * Stops the spinner, hides the overlay and reveals the list container.
     */
    public void changeView(){
        clearRotate();
        mLoadingView.setVisibility(View.GONE);
        stickyListHeadersListView.setVisibility(View.VISIBLE);
    }
     /**
      * Returns the inner list that onCreateView set.
      */
     @NonNull
     public ListView getListView() {
         return mListView;
     }
}
