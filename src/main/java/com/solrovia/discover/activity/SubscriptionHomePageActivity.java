/*
 * Shows one subscription's home page: a header, a collapsible push-tip row and a pull-to-refresh
 * list of its content, loaded by SubscriptionDetailAdapter. The SubscriptionBean comes from the
 * "subscriptionBean" intent extra. subsciption_current_status and the bean's isfollow field both
 * hold the follow state. The subscribe button asks SubscriptionBusiness to flip that state. On
 * success it broadcasts SUBSCRIPTION_STATUS_CHANGE and expands or collapses the push tip. The
 * activity also listens for night-mode, text-size and subscription-status events. onDestroy fires
 * EXIT_HOMEPAGE_BY_CHANGE only if the follow state ends up different from the value it had on
 * entry.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SubscriptionDetailAdapter;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.mobo.sdk.util.ToastUtil;

/**
 * 订阅号主页
 */
public class SubscriptionHomePageActivity extends BaseActivity implements View.OnClickListener, SystemEventListener {
    private Context mContext;
    private ImageView back;
    private TextView tvTitle;
    private PullToRefreshListView mListView;
    private SubscriptionDetailAdapter mAdapter;
    private SubscriptionBean mSubscription;
    private TextView rightTv;
    private RelativeLayout header;
    private FrameLayout frameLayout;
    private TextView night_screen;
    private int subsciption_current_status = 0;//0代表没有关注， 1代表正在关注
    /**
     * The isfollow value at creation; onDestroy compares the bean's current value against it.
     */
    private int initStatus;
    private RelativeLayout mPushAnimView;
    /**
     * The push tip's layout height, read once after inflation. expand grows the view toward this
     * value and collaspse shrinks it from this value.
     */
    private int animHeight;
    private TextView push_anim_view_text;
    private ImageView pushSwitchImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_subscription_homepage);
        TiniManagerUtils.myStatusBar(this, true);
        initViews();
        addEvent();
    }


    private void initViews() {
        header = (RelativeLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        rightTv = (TextView) findViewById(R.id.subscribe_btn);
        tvTitle = (TextView) findViewById(R.id.titleTV);
        back.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        rightTv.setVisibility(View.VISIBLE);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        mListView = (PullToRefreshListView) findViewById(R.id.subscription_news_listView);
        mListView.setPullEnable(true);
        mListView.setDivider(null);
        // May be null. The follow state then stays 0, the adapter gets id 0 and subscribe clicks
        // are ignored.
        mSubscription = (SubscriptionBean) getIntent().getSerializableExtra("subscriptionBean");
        View headerView = View.inflate(mContext, R.layout.subscription_homepage_headerview, null);
        View pushTipView = View.inflate(mContext, R.layout.subscription_homepage_pushtip, null);
        mPushAnimView = (RelativeLayout) pushTipView.findViewById(R.id.push_anim_view);
        pushSwitchImage = (ImageView) pushTipView.findViewById(R.id.push_switch);
        push_anim_view_text = (TextView) pushTipView.findViewById(R.id.push_anim_view_text);
        // Read before any animation runs. expand overwrites the layout height with 1, so this
        // saved value is the only record of the full height.
        animHeight = mPushAnimView.getLayoutParams().height;
        night_screen = (TextView) headerView.findViewById(R.id.night_screen);
        if (mSubscription != null) {
            initStatus = mSubscription.isfollow;
            // Only isfollow 1 counts as following and shows the push tip; any other value hides
            // it.
            if (mSubscription.isfollow == 1) {
                mPushAnimView.setVisibility(View.VISIBLE);
                rightTv.setText(R.string.subscribed_text);
                subsciption_current_status = 1;
            } else {
                mPushAnimView.setVisibility(View.GONE);
                rightTv.setText(R.string.subscribe_text);
                subsciption_current_status = 0;
            }
        }

        // Order matters: headerView becomes the first list header and pushTipView the second. Both
        // views and the button are also handed to the adapter.
        mListView.addHeaderView(headerView);
        mListView.addHeaderView(pushTipView);
        mAdapter = new SubscriptionDetailAdapter(mContext, mListView, mSubscription == null ? 0 : mSubscription.id, headerView, pushTipView, rightTv);
        mAdapter.request();
        mListView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.subscribe_btn && mSubscription != null) {
            // Requests the opposite of the current state: 1 sends 0 (unfollow), and 0 sends 1
            // (follow).
            SubscriptionBusiness.postOrCancelSubscript(mContext, String.valueOf(mSubscription.id), subsciption_current_status == 1 ? 0 : 1, new AbstractRequestor.OnRequestListener() {

                @Override
                public void onSuccess(AbstractRequestor requestor, String message) {
                    // The local state changes only inside this success callback, so the branch
                    // follows the state from before the request.
                    if (subsciption_current_status == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("status", 0);
                        intent.putExtra("subscriptionId", mSubscription.id);
                        SystemEvent.fireEvent(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, intent);
                        pushSwitchImage.setImageDrawable(getResources().getDrawable(com.chandu.lib.R.drawable.wifi_close));
                        collaspse(mPushAnimView);
                        if (mAdapter != null) {
                            // The adapter's push status is reset only on unfollow; the follow
                            // branch leaves it as it is.
                            mAdapter.setCurrentPushStatus(0);
                        }
                        subsciption_current_status = 0;
                        rightTv.setText(mContext.getString(R.string.subscribe_text));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("status", 1);
                        intent.putExtra("subscriptionId", mSubscription.id);
                        SystemEvent.fireEvent(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, intent);
                        expand(mPushAnimView);
                        subsciption_current_status = 1;
                        rightTv.setText(mContext.getString(R.string.subscribed_text));
                    }
                    // Keeps the bean in step with the local state, so onDestroy's comparison sees
                    // the change.
                    mSubscription.isfollow = subsciption_current_status;
                    ToastUtil.showToast(mContext, message);
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errorNo, String strMsg) {


                }
            });
        }
    }

    /**
     * Registers for three events; removeEvent removes the same three in onDestroy.
     */
    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        SystemEvent.addListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
    }

    private void removeEvent() {
        SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
        SystemEvent.removeListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        SystemEvent.removeListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEvent();
        // A net change is what counts. For example, following and then unfollowing returns
        // isfollow to initStatus, so no event is fired.
        if (mSubscription != null && initStatus != mSubscription.isfollow) {
            SystemEvent.fireEvent(SystemEventConst.EXIT_HOMEPAGE_BY_CHANGE);
        }
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        if (event == SystemEventConst.NIGHT_MODE) {
            TiniManagerUtils.myStatusBar(this, true);
            if (intent != null) {
                // Mode 2 selects the night colours. A missing extra defaults to 1 (day). A null
                // intent skips recolouring, but the adapter is still refreshed below.
                int mode = intent.getIntExtra("currentMode", 1);
                if (mode == 2) {
                    header.setBackgroundColor(getResources().getColor(R.color.new_common_night_bg));
                    back.setImageResource(R.drawable.new_back_btn_bg_night);
                    tvTitle.setTextColor(getResources().getColor(R.color.new_common_text_night));
                    rightTv.setBackgroundResource(R.drawable.homepage_subscribe_textview_shape_night);
                    rightTv.setTextColor(getResources().getColor(R.color.new_common_text_night));
                    night_screen.setBackgroundColor(getResources().getColor(R.color.common_night_screen));
                    mPushAnimView.setBackgroundColor(getResources().getColor(R.color.custom_black));
                    push_anim_view_text.setTextColor(getResources().getColor(R.color.common_titlebar_title_night));
                } else {
                    header.setBackgroundColor(getResources().getColor(R.color.android_white));
                    back.setImageResource(R.drawable.new_back_btn_bg);
                    tvTitle.setTextColor(getResources().getColor(R.color.new_common_text));
                    rightTv.setBackgroundResource(R.drawable.homepage_subscribe_textview_shape);
                    rightTv.setTextColor(getResources().getColor(R.color.new_common_text));
                    night_screen.setBackgroundColor(getResources().getColor(R.color.view_bg));
                    mPushAnimView.setBackgroundColor(getResources().getColor(R.color.custom_background_color));
                    push_anim_view_text.setTextColor(getResources().getColor(R.color.common_text_color));
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (event == SystemEventConst.WORD_SIZE_CHANGE) {
            mAdapter.notifyDataSetChanged();
        }else if(event== SystemEventConst.SUBSCRIPTION_STATUS_CHANGE){
            // Missing extras become -1, and the event is ignored unless both extras are present
            // and the id matches this page's bean. Status values other than 0 and 1 leave the
            // state unchanged.
            int subscriptionId=intent.getIntExtra("subscriptionId",-1);
            int status=intent.getIntExtra("status",-1);
            if (subscriptionId!=-1&&status!=-1&&mSubscription!=null&&subscriptionId==mSubscription.id){
                if (status== 1){
                    subsciption_current_status = 1;
                    rightTv.setText(mContext.getString(R.string.subscribed_text));
                }else if (status== 0){
                    subsciption_current_status = 0;
                    rightTv.setText(mContext.getString(R.string.subscribe_text));
                }
                mSubscription.isfollow=subsciption_current_status;
            }
        }
    }


    /**
     * Grows the view from 1 pixel to animHeight over 300 ms while fading it in. For example, with
     * animHeight 120, interpolatedTime 0.5 gives a height of 60. The view is made visible before
     * the animation starts, so the growth can be seen.
     */
    private void expand(final View view) {
        int targetHeight = animHeight;
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                t.setAlpha(0 + interpolatedTime);
                if (interpolatedTime >= 1) {
                    view.getLayoutParams().height = targetHeight;
                } else {
                    int height = (int) (targetHeight * interpolatedTime);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the animation changes the view's bounds,
                // because the height is rewritten on each frame.
                return true;
            }
        };
        a.setDuration(300);
        view.startAnimation(a);
    }


    /**
     * Shrinks the view from animHeight toward 0 over 300 ms while fading it out. For example, with
     * animHeight 120, interpolatedTime 0.25 gives 120 - 30 = 90. At the end the view becomes GONE
     * and keeps its last partial height; expand resets the height to 1 before it grows the view
     * again.
     */
    private void collaspse(final View view) {
        int originHeight = animHeight;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                t.setAlpha(-1 * interpolatedTime + 1);
                if (interpolatedTime >= 1) {
                    view.setVisibility(View.GONE);
                } else {
                    int height = originHeight - (int) (originHeight * interpolatedTime);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        view.startAnimation(a);
    }
}
