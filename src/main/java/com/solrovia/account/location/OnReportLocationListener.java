/*
 * Callback for a location request: it receives either the province and city of a fix, or a
 * failure.
 */
package com.solrovia.account.location;

public interface OnReportLocationListener {
	void onReport(String province, String city);

	void onFailure();
}
