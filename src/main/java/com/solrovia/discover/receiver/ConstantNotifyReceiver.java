/*
 * Shows the weather notification when a broadcast arrives, at most once per 30 minutes and only if
 * WeatherNotifyBusiness.CITY_NAME is non-empty, keeping the last show time in preferences.
 */
package com.solrovia.discover.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrovia.commonlib.data.SystemConst;
import com.solrovia.discover.business.WeatherNotifyBusiness;
import com.solrovia.mobo.sdk.util.PreferenceUtil;
import com.solrovia.mobo.sdk.util.StringUtil;

public class ConstantNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long lastTime = PreferenceUtil.getLong(context, "constant_notification_last_time", 0);
        long curTime = System.currentTimeMillis();
        // The time is saved only on a show: after a show at minute 0, a broadcast at minute 20 is
        // skipped and one at minute 30 shows.
        if (curTime - lastTime >= SystemConst.MINUTE * 30 && !StringUtil.isNullOrEmpty(WeatherNotifyBusiness.CITY_NAME)) {
            WeatherNotifyBusiness.getInstance(context).show();
            PreferenceUtil.putLong(context, "constant_notification_last_time", curTime);
        }
    }
}
