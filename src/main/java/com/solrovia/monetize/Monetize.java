/*
 * Starts the InMobi SDK with a fixed account ID; call it on the UI thread.
 */
package com.solrovia.monetize;

import android.content.Context;
import android.support.annotation.UiThread;

import com.inmobi.sdk.InMobiSdk;

public class Monetize {

    @UiThread
    public static void initInmobiAd(Context mContext){
        InMobiSdk.init(mContext, "YOUR_INMOBI_ACCOUNT_ID");
    }

}
