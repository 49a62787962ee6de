/*
 * Builds the subscription tab: a pull-to-refresh article list fed by SubArticleCardAdapter, under
 * a header with add and search buttons. onCreateView reuses one retained view, registers the
 * SystemEvent listeners that onDestroyView removes, reads the login account, binds the views and
 * starts the adapter. initViews must run before requestData because the adapter is built around
 * mListView. onEvent restyles for night mode, redraws on text size change, or calls resetQuest to
 * reload the list after subscription changes, login or leaving the home page. The first time the
 * tab is selected, it fetches recommended accounts and opens SubscriptionWindowActivity with them.
 */
package com.solrovia.discover.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.AddSubscriptionActivity;
import com.solrovia.discover.activity.SearchActivity;
import com.solrovia.discover.activity.SubscriptionWindowActivity;
import com.solrovia.discover.adapter.SubArticleCardAdapter;
import com.solrovia.discover.bean.SubArticleCardPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.bean.SubscriptionInfo;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.requestor.RecommendSubscriptionRequestor;
import com.solrovia.mobo.sdk.event.MoboEvent;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubscriptionFragment extends BaseFragment implements View.OnClickListener,
        SystemEventListener,PullToRefreshListView.RefreshOver {
    private Context mContext;
    public static final int SMOOTH_SCROLL_START_POS = 4;
    private ImageView rightBtn;
    private View contentView;
    private TextView title;
    private PullToRefreshListView mListView;
    private String cachepath = null;
    private FrameLayout frameLayout;
    private RelativeLayout subscription_include;
    private SubscriptionInfo mRecommendInfo;

    private String account = null;

    private ImageView search_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // contentView is kept on the fragment and inflated only once. When the fragment builds its
        // view again, the old view is first detached from its previous parent, since Android
        // refuses to add a view that still has a parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.subscription_layout, null);
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        addEventListener();
        getUserAccount();
        initViews();
        initData();
        try {
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentView;
    }

    private void initData() {
        cachepath = "subscriptionCardArticleData_" + String.valueOf(1101);
    }

    /**
     * 增加广播
     */
    private void addEventListener() {
        // Each registration here has a matching removeListener in onDestroyView and a branch in
        // onEvent, so a new event type needs all three.
        SystemEvent.addListener(SystemEventConst.SELECT_SUBSCRIPTION_FRAGMENT, this);
        SystemEvent.addListener(SystemEventConst.FINISH_SELECT_SUBSCRIPTION, this);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE,this);
        SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE,this);
        SystemEvent.addListener(SystemEventConst.EXIT_ADD_SUBSCRIPTION, this);
        SystemEvent.addListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
        SystemEvent.addListener(SystemEventConst.EXIT_HOMEPAGE_BY_CHANGE, this);

    }

    /**
     * 初始化视图
     */
    private void initViews() {

        rightBtn = (ImageView) contentView.findViewById(R.id.subscription_add);
        title = (TextView) contentView.findViewById(R.id.subscription_title);
        subscription_include = (RelativeLayout) contentView.findViewById(R.id.subscription_include);
        title.setText(mContext.getString(R.string.launcher_label_subscribe));
        rightBtn.setOnClickListener(this);
        frameLayout = (FrameLayout) contentView
                .findViewById(R.id.framelayout);
        mListView = (PullToRefreshListView) contentView
                .findViewById(R.id.subscription_article_listview);
        // setInterface(this) hands this fragment to the list as its RefreshOver, the interface
        // that declares setRefreshTxt.
        mListView.setPullEnable(true);  //下拉刷新功能
        mListView.setInterface(this);
        mListView.setDivider(null);

        mListView.requestFocus();
        search_button = (ImageView) contentView.findViewById(R.id.search_button);
        search_button.setOnClickListener(this);

    }


    /**
     * 请求数据
     */
    private void requestData() throws Exception {

        // A fresh SubscriptionInfo is made on every call, so each view creation starts with an
        // empty recommendation holder that requestRecommendSub fills.
        mRecommendInfo = new SubscriptionInfo();//数据的储存在这里

        // The adapter lives on the fragment and outlives the view, so only the first onCreateView
        // starts a request; later ones only redraw the data the adapter already holds.
        if (mAdapter == null) {//自定义的的列表的适配器
            mAdapter = new SubArticleCardAdapter(mContext, mListView);

            mAdapter.request();
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * This is null until the first requestData. The NIGHT_MODE and WORD_SIZE_CHANGE branches of
     * onEvent call it without a null check, so they expect the view to have been created.
     */
    private SubArticleCardAdapter mAdapter;

    @Override
    public void onDestroyView() {
        // Every listener added in addEventListener is removed here, and the retained contentView
        // is detached so the next onCreateView can attach it again.
        super.onDestroyView();
        SystemEvent.removeListener(SystemEventConst.SELECT_SUBSCRIPTION_FRAGMENT, this);
        SystemEvent.removeListener(SystemEventConst.FINISH_SELECT_SUBSCRIPTION, this);
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        SystemEvent.removeListener(SystemEventConst.EXIT_ADD_SUBSCRIPTION, this);
        SystemEvent.removeListener(SystemEventConst.ACCOUNT_LOGIN_SUCCESS, this);
        SystemEvent.removeListener(SystemEventConst.EXIT_HOMEPAGE_BY_CHANGE, this);
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup vg = (ViewGroup) contentView.getParent();
            vg.removeView(contentView);
        }
    }


    @Override
    public void setRefreshTxt(TextView refreshTxt) {
        // SubArticleCardPlusBean.refreshNum is a static count that is shown once and then zeroed.
        // With refreshNum at 5 the text carries 5, and the next refresh starts from 0.
        refreshTxt.setText(CommonLib.mCtx.getString(R.string.mobo_send_refresh,
                CommonLib.mCtx.getString(R.string.app_name), "" + SubArticleCardPlusBean.refreshNum));
        SubArticleCardPlusBean.refreshNum = 0;
    }

    /**
     * The null check lets this be called before onCreateView has bound mListView.
     */
    public void onScroolToTop() {
        if (mListView != null) {
            stopListViewScrool(mListView);
            mListView.onScroolToTop();
        }
    }

    private void stopListViewScrool(ListView listview) {
        // A synthetic ACTION_CANCEL is dispatched to end any fling in progress, and the obtained
        // MotionEvent is recycled right after dispatch.
        final MotionEvent tev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);// 停止fling
        listview.dispatchTouchEvent(tev);
        tev.recycle();
        // Far down the list, it jumps to row 4 first so the animation covers at most four rows:
        // with the first visible row at 30, it is set to 4 and then smooth-scrolled to 0.
        if (listview.getFirstVisiblePosition() > SMOOTH_SCROLL_START_POS) {
            listview.setSelection(SMOOTH_SCROLL_START_POS);
        }
        listview.smoothScrollToPosition(0);// 滚动到顶部
    }

    @Override
    public void onEvent(SystemEventConst eventName, Intent intent) {
        if (eventName == SystemEventConst.SELECT_SUBSCRIPTION_FRAGMENT) {
            // The flag defaults to true and is cleared before the request is sent, so
            // recommendations are fetched at most once per preference store, even when that
            // request fails.
            if (PreferenceUtil.getBoolean(mContext, "isFirstRequestSubscription", true)) {
                PreferenceUtil.putBoolean(mContext, "isFirstRequestSubscription", false);
                requestRecommendSub();
            }
        } else if (eventName == SystemEventConst.FINISH_SELECT_SUBSCRIPTION) {//完成
            // The selected ids arrive in the wechatIds extra and are posted with action 1. Only a
            // successful reply reloads the list; failures are dropped silently.
            String ids = intent.getStringExtra("wechatIds");
            SubscriptionBusiness.postOrCancelSubscript(mContext, ids, 1, new AbstractRequestor.OnRequestListener() {
                @Override
                public void onFailed(AbstractRequestor requestor, int errorCode, String toastMsg) {
                }

                @Override
                public void onSuccess(AbstractRequestor requestor, String successMsg) {
                    resetQuest();
                }
            });
        }else if(eventName == SystemEventConst.NIGHT_MODE){
            // Only the header is restyled directly; notifyDataSetChanged makes the adapter redraw
            // its rows for the new mode.
            if(NightModeBusiness.getNightMode()) {
                rightBtn.setImageResource(R.drawable.add_subscription_night);
                subscription_include.setBackgroundColor(mContext.getResources().getColor(R.color.new_common_night_bg));
                title.setTextColor(mContext.getResources()
                        .getColor(R.color.new_common_text_night));
                search_button.setImageResource(R.drawable.search_img_for_subscription_night);

            }else {
                rightBtn.setImageResource(R.drawable.add_subscription);
                subscription_include.setBackgroundColor(mContext.getResources().getColor(R.color.android_white));
                title.setTextColor(mContext.getResources()
                        .getColor(R.color.new_common_text));
                search_button.setImageResource(R.drawable.search_img_for_subscription);
            }
            mAdapter.notifyDataSetChanged();
        }else if (eventName == SystemEventConst.EXIT_ADD_SUBSCRIPTION) {//退出
            resetQuest();
        }else if(eventName == SystemEventConst.WORD_SIZE_CHANGE){
            mAdapter.notifyDataSetChanged();
        }else if(eventName == SystemEventConst.ACCOUNT_LOGIN_SUCCESS){
            resetQuest();
        }else if(eventName == SystemEventConst.EXIT_HOMEPAGE_BY_CHANGE){
            resetQuest();
        }
    }

    @Override
    public void onClick(View v) {
        // The add button opens AddSubscriptionActivity and logs event 100600 through both
        // MoboEvent and MoboAnalyticsEvent. The search button opens SearchActivity with type 2.
        if (v.getId() == R.id.subscription_add) {//订阅公众的+号
            Intent intent = new Intent();
            intent.setClass(mContext, AddSubscriptionActivity.class);
            mContext.startActivity(intent);
            MoboEvent.onEvent(mContext, "100600");
            MoboAnalyticsEvent.onEvent(mContext, 100600, "100600",
                    0,
                    100600, "100600",
                    0,
                    SystemVal.cuid, null);

        } else if (v.getId() == R.id.search_button) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("type",2);
            startActivity(intent);
        }

    }

    /**
     * 推荐公众号
     */
    private void requestRecommendSub() {
        // account is whatever getUserAccount read at view creation, and it can still be null. The
        // cast below assumes the business call used a RecommendSubscriptionRequestor. A missing
        // data object throws inside the try and is only printed, and failures are ignored.
        SubscriptionBusiness.getRecommendSubscription(mContext,account, new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String successMsg) {
                try {

                    JSONObject json = ((RecommendSubscriptionRequestor) requestor).getResultJson();//解析数据

                    // mRecommendInfo is null only if requestData has not run, in which case the
                    // response is dropped.
                    if (mRecommendInfo != null) {
                        mRecommendInfo.initDataFromJson(json.getJSONObject("data"));
                        // The window opens only for a non-empty list. It gets a copy, because the
                        // list is cleared after startActivity so the next response starts empty (a
                        // host that does not parcel the extras would hand it the emptied list).
                        if (mRecommendInfo.mySubscriptionList.size() > 0) {
                            Intent intent = new Intent(mContext, SubscriptionWindowActivity.class);
                            intent.putExtra("subscriptionList", new ArrayList<SubscriptionBean>(mRecommendInfo.mySubscriptionList));
                            startActivity(intent);
                            mRecommendInfo.mySubscriptionList.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode, String toastMsg) {

            }
        });
    }

    /**
     * 获取用户账号
     */
    public void getUserAccount(){
        // account is set only when a session with user info exists; otherwise it keeps its
        // previous value, which is null on first creation. It is read only here, and only from
        // onCreateView.
        if (SessionManage.isLogined()) {
            if (SessionManage.getSessionUserInfo() != null) {
                account = SessionManage.getSessionUserInfo().account;
            }
        }
    }


    /**
     * 重置适配器并重新请求订阅数据
     */
    public void resetQuest(){
        // This does nothing before the adapter exists. getType is set back to -1 and mCallBack is
        // cleared before reset() and request(), so the reload does not carry those fields over
        // from the previous request.
        if(mAdapter!=null){
            mAdapter.getType = -1;
            mAdapter.mCallBack = null;
            mAdapter.reset();
            mAdapter.request();
        }
    }

}
