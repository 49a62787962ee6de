/*
 * Holds one update check's answer as public fields. initDataFromJson fills them from the reply,
 * and because the class is Serializable the whole object can travel in an intent extra to the
 * update dialog.
 */
package com.solrovia.mobo.sdk.appupdate;

import android.content.Context;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The self-update check's answer: the new version, its full (and incremental) package and the
 * texts the update dialog and notification show. currentVersionName and isFromNotification are set
 * by the app, not read from the reply.
 */
public class PandaSpaceUpdateInfo implements Serializable {

	public String name;
	public String currentVersionName;
	public String newVersionName;
	public int versionCode;
	public String downloadUrl;
	public long size;
	public boolean incrementable;
	public String incrDownloadUrl;
	public long incrSize;
	public String logoUrl;
	public String updateContent;
	public String updateTime;
	public String tipTitle;
	public String tipSummary;
	public String tipIconUrl;
	public boolean isFromNotification;

	/** Reads the reply's keys ("Name", "VersionName", ...); the name defaults to the app's label. */
	public void initDataFromJson(Context ctx, JSONObject json) {
		// The label default is computed on every call, even when the reply has a Name.
		name = json.optString("Name", ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString());
		// Missing keys give the opt defaults: "" for text, 0 for numbers and false for
		// Incrementable. currentVersionName and isFromNotification keep their earlier values.
		newVersionName = json.optString("VersionName");
		versionCode = json.optInt("VersionCode");
		downloadUrl = json.optString("DownloadUrl");
		size = json.optLong("Size");
		// Incrementable only marks that IncrDownloadUrl and IncrSize apply; the update dialog uses
		// downloadUrl.
		incrementable = json.optBoolean("Incrementable");
		incrDownloadUrl = json.optString("IncrDownloadUrl");
		incrSize = json.optLong("IncrSize");
		logoUrl = json.optString("LogoUrl");
		updateContent = json.optString("UpdateContent");
		updateTime = json.optString("UpdateTime");
		tipTitle = json.optString("TipTitle");
		tipSummary = json.optString("TipSummary");
		tipIconUrl = json.optString("TipIconUrl");
	}
}
