/*
 * Builds each endpoint as the discover service address with an act query parameter; the methods
 * differ only in the act number.
 */
package com.solrovia.cardsmodule.util;

import com.solrovia.resmodule.CommonConfigURL;

/**
 * Endpoints of the news content service: one article's list entry, up/down votes, news by tag,
 * topics and search.
 */
public class CardParamsConfig {

	private static String service(int act) {
		// For example, getNewsUpOrDown gives the service address followed by ?act=2106.
		return CommonConfigURL.getDiscoverService() + "?act=" + act;
	}

	public static String getNewsUpOrDown() {
		return service(2106);
	}

	public static String getNewsLabel() {
		return service(2107);
	}

	public static String getNewsTopic() {
		return service(2108);
	}

	public static String getSearchUrl() {
		return service(2238);
	}

	public static String getOneNewsDetail() {
		return service(2239);
	}
}
