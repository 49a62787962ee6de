/*
 * Builds each URL from a base URL given by CommonConfigURL plus an act query parameter; every URL
 * except the ad URL shares the discover service base.
 */
package com.solrovia.commonlib.requestor;

import com.solrovia.resmodule.CommonConfigURL;

/**
 * Endpoints of the content service used by the common requestors: ads, comments, collections and
 * reports.
 */
public class BaseConfigURL {

	private static String service(int act) {
		// Example: service(2110) gives the discover service base followed by ?act=2110, so that
		// base must not already hold a query.
		return CommonConfigURL.getDiscoverService() + "?act=" + act;
	}

	public static String getAdInfoUrl() {
		return CommonConfigURL.getAdvertisement() + "?act=1001";
	}

	public static String getCommentUrl() {
		return service(2110);
	}

	public static String getCommentUpUrl() {
		return service(2112);
	}

	public static String getCollectionListUrl() {
		return service(2115);
	}

	public static String getCollectUrl() {
		return service(2116);
	}

	public static String getReportUrl() {
		return service(2120);
	}
}
