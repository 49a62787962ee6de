/*
 * A plain data holder for one app row; sizes are kept as text, and nothing here checks the fields.
 */
package com.solrovia.mobo.sdk.bean;

/**
 * An app row of the auto-download list: package, download URL and sizes, version and state.
 */
public class InstalledAppBean {

	public String name;
	public String packageName;
	public String icon;
	public String downloadUrl;
	public String size;
	public String incSize;
	public int versionCode;
	public int resId;
	public int state;
}
