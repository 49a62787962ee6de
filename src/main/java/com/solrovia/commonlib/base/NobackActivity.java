/*
 * Each lifecycle step does one part: onCreate sets the window flags and orientation and registers
 * the screen, onResume and onPause report to MoboEvent, and onDestroy unregisters it, so
 * ActivityCollector holds the screen from creation until destruction.
 */
package com.solrovia.commonlib.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.solrovia.mobo.sdk.event.MoboEvent;

/**
 * Base of screens without swipe-back (image pager, message pager): like BaseActivity it uses
 * translucent system bars, locks portrait, joins ActivityCollector and reports resume/pause.
 */
public abstract class NobackActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent flags exist only from KITKAT on; older versions keep opaque bars. The
        // flags are added before super.onCreate, so they are in place before any subclass sets its
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        MoboEvent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MoboEvent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
