/*
 * Resets the launcher badge whenever its broadcast arrives by asking ShortcutBadger for a count of
 * 0, which also stores 0 as the kept badge count.
 */
package com.solrovia.mobonews.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrovia.mobonews.umengpush.shortcutbadger.ShortcutBadger;

/**
 * Clears the push badge on the launcher icon (action "com.solrovia.mobonews.umengpush.CleanPushIconReceiver").
 */
public class CleanPushIconReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShortcutBadger.with(context).count(0);
    }
}
