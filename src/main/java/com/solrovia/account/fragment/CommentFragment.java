/*
 * Shows the signed-in user's comment messages in a pull-to-refresh list and clears their unread
 * state while the tab is on screen. CommentAdapter loads the list and calls onCommentListener with
 * a MessageBean, which updates the host activity's count for slot 0 and keeps the bean.
 * setUserVisibleHint marks the tab visible, logs an analytics event and resets the
 * "message_comment_read" counter. setMaxRedComment runs from both paths but acts only once both
 * have happened, so whichever of the two arrives second does the work. A night-mode listener
 * recolours the backgrounds.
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
import com.solrovia.account.adapter.CommentAdapter;
import com.solrovia.account.bean.MessageBean;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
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
 * Description 评论的消息
 */

public class CommentFragment extends BaseFragment implements
        SystemEventListener {

    /**
     * Set from getActivity in onCreateView, or from CommonLib.mCtx when the tab becomes visible
     * before that.
     */
    private Context mContext;

    /**
     * Kept across onCreateView calls, so the inflated layout is reused when the view is recreated
     * instead of being inflated again.
     */
    private View mContentView;

    private CommentAdapter mAdapter;

    private PullToRefreshListView mListView;

    private RelativeLayout mainLayout;
    /**
     * Last bean delivered by the adapter; setMaxRedComment does nothing while it is null.
     */
    private MessageBean mMessageBean;
    private AccountMessageActivity accountMessageActivity;

    /**
     * Holds the last value passed to setUserVisibleHint; setMaxRedComment acts only while it is
     * true.
     */
    private boolean mVisible = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        if (getActivity() instanceof AccountMessageActivity) {
            accountMessageActivity = (AccountMessageActivity) getActivity();
        }
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(
                    R.layout.comment_fragment, container, false);
        }
        // A retained view may still be attached to the container of the previous view. Android
        // rejects adding a view that already has a parent, so it is detached before being
        // returned.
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
        // The adapter is built once, but request() is called again on every view creation.
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(mContext, mListView, AccountParamsConfig.getCommentMsg(), onCommentListener);
        }

        mAdapter.request();
        mListView.setAdapter(mAdapter);


    }

    /**
     * Receives loaded data from CommentAdapter. The bean is stored only when the host is
     * AccountMessageActivity, so a non-null mMessageBean also means mHandler has an activity to
     * call.
     */
    OnCommentListener onCommentListener = new OnCommentListener() {
        @Override
        public void onComment(MessageBean messageBean) {
            if (accountMessageActivity != null) {
                accountMessageActivity.setMessageNum(messageBean.count, 0);
                mMessageBean = messageBean;
                setMaxRedComment();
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
            MoboEvent.onEvent(mContext, "100409");
            MoboAnalyticsEvent.onEvent(mContext, 100409, "100409",
                    0, 100409, "100409",
                    0,
                    SystemVal.cuid, null);
            mVisible = true;

            // Zeroes the stored comment-read counter each time the tab is shown, before
            // setMaxRedComment runs.
            PreferenceUtil.putInteger(mContext, "message_comment_read", 0);
            setMaxRedComment();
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
     * Created without a Looper, so it handles messages on the thread that builds the fragment;
     * WaitThread uses it to get back to that thread. Message 1 hides slot 0 on the host activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    accountMessageActivity.setVisibilityGone(0);
                    break;
            }
        }
    };

    class WaitThread implements Runnable {

        @Override
        public void run() {
            try {
                // Waits 2 × SystemConst.SECOND milliseconds on its own thread, then hands over to
                // mHandler, so the UI thread is never blocked by the delay.
                Thread.sleep(2L * SystemConst.SECOND);
                mHandler.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        // Changes only the background colours of the root layout and the list. Both are looked up
        // in initView, so this relies on the view having been created.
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

    /**
     * 回复
     */
    private void setMaxRedComment() {
        // Both guards must pass: the tab is visible and a bean has arrived. Each pass starts a new
        // WaitThread.
        if (mVisible) {
            if (mMessageBean != null) {
                new Thread(new WaitThread()).start();
                String maxRedComment = "";
                if (SessionManage.getSessionUserInfo() != null) {
                    // The marker is kept per account under the account name plus "REDCOMMENT".
                    // With no session user or nothing stored, it starts at "0".
                    maxRedComment = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account + "REDCOMMENT");
                }
                if (StringUtil.isNullOrEmpty(maxRedComment)) {
                    maxRedComment = "0";
                }
                if (!StringUtil.isNullOrEmpty(mMessageBean.redcomment)) {
                    if (!StringUtil.isNullOrEmpty(maxRedComment)) {
                        // When UserData.isnorednews(stored, incoming) is false, the stored marker
                        // replaces the bean's value. Whichever value remains is written back, so
                        // the saved marker carries forward between visits.
                        if (!UserData.isnorednews(maxRedComment, mMessageBean.redcomment)) {
                            mMessageBean.redcomment = maxRedComment;
                        }
                    }
                    if (SessionManage.getSessionUserInfo() != null) {
                        PreferenceUtil.putString(mContext, SessionManage.getSessionUserInfo().account + "REDCOMMENT", mMessageBean.redcomment);
                    }
                }
                // Broadcasts a comment count of 0 on every pass, including when the bean has no
                // redcomment value.
                Intent intent = new Intent();
                intent.putExtra("commentNum", 0);
                SystemEvent.fireEvent(
                        SystemEventConst.ACCOUNT_Comment_PRAISE_SUCCESS,
                        intent);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addEvent so the global SystemEvent registry stops calling this fragment once
        // it is destroyed.
        removeEvent();
    }

    /**
     * Implemented by onCommentListener and handed to CommentAdapter.
     */
    public interface OnCommentListener {
        void onComment(MessageBean messageBean);
    }
}
