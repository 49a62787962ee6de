package com.solrovia.mobonews;

import android.app.Application;

import org.xutils.x;

/**
 * The app's start: sets up the app-wide state the modules read.
 */
public class MoboNewsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
