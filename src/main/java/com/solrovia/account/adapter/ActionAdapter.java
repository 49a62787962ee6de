/*
 * Feeds a ListView of activity-center entries from a paged server request, binding each row to an
 * image, a participant count, a state label and a live countdown. doRequest sends the stored
 * callback and reddigg values, parses the reply into an ActionBean and appends its list, keeping
 * the returned callback for the next page. doRefreshRequest clears that callback and the list, so
 * loading starts again from the first page. Each bind calls countDown, which stops the row view's
 * previous TimeCount through mTimeCounts and tags the view with the activity id so stale ticks are
 * ignored. The hosting screen must call cancelTimeCounts when it is destroyed, and tapping a row
 * opens SimpleWebViewActivity for that entry.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solrovia.account.R;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.bean.ActionBean;
import com.solrovia.account.bean.ActionInfo;
import com.solrovia.account.business.AccountActionRequestor;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.TimeCount;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动中心默认显示页数据适配器
 *
 */
public class ActionAdapter extends AbsListViewAdapter<ActionInfo, Object> {
    // 下次请求头 第一次 用  reddigg
    private String myCallback = null;
    private Context mContext;
    /**
     * Replaced by a fresh ActionBean on every successful response, so it holds only the last page
     * parsed.
     */
    private ActionBean actionBean = null;
    /**
     * Read once from preferences in the constructor and sent with every request. The value saved
     * after a response is picked up only when a later instance runs its constructor.
     */
    private String reddigg = null;
    /**
     * Points to the most recently started TimeCount; the timers for each view are tracked in
     * mTimeCounts.
     */
    private TimeCount mTimeCount;
    // The running countdown of each row's time view, so it can be stopped when the row is bound
    // again or the screen closes.
    private Map<TextView, TimeCount> mTimeCounts = new HashMap<TextView, TimeCount>();

    /**
     * Passed unchanged as the request argument of getAccountActionData.
     */
    public static final int REQUEST = 10;
    /**
     * State codes returned by getActivityState and switched on in countDown and onFinish.
     */
    public static final int ACTIVITIES_WILL_DOING = 1;//活动未开始
    public static final int ACTIVITIES_DOING = 2;//活动执行中
    public static final int ACTIVITIES_DONE = 3;//活动过期

    public ActionAdapter(Context ctx, ListView lv, String tag) {
        super(ctx, lv, tag);
        mContext = ctx;
        reddigg = PreferenceUtil.getString(mContext, "ACCOUNT_ACTION_REDDIGG");
    }

    @Override
    protected void doRequest(String tag) {
        super.doRequest(tag);
        // The first call sends a null callback; each later call sends the callback from the
        // previous reply, which is how the pages advance.
        AccountBusiness.getInstance().getAccountActionData(mContext, myCallback, REQUEST, reddigg, new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String data) {
                if (requestor instanceof AccountActionRequestor) {
                    JSONObject infoJson = ((AccountActionRequestor) requestor).getResultJson();
                    try {
                        actionBean = new ActionBean();
                        actionBean.initDataFromJson(infoJson);
                        // Saves the reply's reddigg under the same key the constructor reads.
                        PreferenceUtil.putString(mContext, "ACCOUNT_ACTION_REDDIGG", actionBean.reddigg);
                        // An empty or "0" callback marks the end of the data: the callback is
                        // cleared and appendData gets true as its second argument. Any other value
                        // is kept for the next request, and appendData gets false.
                        if (StringUtil.isNullOrEmpty(actionBean.callback) || "0".equals(actionBean.callback)) {
                            myCallback = null;
                            appendData(actionBean.actionInfoArrayList, true, 0, true);
                        } else {
                            myCallback = actionBean.callback;
                            appendData(actionBean.actionInfoArrayList, false, 0, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode, String statusInfo) {
                notifyRequestError();
            }
        });
    }

    @Override
    protected void onDataItemClick(View v, int position) {
        super.onDataItemClick(v, position);
        // The click position is passed straight to getItem, so it is taken to be the data index.
        ActionInfo info = getItem(position);
        openWebView(info);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the row and caches its four child views once; a recycled row reuses the holder
        // stored in its tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.account_action_item, null);
            viewHolder = new ViewHolder();
            viewHolder.actionImg = (ImageView) convertView.findViewById(R.id.action_img);
            viewHolder.actionState = (TextView) convertView.findViewById(R.id.action_state);
            viewHolder.actionJoinNum = (TextView) convertView.findViewById(R.id.action_join_num);
            viewHolder.actionStateTime = (TextView) convertView.findViewById(R.id.action_state_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, so a recycled row shows the current item and restarts its
        // countdown.
        setViewContent(viewHolder, getItem(position), position);
        return convertView;
    }

    @Override
    protected void setViewContent(Object holder, ActionInfo content, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The activity id becomes the key that onTick and onFinish compare against the view
            // tag.
            countDown(viewHolder.actionStateTime, String.valueOf(content.activityId), content.starttime, content.endtime, viewHolder.actionState);
            viewHolder.actionJoinNum.setText(mContext.getResources().getString(R.string.account_action_join_num, String.valueOf(content.participatenumber)));
            // Rows without an image URL show the default picture at once, and a failed load falls
            // back to the same picture.
            if (StringUtil.isNullOrEmpty(content.imgUrl)) {
                viewHolder.actionImg.setImageResource(R.drawable.pic_default_topic);
            } else {
                //加载图片失败
                ImageLoader.getInstance().displayImage(content.imgUrl, viewHolder.actionImg, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        viewHolder.actionImg.setImageResource(R.drawable.pic_default_topic);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // In night mode the image is tinted with the night screen colour.
            if(NightModeBusiness.getNightMode()){
                viewHolder.actionImg.setColorFilter(mContext.getResources().getColor(R.color.common_night_screen));
            }

        }

    }

    /**
     * item 的viewHolder 记录活动图片、状态、参与人数、剩余时间
     *
     */
    class ViewHolder {
        ImageView actionImg;//活动图片
        TextView actionState;//活动状态
        TextView actionJoinNum;//活动参与人数
        TextView actionStateTime;//活动剩余时间
    }

    @Override
    protected void doRefreshRequest() {
        // Clearing the callback makes the next request start from the first page, and the old rows
        // are dropped before the base refresh runs.
        myCallback = null;
        if (mBeanList != null) {
            mBeanList.clear();
        }
        super.doRefreshRequest();
    }

    /**
     * getView builds its rows itself, so these base hooks return null.
     */
    @Override
    protected View createItem(Object t) {
        return null;
    }

    @Override
    protected View createItem(int position) {
        return null;
    }

    @Override
    protected Object initHolder(View contentView) {
        return null;
    }
    /**
     * 倒计时
     */
    private void countDown(final TextView textView, final String key, final long starttime, final long endtime, final TextView activityState) {
        // One clock reading drives both the state choice and the remaining time. Example: start
        // 100, end 200 and now 150 give ACTIVITIES_DOING with 50 left to the end. Now 250 gives
        // ACTIVITIES_DONE, which hides the time view and starts no timer.
        long currentTime = System.currentTimeMillis();
        long timeLimit = 0;
        // The tag records which activity this view currently shows. Rows are recycled, so the
        // timer started for the view's earlier row is stopped here. onTick writes only while the
        // tag still equals its own key.
        textView.setTag(key);
        TimeCount lastTimeCount = mTimeCounts.remove(textView);
        if (lastTimeCount != null) {
            lastTimeCount.cancel();
        }
        switch (getActivityState(currentTime, starttime, endtime)) {
            case ACTIVITIES_WILL_DOING:
                timeLimit = starttime - currentTime;
                activityState.setText(mContext.getResources().getString(R.string.account_action_willdoing));
                textView.setVisibility(View.VISIBLE);
                break;
            case ACTIVITIES_DOING:
                timeLimit = endtime - currentTime;
                activityState.setText(mContext.getResources().getString(R.string.account_actioning));
                textView.setVisibility(View.VISIBLE);
                break;
            case ACTIVITIES_DONE:
                activityState.setText(mContext.getResources().getString(R.string.account_actioned));
                textView.setVisibility(View.INVISIBLE);
                // Returns after the old timer is cancelled, so a finished activity leaves no timer
                // running for this view.
                return;
        }
        // A new TimeCount starts on every bind, and the view's earlier one was stopped above.
        // onTick and onFinish still check the tag.
        mTimeCount = new TimeCount(key, timeLimit, SystemConst.SECOND, textView);
        // Registered before it starts, so cancelTimeCounts or the next bind of this view can stop
        // it.
        mTimeCounts.put(textView, mTimeCount);
        mTimeCount.setOnTickListener(new TimeCount.OnTickListener() {
            @Override
            public void onTick(TextView tv, long millisUntilFinished) {
                String timeLimit = getTimeLimit(millisUntilFinished);
                // The text is built first but written only while the view still shows this
                // activity.
                String cur_tag = (String) tv.getTag();
                if (TextUtils.isEmpty(cur_tag) || !cur_tag.equals(key)) {
                    return;
                }
                tv.setText(timeLimit);
            }

            @Override
            public void onFinish(TextView tv) {
                String cur_tag = (String) tv.getTag();
                if (TextUtils.isEmpty(cur_tag) || !cur_tag.equals(key)) {
                    return;
                }
                // The state is read again when the timer ends. A countdown to the start that now
                // finds the activity running starts a second countdown to the end. One that finds
                // it over clears the time text. In any other state the views are left as they are.
                long currentTime = System.currentTimeMillis();
                switch (getActivityState(currentTime, starttime, endtime)) {
                    case ACTIVITIES_DOING:
                        activityState.setText(mContext.getResources().getString(R.string.account_actioning));
                        // Calling countDown again cancels this finished timer and puts the new one
                        // in mTimeCounts for the same view.
                        countDown(textView, key, starttime, endtime, activityState);
                        break;
                    case ACTIVITIES_DONE:
                        activityState.setText(mContext.getResources().getString(R.string.account_actioned));
                        tv.setText("");
                        break;
                }

            }
        });
        mTimeCount.start();
    }

    /**
     * Stops every row's countdown; the screen calls it when it is destroyed.
     */
    public void cancelTimeCounts() {
        // Cancels each timer, then clears the map so it holds no more views or timers.
        for (TimeCount timeCount : mTimeCounts.values()) {
            timeCount.cancel();
        }
        mTimeCounts.clear();
    }

    /**
     * 获取活动状态
     **/
    private int getActivityState(long currentTime, long starttime, long endtime) {
        // The start moment counts as not yet started and the end moment as still running. With now
        // equal to starttime the result is ACTIVITIES_WILL_DOING, and with now equal to endtime it
        // is ACTIVITIES_DOING.
        if (starttime - currentTime >= 0) {//活动将要开始
            return ACTIVITIES_WILL_DOING;
        } else {
            return endtime - currentTime >= 0 ? ACTIVITIES_DOING : ACTIVITIES_DONE;
        }
    }

    private String getTimeLimit(long time) {
        String str;
        // One day or more shows only the day count and the sign_date text: 2 DAY plus 5 HOUR gives
        // "2" followed by that text. Under a day the result is hh:mm:ss, so 1 HOUR + 2 MINUTE + 3
        // SECOND gives "01:02:03".
        int days = getDays(time);
        if (days != 0) {
            if (days >= 1) {
                str = days + mContext.getResources().getString(R.string.sign_date);
            } else {
                str = days + mContext.getResources().getString(R.string.sign_date) + getHours(time) + getMinute(time) + getSecond(time);
            }
        } else {
            str = getHours(time) + getMinute(time) + getSecond(time);
        }

        return str;
    }

    private static int getDays(long time) {
        // Integer division truncates, so any part below a whole day is dropped.
        return (int) (time / SystemConst.DAY);
    }

    private static String getHours(long time) {
        // Hours within the current day, padded to two digits and followed by a colon; 7 gives
        // "07:" and 12 gives "12:".
        long lHours = (time % SystemConst.DAY) / SystemConst.HOUR;
        if (lHours < 10) {
            return "0" + String.valueOf(lHours) + ":";
        }
        return String.valueOf(lHours) + ":";
    }

    private static String getMinute(long time) {
        // Minutes within the current hour, padded and followed by a colon; 5 gives "05:".
        long lMinutes = (time % SystemConst.HOUR) / SystemConst.MINUTE;
        if (lMinutes < 10) {
            return "0" + String.valueOf(lMinutes) + ":";
        }
        return String.valueOf(lMinutes) + ":";
    }

    private static String getSecond(long time) {
        // Seconds within the current minute, padded to two digits with no separator after them.
        long lSecond = (time % SystemConst.MINUTE) / SystemConst.SECOND;
        if (lSecond < 10) {
            return "0" + String.valueOf(lSecond);
        }
        return String.valueOf(lSecond);
    }

    private void openWebView(ActionInfo data) {
        // Passes the entry's URL, title, image, summary and id as extras, with SOURCE fixed at 2.
        // The account extra is added only when a session user exists, and setPackage keeps the
        // intent inside this app's package.
        Intent webIntent = new Intent(mContext, SimpleWebViewActivity.class);
        webIntent.putExtra("URL", data.activityUrl);
        webIntent.putExtra("TITLE", data.activityTitle);
        webIntent.putExtra("ACTIVITYIMGURL", data.imgUrl);
        webIntent.putExtra("SUMMARY", data.summary);
        webIntent.putExtra("ACTIVITY_ID", data.activityId);
        webIntent.putExtra("SOURCE", 2);
        if (SessionManage.getSessionUserInfo() != null)
            webIntent.putExtra("account", SessionManage.getSessionUserInfo().account);
        webIntent.setPackage(CommonLib.mCtx.getPackageName());
        mContext.startActivity(webIntent);

    }

    /**
     * Tries an ACTION_VIEW intent for the entry's URL and falls back to openWebView when starting
     * it throws.
     */
    private void openExplorer(ActionInfo data) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(data.activityUrl);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openWebView(data);
        }
    }

}
