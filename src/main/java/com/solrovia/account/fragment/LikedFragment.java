/*
 * Shows the likes the signed-in user received in a pull-to-refresh list and marks them read while
 * the tab is visible, using slot 1 of the host activity. PraiseAdapter loads the list and calls
 * onPraiseListener with a PraiseBean. That callback stores the bean, runs setMaxReddigg and passes
 * the stored "message_liked_read" count to the activity. Becoming visible logs an analytics event,
 * starts the delayed hide of slot 1, zeroes that counter and runs setMaxReddigg. setMaxReddigg
 * saves the bean's reddigg per account and broadcasts the counts.
 */
package com.solrovia.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrovia.account.R;
import com.solrovia.account.activity.AccountMessageActivity;
import com.solrovia.account.adapter.PraiseAdapter;
import com.solrovia.account.bean.PraiseBean;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;

/**
 * Description 赞
 */

public class LikedFragment extends BaseFragment implements SystemEventListener {

    /**
     * From getActivity, or from CommonLib.mCtx if visibility is reported before the view exists.
     */
    private Context mContext;

    /**
     * Reused across view recreations, together with mAdapter.
     */
    private View mContentView;

    private PraiseAdapter mAdapter;

    private PullToRefreshListView mListView;

    private RelativeLayout mainLayout;
    /**
     * Latest bean from PraiseAdapter; setMaxReddigg needs it to be non-null.
     */
    private PraiseBean mPraiseBean;
    private AccountMessageActivity accountMessageActivity;

    private boolean mVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(
                    R.layout.liked_fragment, container, false);
        }
        if (getActivity() instanceof AccountMessageActivity) {
            accountMessageActivity = (AccountMessageActivity) getActivity();
        }
        // Detached from any old container first, because a view can have only one parent.
        ViewGroup p = (ViewGroup) mContentView.getParent();
        if (p != null) {
            p.removeView(mContentView);
        }
        addEvent();
        initView();
        return mContentView;
    }

    private void initView() {

        mainLayout = (RelativeLayout) mContentView.findViewById(R.id.mainLayout);
        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.messagelist);
        mListView.setDivider(null);
        mListView.setPullEnable(true);
        // Created once; request() is still called on each view creation.
        if (mAdapter == null) {
            mAdapter = new PraiseAdapter(mContext, mListView, AccountParamsConfig.getPraiseMsg(), onPraiseListener);
        }

        mAdapter.request();
        mListView.setAdapter(mAdapter);


    }

    /**
     * Acts only when the host is AccountMessageActivity. The counter is read before setMaxReddigg,
     * which only reads it, so the activity receives the same stored value. Becoming visible writes
     * 0 to that counter.
     */
    OnPraiseListener onPraiseListener = new OnPraiseListener() {
        @Override
        public void onPraise(PraiseBean praiseBean) {
            if (accountMessageActivity != null) {
                int praiseNum = PreferenceUtil.getInteger(mContext, "message_liked_read", 0);
                mPraiseBean = praiseBean;
                setMaxReddigg();
                accountMessageActivity.setMessageNum(praiseNum, 1);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The pager shows its first page before the fragment is attached (no activity yet).
            if (mContext == null) {
                mContext = CommonLib.mCtx;
            }
            MoboEvent.onEvent(mContext, "100413");
            MoboAnalyticsEvent.onEvent(mContext, 100413, "100413",
                    0, 100413, "100413",
                    0,
                    SystemVal.cuid, null);
            mVisible = true;
            // The delayed hide starts on every show, whether or not a bean has arrived.
            new Thread(new WaitThread()).start();

            // Written before setMaxReddigg reads the same key, so the count sent from this path is
            // the freshly stored 0.
            PreferenceUtil.putInteger(mContext, "message_liked_read", 0);
            setMaxReddigg();
        } else {
            mVisible = false;
        }
    }

    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);

    }

    private void removeEvent() {
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
    }

    /**
     * Message 1 hides slot 1 on the host activity. It is handled on the thread that created the
     * fragment, after WaitThread's delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    accountMessageActivity.setVisibilityGone(1);
                    break;
            }
        }
    };

    class WaitThread implements Runnable {

        @Override
        public void run() {
            try {
                // Sleeps 2 × SystemConst.SECOND milliseconds on its own thread so the UI thread is
                // not blocked.
                Thread.sleep(2L * SystemConst.SECOND);
                mHandler.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        // Recolours the root layout and the list, both of which are looked up in initView.
        if (event == SystemEventConst.NIGHT_MODE) {
            if (NightModeBusiness.getNightMode()) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.common_gray1));
                mListView.setBackgroundColor(getResources().getColor(R.color.common_gray1));
            } else {
                mainLayout.setBackgroundColor(getResources().getColor(com.chandu.lib.R.color.common_white_background));
                mListView.setBackgroundColor(getResources().getColor(com.chandu.lib.R.color.common_white_background));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the night-mode listener added in onCreateView.
        removeEvent();
    }

    /**
     * Callback from PraiseAdapter, implemented by onPraiseListener.
     */
    public interface OnPraiseListener {
        void onPraise(PraiseBean praiseBean);
    }

    /**
     * 赞
     */
    private void setMaxReddigg() {
        // Requires a visible tab, a bean and a session user; without a user, nothing is saved or
        // broadcast.
        if (mVisible) {
            if (mPraiseBean != null) {
                if (SessionManage.getSessionUserInfo() != null) {
                    // The newest like shown is now read (the comment tab keeps its marker the same way).
                    if (!StringUtil.isNullOrEmpty(mPraiseBean.reddigg)) {
                        // The bean's reddigg overwrites the per-account marker (account plus
                        // "PRAISE") directly, with no comparison against the stored value. An
                        // empty reddigg leaves the marker untouched.
                        PreferenceUtil.putString(mContext, SessionManage.getSessionUserInfo().account + "PRAISE", mPraiseBean.reddigg);
                    }
                    int praiseNum = PreferenceUtil.getInteger(mContext, "message_liked_read", 0);
                    Intent intent = new Intent();
                    // Sends the liked-read counter and a comment count of 0 to
                    // ACCOUNT_Comment_PRAISE_SUCCESS listeners.
                    intent.putExtra("praiseNum", praiseNum);
                    intent.putExtra("commentNum", 0);
                    SystemEvent.fireEvent(
                            SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS,
                            intent);
                }
            }
        }

    }

}
