/*
 * Describes one app for a download task; the constructor sets only packageName and resId and
 * leaves the rest null or 0 for the caller to fill.
 */
package com.solrovia.mobo.sdk.download;

/**
 * A download task's app: package, resource id, package URL and size, version and logo.
 */
public class AppInfo {

	public String packageName;
	public int resId;
	public String url;
	public long total;
	public int versionCode;
	public String versionName;
	public String logoUrl;

	public AppInfo(String packageName, int resId) {
		this.packageName = packageName;
		this.resId = resId;
	}
}
