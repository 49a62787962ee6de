/*
 * Promotional dialog that shows a saved image and acts on taps. Its views exist only after the
 * first show, which runs onCreate, so callers show it and then call setActiveBean and setContent.
 * Tapping the close icon logs an event and dismisses. Tapping the image logs an event, opens the
 * entry's link in an in-app page, a placement jump or an external viewer, then dismisses. The
 * static isShowDialog tracks whether one of these dialogs is on screen.
 */
package com.solrovia.account.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrovia.account.R;
import com.solrovia.account.util.JumpUtils;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.mobo.sdk.event.MoboEvent;

public class ActiveDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    ImageView dialog_image;
    ImageView dialog_close;
    private ActiveBean mBean;

    public ActiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public ActiveDialog(Context context) {
        super(context);
        init(context);
    }

    protected ActiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_dialog);
        initView();
        initListener();
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        // Neither back nor an outside touch closes it, so the close icon and the image are the
        // only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, including the one in setContent's failure branch and
                // the one at the end of startAction.
                isShowDialog = false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        isShowDialog = true;
    }

    private void initView() {
        dialog_image = (ImageView) findViewById(R.id.dialog_image);
        dialog_close = (ImageView) findViewById(R.id.dialog_close);
        // The close icon stays hidden until setContent has set the image.
        dialog_close.setVisibility(View.GONE);
    }

    private void initListener() {
        dialog_close.setOnClickListener(this);
        dialog_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_close) {
            // Each branch sends the same code to both analytics calls; close and image taps use
            // different codes.
            MoboEvent.onEvent(mContext,"101401");
            MoboAnalyticsEvent.onEvent(mContext, 101401,"101401", 0, 101401, "101401", 0,SystemVal.cuid, null);
            dismiss();
        } else if (id == R.id.dialog_image) {
            MoboEvent.onEvent(mContext,"101402");
            MoboAnalyticsEvent.onEvent(mContext, 101402,"101402", 0, 101402, "101402", 0,SystemVal.cuid, null);
            startAction();
        }

    }

    public void setContent(String imgUrl, String btnText) {
        try {
            // imgUrl here is a local file path from TaskManager; any exception while parsing or
            // loading it hides the close icon and dismisses the dialog.
            dialog_image.setImageURI(Uri.parse(imgUrl));
            dialog_close.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            dialog_close.setVisibility(View.GONE);
            dismiss();
        }
    }

    public void setActiveBean(ActiveBean activeBean) {
        mBean = activeBean;
    }

    public void startAction() {
        // Requires setActiveBean to have been called before the image is tapped.
        switch (mBean.openurltype) {
            // In-app type: a non-empty detail URL takes priority over placeId; with neither,
            // nothing opens but the dialog still closes.
            case ActiveBean.OPEN_URL_TYPE_INNER:
                if (!TextUtils.isEmpty(mBean.detailUrl)) {
                    // The intent is limited to the host app's package and carries the URL, the
                    // entry id and a source value of 1.
                    Intent intent = new Intent("com.solrovia.toutiaonews.SimpleWebViewActivity");
                    intent.putExtra("URL", mBean.detailUrl);
                    intent.putExtra("ACTIVITY_ID", mBean.id);
                    intent.putExtra("SOURCE", 1);
                    intent.setPackage(CommonLib.mCtx.getPackageName());
                    mContext.startActivity(intent);
                } else if (mBean.placeId != 0) {
                    JumpUtils.getInstance().jumpParseWithoutQuitActivity(mContext, mBean.placeId);
                }
                break;
            // The outer type, which is also what a missing openurltype parses to, hands the URL to
            // whichever app handles ACTION_VIEW.
            case ActiveBean.OPEN_URL_TYPE_OUTER:
                if (!TextUtils.isEmpty(mBean.detailUrl)) {
                    Uri uri = Uri.parse(mBean.detailUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityWithNewTaskIfNeed(mContext, intent);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    public void startActivityWithNewTaskIfNeed(Context context, Intent intent) {
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            // A failed ACTION_VIEW launch, such as no app able to open the link, shows a toast;
            // other failures are swallowed.
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
                Toast.makeText(context, R.string.intent_no_browser,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Intent getIntent(boolean show) {
        Intent intent = new Intent();
        intent.putExtra("show", show);
        return intent;
    }

    public static boolean isShowDialog = false;

}
