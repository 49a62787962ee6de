/*
 * Floating TTS player panel that sits in a window placed through WindowManager and lets the user
 * drag it around the screen. Button clicks log an analytics event and forward to the
 * BaiduTTSManager singleton. SystemEvent notifications keep the play/pause icon and title in step
 * with playback and rebuild the layout on night-mode changes. setWndowManager must be called
 * before the first drag, because updateViewPosition writes into mlp and calls mWindowManager.
 */
package com.solrovia.discover.baidutts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.event.MoboEvent;

/**
 * 播放器浮窗
 */
public class PlayerFloatView extends FrameLayout implements View.OnClickListener, SystemEventListener{

    private Context mContext;
    /**
     * Drag anchor in raw screen coordinates; the window offset is the finger position minus this
     * anchor.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mlp;

    /**
     * Last raw finger position seen in ACTION_MOVE; the next ACTION_DOWN uses it to shift the
     * anchor.
     */
    private float x;
    private float y;
    /**
     * False until the first touch, and again after clearPosition; while false, the next
     * ACTION_DOWN sets the anchor to the raw touch point.
     */
    private boolean isAnchorSet = false;
    /**
     * Mirrors the last play state reported through BAIDUTTS_PLAY_STATE, so the icon can be
     * restored after the night-mode rebuild.
     */
    private boolean isPlaying = false;
    private boolean isSilent = false;
    private float mViewCurX;
    private float mViewCurY;
    private View playerFloatView;
    private ImageView back;
    private ImageView slow;
    private ImageView silent;
    private ImageView next;
    private ImageView speed;
    private ImageView play,last;
    private TextView mTitleText;
    /**
     * Kept so the title can be put back after the night-mode rebuild replaces mTitleText.
     */
    private String articleTitle;
    private OpenSmallFloatView openSmallView;
    private Handler mHandler;
    private AudioManager audioManager;
    /**
     * Raw "state" extra from the last BAIDUTTS_PLAY_STATE event; -1 when the extra was absent.
     */
    private int currentState;
    public PlayerFloatView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        addEvent();
        // A no-argument Handler is bound to the looper of the thread that builds the view, so icon
        // and error-text updates posted from onEvent run there.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case BaiduTTSBusiness.STATE_STOP:
                        if (play != null){
                            play.setImageResource(R.drawable.floatview_btn_play);}
                        break;
                    case BaiduTTSBusiness.STATE_ERROR:
                        // On error, playback is stopped first and then the title shows the error
                        // text.
                        BaiduTTSManager.getInstance().stop();
                        if (mTitleText != null) {
                            mTitleText.setText(R.string.baidutts_error);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated again on each night-mode change, which rebinds every button field and the click
        // listeners to the new views.
        playerFloatView = View.inflate(mContext, R.layout.player_floatview_layout, null);
        back = (ImageView) playerFloatView.findViewById(R.id.back);
        back.setOnClickListener(this);
        silent = (ImageView) playerFloatView.findViewById(R.id.silent);
        silent.setOnClickListener(this);
        slow = (ImageView) playerFloatView.findViewById(R.id.slow);
        slow.setOnClickListener(this);
        last = (ImageView) playerFloatView.findViewById(R.id.last);
        last.setOnClickListener(this);
        play = (ImageView) playerFloatView.findViewById(R.id.play);
        play.setOnClickListener(this);
        next = (ImageView) playerFloatView.findViewById(R.id.next);
        next.setOnClickListener(this);
        speed = (ImageView) playerFloatView.findViewById(R.id.speed);
        speed.setOnClickListener(this);
        mTitleText = (TextView) playerFloatView.findViewById(R.id.tv_title);
        audioManager = (AudioManager) CommonLib.mCtx.getSystemService(Context.AUDIO_SERVICE);
        addView(playerFloatView);
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its own analytics event id to both trackers before acting.
        if (v.getId() == R.id.play) {
            MoboEvent.onEvent(mContext, "101604");
            MoboAnalyticsEvent.onEvent(mContext,101604,"101604",0,101604,"101604",0,SystemVal.cuid,null);
            BaiduTTSManager.getInstance().readNews();
        } else if (v.getId() == R.id.next) {
            MoboEvent.onEvent(mContext, "101602");
            MoboAnalyticsEvent.onEvent(mContext,101602,"101602",0,101602,"101602",0,SystemVal.cuid,null);
            BaiduTTSManager.getInstance().next();
        } else if (v.getId() == R.id.back) {
            //退出听新闻
            MoboEvent.onEvent(mContext, "101606");
            MoboAnalyticsEvent.onEvent(mContext,101606,"101606",0,101606,"101606",0,SystemVal.cuid,null);
            // Leaving, like muting, only collapses the panel when a listener was registered
            // through setListener.
            if (openSmallView != null)
                openSmallView.shrinkView();
        } else if (v.getId() == R.id.silent) {
            //静音
            MoboEvent.onEvent(mContext, "101605");
            MoboAnalyticsEvent.onEvent(mContext,101605,"101605",0,101605,"101605",0,SystemVal.cuid,null);
            // Muting releases the TTS instance and resets the panel to its idle look: the play
            // icon and the before-reading hint.
            BaiduTTSManager.getInstance().releaseInstance();
            if (openSmallView != null)
                openSmallView.shrinkView();
            isPlaying = false;
            play.setImageResource(R.drawable.floatview_btn_play);
            mTitleText.setText(mContext.getString(R.string.tts_tip_before_reading));
        } else if (v.getId() == R.id.last) {
            MoboEvent.onEvent(mContext, "101603");
            MoboAnalyticsEvent.onEvent(mContext,101603,"101603",0,101603,"101603",0,SystemVal.cuid,null);
            BaiduTTSManager.getInstance().last();
        } else if (v.getId() == R.id.slow) {
            //慢读
            MoboEvent.onEvent(mContext, "101601");
            MoboAnalyticsEvent.onEvent(mContext,101601,"101601",0,101601,"101601",0,SystemVal.cuid,null);
            BaiduTTSManager.getInstance().decelerateTTS();
        } else if (v.getId() == R.id.speed) {
            //快读
            MoboEvent.onEvent(mContext, "101600");
            MoboAnalyticsEvent.onEvent(mContext,101600,"101600",0,101600,"101600",0,SystemVal.cuid,null);
            BaiduTTSManager.getInstance().accelerateTTS();
        }
    }

    /**
     * Supplies the window and layout params that dragging updates; both must be set before any
     * ACTION_MOVE reaches this view.
     */
    public void setWndowManager(WindowManager mWM, WindowManager.LayoutParams mLp) {
        this.mWindowManager = mWM;
        this.mlp = mLp;
    }

    public void setListener(OpenSmallFloatView openSmallView) {
        this.openSmallView = openSmallView;
    }

    /**
     * 添加监听
     */
    private void addEvent(){
        //夜间模式切换
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
        //开启阅读
        SystemEvent.addListener(SystemEventConst.START_READ_NEWS_ITEM, this);
        //专题不支持朗读的提示
        SystemEvent.addListener(SystemEventConst.START_READ_TOPIC_ITEM, this);
        //TTS播放状态
        SystemEvent.addListener(SystemEventConst.BAIDUTTS_PLAY_STATE, this);
    }

    @Override
    public void onEvent(SystemEventConst id, Intent param) {
        if (id == SystemEventConst.NIGHT_MODE) {
            // Night mode: drops the old layout and inflates it again so the themed resources are
            // picked up, then restores the play icon and any known title.
            removeAllViews();
            initView();
            if (isPlaying){
                play.setImageResource(R.drawable.floatview_btn_pause);
            }else {
                play.setImageResource(R.drawable.floatview_btn_play);
            }
            if (mTitleText != null && !TextUtils.isEmpty(articleTitle))
                mTitleText.setText(articleTitle);
        }else if (id == SystemEventConst.START_READ_NEWS_ITEM) {
            // A missing or empty title is still stored but leaves the shown text unchanged.
            articleTitle = param.getStringExtra("title");
            if (mTitleText != null && !TextUtils.isEmpty(articleTitle))
                mTitleText.setText(articleTitle);
        }else if (id == SystemEventConst.START_READ_TOPIC_ITEM) {
            articleTitle = param.getStringExtra("title");
            if (mTitleText != null && !TextUtils.isEmpty(articleTitle))
                mTitleText.setText(articleTitle);
        }else if (id == SystemEventConst.BAIDUTTS_PLAY_STATE){
            if (param != null){
                // Missing extras give -1, which is ignored; any other non-play state marks
                // playback stopped.
                currentState = param.getIntExtra("state", -1);
                if (currentState == BaiduTTSBusiness.STATE_PLAY){
                    isPlaying = true;
                    play.setImageResource(R.drawable.floatview_btn_pause);
                }else {
                    if (currentState != -1){
                        isPlaying = false;
                        // STOP is queued before ERROR, so on an error the icon switches to play
                        // and then the error text is shown.
                        mHandler.sendEmptyMessage(BaiduTTSBusiness.STATE_STOP);
                        if (currentState == BaiduTTSBusiness.STATE_ERROR)
                            mHandler.sendEmptyMessage(BaiduTTSBusiness.STATE_ERROR);
                    }
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 记录手指位置
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当触屏开始时记录开点为手指点下的位置
                if (!isAnchorSet) {
                    isAnchorSet = true;
                    mTouchStartX = event.getRawX();
                    mTouchStartY = event.getRawY();
                } else {
                    mTouchStartX += (event.getRawX() - this.x);
                    mTouchStartY += (event.getRawY() - this.y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 实时更新手指在屏幕上的位置
                x = event.getRawX();
                y = event.getRawY();
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 记录手指抬起时的位置
                mViewCurX = event.getRawX();
                mViewCurY = event.getRawY();
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        mlp.x = (int) (x - mTouchStartX);
        mlp.y = (int) (y - mTouchStartY);
        // 手指移动的时候更新小悬浮窗的位置
        mWindowManager.updateViewLayout(this, mlp);
    }

    /**
     * Forces the next touch to re-anchor at the raw touch point.
     */
    public void clearPosition() {
        isAnchorSet = false;
    }

    /**
     * Resets only the icon and flag; the title is left unchanged.
     */
    public void reset() {
        isPlaying = false;
        play.setImageResource(R.drawable.floatview_btn_play);
    }

    /**
     * Callback that collapses the panel; it is called by the back and mute buttons.
     */
    public interface OpenSmallFloatView {
        void shrinkView();
    }

    /**
     * Hides with GONE, so the view takes no layout space while hidden.
     */
    public void hidAndShowView(boolean isShow) {
        if (isShow) {
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }

}
