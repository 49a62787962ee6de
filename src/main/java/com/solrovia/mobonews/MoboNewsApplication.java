/*
 * Sets the app-wide contexts before anything else, so that classes whose static fields read them,
 * such as the SDK's SystemConst and SystemVal, find them set. It then starts xUtils, the image
 * loader and the receivers, and routes Umeng custom push messages to PushMessageParseUtil.
 */
package com.solrovia.mobonews;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.ActivityCollector;
import com.solrovia.mobo.sdk.MoboSDK;
import com.solrovia.mobonews.receiver.RegisterReceiverUtils;
import com.solrovia.mobonews.umengpush.PushMessageParseUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.xutils.x;

/**
 * The app's start: sets up the app-wide state the modules read, the receivers, and the push
 * messages (a dialog while a screen is open, else a notification).
 */
public class MoboNewsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonLib.mCtx = this;
		MoboSDK.mContext = this;
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RegisterReceiverUtils.register();
		PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				try {
					// The second argument is 0 when ActivityCollector lists no activity and 1
					// otherwise; activities join and leave that list in their own create and
					// destroy.
					new PushMessageParseUtil(msg).parsePushMessage(context, ActivityCollector.activities.isEmpty() ? 0 : 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
