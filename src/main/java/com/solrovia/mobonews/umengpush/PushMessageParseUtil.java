/*
 * Parses the custom JSON of a Umeng push message into a NotifyCustomMsgBean and shows it either as
 * an in-app dialog over the topmost tracked activity or as a system notification. The constructor
 * parses the message and subscribes the instance to SET_DESKTOP_ICON_NUM_OFF, and parsePushMessage
 * then picks the path from the message level. Tapping the notification broadcasts
 * PushMessageReceiver.ACTION with the bean. That receiver fires the event that makes onEvent clear
 * the launcher badge set here. The dialog's open button maps the bean's type to a screen by intent
 * action, resolved only inside this app's package.
 */
package com.solrovia.mobonews.umengpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.ActivityCollector;
import com.solrovia.commonlib.data.SystemConst;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.CustomDialog;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobonews.umengpush.bean.NotifyCustomMsgBean;
import com.solrovia.mobonews.umengpush.shortcutbadger.ShortcutBadger;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息解析
 */
public class PushMessageParseUtil implements SystemEventListener {
    /**
     * These class-name strings are used as implicit intent actions, not as component names; they
     * resolve only because the intent is limited to this package before starting.
     */
    private static final String NEWSDETAILS = "com.solrovia.toutiaonews.NewsDetailPlusActivity";
    private static final String NEWSTOPIC = "com.solrovia.toutiaonews.NewsTopicActivity";
    private static final String WEBDETAILS = "com.solrovia.toutiaonews.SimpleWebViewActivity";
    private static final String SUBSCRIPTION_HOMEPAGE = "com.solrovia.toutiaonews.SubscriptionHomePageActivity";
    /**
     * Static, so the dialog throttle spans all instances; starting at 0 means the first dialog is
     * never throttled.
     */
    private static long mMessageTime = 0;
    /**
     * Ten times SystemConst.MINUTE, compared against differences of System.currentTimeMillis().
     */
    private static final long MESSAGE_INTERVAL_MIN = 10 * SystemConst.MINUTE;
    private UMessage mMessage;
    private NotifyCustomMsgBean mCustomBean;

    /**
     * Throws JSONException if msg.custom is not a JSON object, and then addEvent is never reached.
     * Every instance that parses successfully stays registered as a listener.
     */
    public PushMessageParseUtil(UMessage msg) throws JSONException {
        mMessage = msg;
        mCustomBean = new NotifyCustomMsgBean();
        mCustomBean.initDataFromJson(new JSONObject(msg.custom));
        addEvent();
    }

    /**
     * A positive msgLevel means a dialog, and zero or less means a notification. With a positive
     * level and no tracked activity, nothing is shown at all.
     */
    public void parsePushMessage(Context context, int msgLevel) {
        if (msgLevel > 0) {
            if (ActivityCollector.activities.size() > 0) {
                Activity activity = ActivityCollector.activities
                        .get(ActivityCollector.activities.size() - 1);
                if (activity == null) {
                    return;
                }
                // The timestamp is only updated when a dialog is actually shown. For example, with
                // a dialog at time t, a message at t+5 min is dropped and one at t+11 min is
                // shown.
                if (System.currentTimeMillis() - mMessageTime < MESSAGE_INTERVAL_MIN) {
                    return;
                }
                mMessageTime = System.currentTimeMillis();
                showPushDialog(activity);
            }
        } else {
            showNotification();
        }
    }

    /**
     * 在系统通知栏显示，然后执行相关方法
     */
    public void showNotification() {
        // The notification uses the bean's title and text, and auto-cancel removes it once tapped.
        NotificationManager manager = (NotificationManager) CommonLib.mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                CommonLib.mCtx).setSmallIcon(R.drawable.ic_launcher).setContentTitle(mCustomBean.title)
                .setContentText(mCustomBean.text).setAutoCancel(true);

        // Delivered as a broadcast to the PushMessageReceiver that RegisterReceiverUtils registers
        // at runtime for this action.
        Intent targetIntent = new Intent(PushMessageReceiver.ACTION);

        Bundle data = new Bundle();
        data.putSerializable("newspush", mCustomBean);
        targetIntent.putExtras(data);
        // The request code is the current time in seconds. With FLAG_UPDATE_CURRENT, two
        // notifications built in the same second share one PendingIntent, and the later bean's
        // extras replace the earlier ones.
        PendingIntent contentIntent = PendingIntent.getBroadcast(CommonLib.mCtx, (int) (System.currentTimeMillis() / 1000), targetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        // The notification id is also seconds-based, so a notification posted in the same second
        // replaces the previous one instead of adding another.
        manager.notify((int) (System.currentTimeMillis() / 1000), mBuilder.build());
        //1 角标
        ShortcutBadger.with(CommonLib.mCtx).count(1);
    }

    /**
     * Night mode selects both the inner content layout and the dialog frame layout. The ticker,
     * not the title or text, becomes the dialog body.
     */
    private void showPushDialog(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = null;
        CustomDialog nd = null;
        if (NightModeBusiness.getNightMode()) {
            dialogView = inflater.inflate(R.layout.night_push_dialog,
                    null);
            nd = new CustomDialog(activity,
                    R.layout.custom_night_center_dialog);
        } else {
            dialogView = inflater.inflate(R.layout.push_dialog, null);
            nd = new CustomDialog(activity,
                    R.layout.custom_center_dialog);
        }

        TextView content = (TextView) dialogView
                .findViewById(R.id.news_content);
        content.setText(mCustomBean.ticker);
        nd.setTitle(R.string.news_push_dialog_title);
        nd.setView(dialogView);
        nd.setPositiveButton(activity.getString(R.string.news_push_dialog_open),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Analytics record the open click. Here articleId goes through
                        // StringUtil.stringToInt, unlike the Integer.valueOf calls in the branches
                        // below.
                        MoboEvent.onEvent(CommonLib.mCtx, "101403");
                        MoboAnalyticsEvent.onEvent(CommonLib.mCtx, 101403,
                                "101403", 0, 101403,
                                "101403", StringUtil.stringToInt(mCustomBean.articleId), SystemVal.cuid, null);
                        String className = "";
                        Intent intent = null;
                        // Mapping by type: 1 goes to article detail, 5 to the account home page, 4
                        // to a topic, and any other value to the web view.
                        if (mCustomBean.type == 1) {
                            className = NEWSDETAILS;
                            intent = new Intent(className);
                            Bundle bundle = new Bundle();
                            bundle.putString("articleid", mCustomBean.articleId);
                            bundle.putString("detailurl", mCustomBean.detailUrl);
                            // An empty or null sourceType becomes resource type 0; otherwise it
                            // must parse as an int, or parseInt throws.
                            if (StringUtil.isNullOrEmpty(mCustomBean.sourceType)) {
                                bundle.putInt("resourcetype", 0);
                            } else {
                                bundle.putInt("resourcetype", Integer.parseInt(mCustomBean.sourceType));
                            }
                            intent.putExtras(bundle);
                        } else if (mCustomBean.type == 5) {
                            //type = 5  账号主页
                            className = SUBSCRIPTION_HOMEPAGE;
                            intent = new Intent(className);
                            SubscriptionBean subscriptionBean = new SubscriptionBean();
                            subscriptionBean.isfollow = 1;
                            // For types 5 and 4, articleId holds a numeric id, and Integer.valueOf
                            // throws NumberFormatException if it is not numeric.
                            subscriptionBean.id = Integer.valueOf(mCustomBean.articleId);
                            intent.putExtra("subscriptionBean", subscriptionBean);
                        } else if (mCustomBean.type == 4) {
                            className = NEWSTOPIC;
                            intent = new Intent(className);
                            NewsPlusBean bean = new NewsPlusBean();
                            bean.id = Integer.valueOf(mCustomBean.articleId);
                            bean.placeId = -1;
                            bean.index = -1;
                            intent.putExtra("extra_newsbean", bean);
                        } else {
                            className = WEBDETAILS;
                            intent = new Intent(className);
                            intent.putExtra("URL", mCustomBean.detailUrl);
                            intent.putExtra("TITLE", mCustomBean.message);
                            intent.putExtra("ACTIVITY_ID", mCustomBean.articleId);
                            // Only type 2 adds SOURCE=1 to the web view; the other fallback types
                            // send no SOURCE extra.
                            if (mCustomBean.type == 2) {
                                intent.putExtra("SOURCE", 1);
                            }
                            if (SessionManage.getSessionUserInfo() != null) {
                                intent.putExtra("account", SessionManage.getSessionUserInfo().account);
                            }
                        }
                        // Limiting the intent to this app's package makes the action strings above
                        // match only this app's own activities.
                        intent.setPackage(CommonLib.mCtx.getPackageName());
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
        nd.setNegativeButton(activity.getString(R.string.news_push_dialog_close),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The close button only logs analytics and dismisses; no screen is opened.
                        MoboEvent.onEvent(CommonLib.mCtx, "101404");
                        MoboAnalyticsEvent.onEvent(CommonLib.mCtx, 101404,
                                "101404", 0, 101404,
                                "101404", StringUtil.stringToInt(mCustomBean.articleId), SystemVal.cuid, null);
                        dialog.dismiss();
                    }
                });
        nd.show();
        nd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }


    /**
     * Fired by PushMessageReceiver when a notification is tapped, this resets the launcher badge
     * set in showNotification.
     */
    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        if (event == SystemEventConst.SET_DESKTOP_ICON_NUM_OFF) {
            ShortcutBadger.with(CommonLib.mCtx).count(0);
        }
    }

    public void addEvent() {
        SystemEvent.addListener(SystemEventConst.SET_DESKTOP_ICON_NUM_OFF,
                this);
    }

}
