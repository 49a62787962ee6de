/*
 * Runs the self-update request off the main thread and stores the result in PandaSpaceUpateManage
 * when it includes a download URL. It then reports back to an ICallback on the main thread through
 * the inner Callback runnable. The throttle timestamp read by
 * PandaSpaceUpdateHelper.compareUpateTime is written as soon as the task starts.
 */
package com.solrovia.mobo.sdk.appupdate;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobo.sdk.business.UrlManager;
import com.solrovia.mobo.sdk.data.GlobalThreadUtil;
import com.solrovia.mobo.sdk.data.SystemVal;
import com.solrovia.mobo.sdk.net.JSONUtil;
import com.solrovia.mobo.sdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自升级线程
 */
public class PandaSpaceUpdateRequestTask implements Runnable {

	private Context mContext;
	private ICallback mCallback;
	private String mResource;
	
	public PandaSpaceUpdateRequestTask(Context ctx, ICallback callback) {
		this.mContext = ctx;
		this.mCallback = callback;
	}
	
	public PandaSpaceUpdateRequestTask(Context ctx, ICallback callback, String resource) {
		this.mContext = ctx;
		this.mCallback = callback;
		this.mResource = resource;
	}
	
	@Override
	public void run() {
		// The timestamp is stamped before the request, so compareUpateTime blocks repeat requests
		// within the interval even if this one fails.
		PreferenceUtil.putLong(mContext, "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
		try {
			Context ctx = MoboSDK.getContext();
			if (ctx != null) { // 请求自升级
				PandaSpaceUpdateInfo info = doRequest(ctx);
				if (info != null && !TextUtils.isEmpty(info.downloadUrl)) {
					PreferenceUtil.putLong(mContext, "MAIN_REUEST_MYSELT_UPDATE", System
							.currentTimeMillis());
					PandaSpaceUpateManage.setUpdateInfo(info);
				}
				// onSuccess may receive null (no JSON returned) or info that was not filled from
				// JSON (non-zero Code); any exception instead leads to onFailed. If the SDK
				// context is null, neither callback runs.
				GlobalThreadUtil.runInMainThread(new Callback(Callback.SUCCESS, info, mCallback));
			}
		} catch (Exception e) {
			GlobalThreadUtil.runInMainThread(new Callback(Callback.FAILD, null, mCallback));
		}
	}
	
	/**
	 * Code 0 fills the info from JSON and passes it to insertPandaSpaceToAutoDownloadDb. Any other
	 * code returns a fresh, unfilled object, and a null response returns null.
	 */
	private PandaSpaceUpdateInfo doRequest(Context ctx) throws JSONException {
		PandaSpaceUpdateInfo info = null;
		PandaSpaceUpdateInfo newInfo = new PandaSpaceUpdateInfo();
		JSONObject json = JSONUtil.loadJSONforUpdate(ctx, UrlManager.getAppUpdateUrl(ctx), null);
		if (json != null) {
			int code = json.optInt("Code", -1);
			if (code == 0) { // 更新
				newInfo.currentVersionName = SystemVal.versionName;
				newInfo.initDataFromJson(mContext, json);
				PandaSpaceUpdateHelper.insertPandaSpaceToAutoDownloadDb(newInfo);
				info = newInfo;
			} else {
				info = newInfo;
			}
		}
		return info;
	}
	
	/**
	 * Carries the outcome to the main thread; SUCCESS casts mObject to PandaSpaceUpdateInfo, and
	 * FAILD ignores it.
	 */
	private static class Callback implements Runnable {
		
		public static final int SUCCESS = 0;
		public static final int FAILD = 1;
		private int mAction;
		private Object mObject;
		private ICallback mCallback;
		
		public Callback(int action, Object obj, ICallback callback) {
			this.mAction = action;
			this.mObject = obj;
			this.mCallback = callback;
		}

		@Override
		public void run() {
			switch (mAction) {
			case SUCCESS:
				mCallback.onSuccess((PandaSpaceUpdateInfo)mObject);
				break;
			case FAILD:
				mCallback.onFailed();
				break;
			}
		}
		
	}
	
	public interface ICallback {
		
		public void onSuccess(PandaSpaceUpdateInfo info);
		
		public void onFailed();
	}
	
}
