/*
 * Fetches the signed-in user's promotional entry, saves its image on disk and shows it in an
 * ActiveDialog. request sends a GET through ActiveRequestor. On success the listener builds an
 * ActiveBean and hands it to requestImage, which either finds the image already saved under a name
 * derived from its URL or downloads it first, then calls showDialog. Two static flags gate the
 * display: it happens only while isEnterMainActivity is true, and once isShowActiveDialog is set
 * here, later calls skip the dialog.
 */
package com.solrovia.account.active;

import android.app.Activity;
import android.text.TextUtils;

import com.solrovia.account.R;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.mobo.sdk.download.TaskManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActiveBusiness {
    /**
     * Lazily created in getInstance with double-checked locking; release clears it so the next
     * getInstance builds a fresh object with no cached bean.
     */
    private static ActiveBusiness instance = null;
    public static boolean isShowActiveDialog = false;
    public static boolean isEnterMainActivity = false;
    private ActiveBean activeBean;
    /**
     * Held weakly so this singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivity;

    private ActiveBusiness() {

    }

    public static ActiveBusiness getInstance() {
        if (instance == null) {
            synchronized (ActiveBusiness.class) {
                if (instance == null) {
                    instance = new ActiveBusiness();
                }
            }
        }
        return instance;
    }

    public void request(Activity activity) {
        // Only the first live activity is kept; a later one replaces it only after the earlier one
        // has been collected, so the callback may use an older activity than the one passed here.
        if (mActivity == null || mActivity.get() == null) {
            mActivity = new WeakReference<>(activity);
        }
        // Without a session user nothing is requested, because the URL is built from the user's
        // account.
        if (SessionManage.getSessionUserInfo() != null) {
            ActiveRequestor activeRequestor = new ActiveRequestor(activity,
                    AccountParamsConfig.getActiveUrl(SessionManage.getSessionUserInfo().account));
            activeRequestor.request(mOnRequestListener);
        }
    }

    AbstractRequestor.OnRequestListener mOnRequestListener = new AbstractRequestor.OnRequestListener() {
        @Override
        public void onSuccess(AbstractRequestor absRequestor, String result) {
            if (absRequestor != null && absRequestor instanceof ActiveRequestor) {
                JSONObject jsonObject = ((ActiveRequestor) absRequestor).getResult();
                if (jsonObject != null) {
                    activeBean = new ActiveBean(jsonObject);
                    // mActivity.get() may be null by now; requestImage then returns without doing
                    // anything.
                    requestImage(mActivity.get(), activeBean);
                }
            }
        }

        @Override
        public void onFailed(AbstractRequestor absRequestor, int errorCode, String errorMessage) {

        }
    };

    public void requestImage(final Activity activity, final ActiveBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        // A null or empty image URL yields an empty name, which ends the flow here.
        String imgName = getFilename(bean.imgUrl);
        if (TextUtils.isEmpty(imgName)) {
            return;
        }
        String savePath = TaskManager.getPicPath(imgName);
        File file = new File(savePath);
        // An image saved by an earlier download is shown at once, with no network call.
        if (file.exists()) {
            if (isEnterMainActivity && !isShowActiveDialog && !activity.isFinishing()) {
                showDialog(activity, bean);
                isShowActiveDialog = true;
            }
        } else {
            RequestParams params = new RequestParams(bean.imgUrl);
            // Auto-rename is off so the file lands exactly at the path that later lookups compute
            // from the same name.
            params.setAutoRename(false);
            params.setSaveFilePath(TaskManager.getPicPath(imgName));
            params.setConnectTimeout(30 * 1000);
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    if (result != null && result.exists()) {
                        // The user may have left the activity while the image was downloading.
                        if (isEnterMainActivity && !isShowActiveDialog && !activity.isFinishing()) {
                            showDialog(activity, bean);
                            isShowActiveDialog = true;
                        }
                    }
                }

                // Download errors and cancellation are ignored; the dialog simply does not appear.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    public void showDialog(Activity activity, ActiveBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        // The path is recomputed from the URL the same way requestImage saved it.
        String imgName = getInstance().getFilename(bean.imgUrl);
        if (TextUtils.isEmpty(imgName)) {
            return;
        }
        ActiveDialog dialog = new ActiveDialog(activity, R.style.ActiveDialog);
        // show comes before setContent because the dialog builds its views in onCreate during the
        // first show; calling setContent earlier would find no views.
        dialog.show();
        dialog.setActiveBean(bean);
        dialog.setContent(TaskManager.getPicPath(imgName), bean.buttonWord);
    }

    public ActiveBean getActiveBean() {
        return activeBean;
    }

    public void setActiveBean(ActiveBean activeBean) {
        this.activeBean = activeBean;
    }

    public String getFilename(String url) {
        // Returns the URL's hashCode as decimal text, e.g. a URL hashing to -1234 gives "-1234",
        // so a name can start with a minus sign; null or empty URLs give an empty string.
        String s = "";
        if (!TextUtils.isEmpty(url)) {
            s = url.hashCode() + "";
        }
        return s;
    }

    public void release() {
        instance = null;
    }
}
