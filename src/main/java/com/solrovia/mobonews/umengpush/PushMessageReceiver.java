/*
 * Handles the broadcast sent when a push notification is tapped. It reads the NotifyCustomMsgBean
 * from the "newspush" extra and fires SET_DESKTOP_ICON_NUM_OFF so listeners clear the launcher
 * badge. With openType 1, it opens an in-app screen chosen by the bean's type, but only while the
 * app process is alive. With any other openType, it opens detailUrl in an external app through a
 * chooser.
 */
package com.solrovia.mobonews.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.ActivityCollector;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobonews.umengpush.bean.NotifyCustomMsgBean;

/**
 * 收到推送消息之后的BROADCAST的处理
 */
public class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Shared by the notification's PendingIntent in PushMessageParseUtil and the runtime
     * registration in RegisterReceiverUtils.
     */
    public static final String ACTION = "com.solrovia.mobonews.umengpush.PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender must attach the bean under "newspush"; a missing extra yields null, and the
        // openType check then throws.
        NotifyCustomMsgBean customBean = (NotifyCustomMsgBean) intent
                .getSerializableExtra("newspush");
        // Fired before any branch, so the badge is cleared even when no screen is started.
        SystemEvent.fireEvent(SystemEventConst.SET_DESKTOP_ICON_NUM_OFF);
        if (customBean.openType == 1) {
            Bundle data = new Bundle();
            // If the app is not alive, an openType 1 tap only clears the badge and starts nothing.
            if (SystemUtils.isAppAlive(CommonLib.mCtx, Utility.getPackageName(CommonLib.mCtx))) {

                Intent targetIntent = null;
                if (customBean.type == 1) {
                    MoboEvent.onEvent(context, "100803");
                    MoboAnalyticsEvent.onEvent(context, 100803,
                            "100803", 0, 100803,
                            "100803", Integer.valueOf(customBean.articleId), SystemVal.cuid, null);
                    targetIntent = new Intent(context,
                            NewsDetailPlusActivity.class);
                    data.putString("articleid", customBean.articleId);
                    data.putString("detailurl", customBean.detailUrl);

                    if (StringUtil.isNullOrEmpty(customBean.sourceType)) {
                        data.putInt("resourcetype", 0);
                    } else {
                        data.putInt("resourcetype", Integer.parseInt(customBean.sourceType));
                    }
                    targetIntent.putExtras(data);
                    // "frompush" is set only when no activity is tracked, which tells the target
                    // screen it was opened without an existing app stack.
                    if (ActivityCollector.activities.size() <= 0)
                        targetIntent.putExtra("frompush", true);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (customBean.type == 5) {
                    //type = 5  账号主页
                    MoboEvent.onEvent(context, "100802");
                    MoboAnalyticsEvent.onEvent(context, 100802,
                            "100802", 0, 100802,
                            "100802", Integer.valueOf(customBean.articleId), SystemVal.cuid, null);
                    targetIntent = new Intent(context,
                            SubscriptionHomePageActivity.class);
                    SubscriptionBean subscriptionBean = new SubscriptionBean();
                    subscriptionBean.isfollow = 1;
                    subscriptionBean.id = Integer.valueOf(customBean.articleId);
                    targetIntent.putExtra("subscriptionBean", subscriptionBean);
                    if (ActivityCollector.activities.size() <= 0)
                        targetIntent.putExtra("frompush", true);
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    targetIntent = new Intent(context,
                            SimpleWebViewActivity.class);
                    targetIntent.putExtra("URL", customBean.detailUrl);
                    targetIntent.putExtra("TITLE", customBean.message);
                    targetIntent.putExtra("ACTIVITY_ID", customBean.articleId);

                    // As in the dialog path, only type 2 adds SOURCE=1, and the account extra is
                    // added only with a logged-in session.
                    if (customBean.type == 2) {
                        targetIntent.putExtra("SOURCE", 1);
                    }
                    if (SessionManage.getSessionUserInfo() != null) {
                        targetIntent.putExtra("account", SessionManage.getSessionUserInfo().account);
                    }
                    if (ActivityCollector.activities.size() <= 0)
                        targetIntent.putExtra("frompush", true);
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(targetIntent);
            }
        } else {
            // For openType other than 1, the URL is viewed in whatever app the user picks, whether
            // or not this app is alive.
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(customBean.detailUrl);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(uri);
            Intent chooser = Intent.createChooser(localIntent, CommonLib.mCtx.getString(R.string.webclient_chooser));
            // The chooser is the intent that is actually started, so it needs
            // FLAG_ACTIVITY_NEW_TASK as well as the inner intent.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }

    }

}
