/*
 * Registers three broadcast receivers on the shared context CommonLib.mCtx: one for unlock,
 * connectivity, screen on/off and time-tick broadcasts, the push-message receiver for its custom
 * action, and the badge-clearing receiver. Static fields remember which receivers were registered
 * for which context, so register() can be called repeatedly without registering the same receiver
 * twice.
 */
package com.solrovia.mobonews.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobonews.umengpush.CleanPushIconReceiver;
import com.solrovia.mobonews.umengpush.PushMessageReceiver;

/**
 *
 * 注册广播接收者
 */
public class RegisterReceiverUtils {
    private static BroadcastReceiver mCommonReceiver = null;

    //友盟外部推送   自定义
    private static PushMessageReceiver mPushMessageReceiver = null;
    private static CleanPushIconReceiver mCleanPushIconReceiver = null;
    /** The application context the receivers are registered on; a new one registers them again. */
    private static Context mRegisteredContext = null;

    public static void register(){
        // Compared by reference: when CommonLib.mCtx is a different object, all three fields are
        // cleared so every receiver is registered again on the new context.
        if (mRegisteredContext != CommonLib.mCtx) {
            mRegisteredContext = CommonLib.mCtx;
            mCommonReceiver = null;
            mPushMessageReceiver = null;
            mCleanPushIconReceiver = null;
        }
        // A non-null field means the receiver is already registered on the current context, so a
        // repeated call skips it.
        if (mCommonReceiver == null) {
            mCommonReceiver = new CommonReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Highest possible priority, so for ordered broadcasts this receiver is among the
            // first to get them.
            filter.setPriority(Integer.MAX_VALUE);
            CommonLib.mCtx.registerReceiver(mCommonReceiver,
                    filter);
        }

        //友盟外部推送   自定义动作的广播
        if(mPushMessageReceiver == null){
            mPushMessageReceiver = new PushMessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(PushMessageReceiver.ACTION);
            CommonLib.mCtx.registerReceiver(mPushMessageReceiver,
                    filter);
        }
        //移除角标
        if(mCleanPushIconReceiver == null){
            mCleanPushIconReceiver = new CleanPushIconReceiver();
            IntentFilter filter = new IntentFilter();
            // The action string equals the receiver's class name, so senders that want to clear
            // the badge must broadcast exactly this string.
            filter.addAction("com.solrovia.mobonews.umengpush.CleanPushIconReceiver");
            CommonLib.mCtx.registerReceiver(mCleanPushIconReceiver,
                    filter);
        }

    }

}
