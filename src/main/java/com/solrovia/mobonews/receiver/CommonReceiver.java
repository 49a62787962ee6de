/*
 * Routes three kinds of system broadcast. A connectivity change fires the app-wide
 * NETWORK_AVAILABLE event, but only when a network is usable afterwards. The minute tick, screen
 * on and unlock are handed unchanged to a new ConstantNotifyReceiver, which decides about the
 * weather notification itself.
 */
package com.solrovia.mobonews.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.TelephoneUtil;
import com.solrovia.discover.receiver.ConstantNotifyReceiver;

/**
 * The app's system broadcasts: a connection coming up fires NETWORK_AVAILABLE; the minute tick,
 * screen on and unlock let the weather notification come round (at most every 30 minutes).
 */
public class CommonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A connectivity change also arrives when a connection drops, so the event fires only
            // once isNetworkAvailable confirms one is up.
            if (TelephoneUtil.isNetworkAvailable(context)) {
                SystemEvent.fireEvent(SystemEventConst.NETWORK_AVAILABLE);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)) {
            new ConstantNotifyReceiver().onReceive(context, intent);
        }
    }
}
