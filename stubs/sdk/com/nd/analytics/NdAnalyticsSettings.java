// Stand-in for the NetDragon analytics SDK's settings object (com.nd.analytics.NdAnalyticsSettings):
// holds the app id and key passed to NdAnalytics.initialize.
package com.nd.analytics;

public class NdAnalyticsSettings {

	private int appId;
	private String appKey;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
