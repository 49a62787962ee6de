/*
 * Shows the about screen with the installed version name and two rows, each of which records a
 * click event and then opens a web page inside this app. onCreate inflates the layout before
 * initView looks up the rows, and onClick switches on the clicked view's id to pick the address
 * and event number.
 */
package com.solrovia.my.branch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.my.branch.R;

public class MoreAboutWiFiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView moreAboutmobiwifi;
    /**
     * Passed to the web view under the "URL" extra when the privacy row is tapped; the disclaimer
     * address below is used the same way for the other row.
     */
    private String PRIVACY_CONTENT_URL = "https://www.portal.example/privacy_ttrb.html";
    private String DISCLAIMER_URL = "https://www.portal.example/disclaimer_ttrb.html";
    /**
     * Intent action for the web view screen; paired with setPackage in onClick so that only an
     * activity in this app's own package can answer it.
     */
    private String WEBVIEW_ACTION = "com.solrovia.toutiaonews.WebViewActivity";
    private RelativeLayout id_disclaimer;
    private RelativeLayout id_privacy_content;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Must come before any findViewById call, including those in initView, because the views
        // exist only once the layout is inflated.
        setContentView(R.layout.toolbox_more_about_wifi_activity);
        CommonTitleUtils.setTitle(this, getString(R.string.about_title));
        TiniManagerUtils.myStatusBar(this, true);
        ((TextView) this.findViewById(R.id.version_number)).setText(Utility.getVersionName(this));
        moreAboutmobiwifi = (ImageView) this.findViewById(R.id.more_aboutmobiwifi);

        initView();

        TiniManagerUtils.setStatusBarbg(this, false);
    }

    private void initView() {
        id_privacy_content = (RelativeLayout) findViewById(R.id.id_privacy_content);
        id_disclaimer = (RelativeLayout) findViewById(R.id.id_disclaimer);
        // The activity itself is the listener for both rows, so onClick has to tell them apart by
        // view id.
        id_privacy_content.setOnClickListener(this);
        id_disclaimer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_privacy_content) {
            // Each tap is logged twice, once per analytics library, with the same event number in
            // both the numeric and string slots, before the web view is started.
            MoboEvent.onEvent(MoreAboutWiFiActivity.this, "100473");
            MoboAnalyticsEvent.onEvent(MoreAboutWiFiActivity.this, 100473, "100473", 0, 100473,
                    "100473", 0, SystemVal.cuid, null);
            Intent intent = new Intent(WEBVIEW_ACTION);
            intent.putExtra("URL", PRIVACY_CONTENT_URL);
            // Limits resolution of the implicit intent to the package of the shared CommonLib
            // context.
            intent.setPackage(CommonLib.mCtx.getPackageName());
            startActivity(intent);
        } else if (id == R.id.id_disclaimer) {
            MoboEvent.onEvent(MoreAboutWiFiActivity.this, "100474");
            MoboAnalyticsEvent.onEvent(MoreAboutWiFiActivity.this, 100474, "100474", 0, 100474,
                    "100474", 0, SystemVal.cuid, null);
            Intent intent = new Intent(WEBVIEW_ACTION);
            intent.putExtra("URL", DISCLAIMER_URL);
            intent.setPackage(CommonLib.mCtx.getPackageName());
            startActivity(intent);
        }
    }
}
