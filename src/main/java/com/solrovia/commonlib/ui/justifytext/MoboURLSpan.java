package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Link in article text that opens in the app's own web screen instead of an outside browser.
 */
public class MoboURLSpan extends URLSpan {

    private static final String ACTION_WEB_VIEW = "com.solrovia.toutiaonews.SimpleWebViewActivity";

    public MoboURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(ACTION_WEB_VIEW);
        intent.putExtra("URL", getURL());
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
