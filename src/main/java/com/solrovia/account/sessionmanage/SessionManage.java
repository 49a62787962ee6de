/*
 * Caches the current session in memory and loads it from UserSessionInfoDao the first time it is
 * asked for under a given CommonLib.mCtx; setSessionUserInfo writes through to both the cache and
 * the database. A null read is cached too, so a missing session is not queried again until the
 * context changes or a session is set.
 */
package com.solrovia.account.sessionmanage;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.provider.UserSessionInfoDao;
import com.solrovia.commonlib.CommonLib;

/**
 * The current session, read once from UserSessionInfoDao for the app context. Logged in means a session token is held.
 */
public class SessionManage {

	private static UserSessionInfo sUserInfo;
	/** The app context the session was read for. */
	private static Context sLoadedFor;

	public static synchronized UserSessionInfo getSessionUserInfo() {
		if (sLoadedFor != CommonLib.mCtx) {
			sUserInfo = UserSessionInfoDao.getUserSessionInfo();
			sLoadedFor = CommonLib.mCtx;
		}
		return sUserInfo;
	}

	public static boolean isLogined() {
		UserSessionInfo info = getSessionUserInfo();
		// A stored row with an empty st still counts as logged out.
		return info != null && !TextUtils.isEmpty(info.st);
	}

	/** Keeps the session, in memory and in the database. */
	public static synchronized void setSessionUserInfo(UserSessionInfo info) {
		sUserInfo = info;
		sLoadedFor = CommonLib.mCtx;
		UserSessionInfoDao.updateOrInsertUserSessionInfo(info);
	}
}
