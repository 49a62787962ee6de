package com.solrovia.mobonews;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.mobo.sdk.MoboSDK;

import org.xutils.x;

/**
 * The app's start: sets up the app-wide state the modules read.
 */
public class MoboNewsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonLib.mCtx = this;
		MoboSDK.mContext = this;
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
