/*
 * Parses a session reply into a new UserSessionInfo and stores it through SessionManage before
 * exposing the raw data object. This is why every later AccountRequestor finds this account and
 * st.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;

import org.json.JSONObject;

/**
 * A request whose reply data is the user's session (login, auto-login, sign-in); on success the
 * session is kept through SessionManage.
 */
public class SessionRequestor extends AccountRequestor {

	public SessionRequestor(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		JSONObject data = jsonObject.getJSONObject("data");
		UserSessionInfo info = new UserSessionInfo();
		// account and st are required: getString throws before setSessionUserInfo runs, so a reply
		// that lacks either never replaces the kept session.
		info.account = data.getString("account");
		info.nick = data.optString("nick");
		info.headurl = data.optString("headurl");
		info.st = data.getString("st");
		info.haspws = data.optInt("haspws");
		info.signinDays = data.optInt("signinDays");
		info.signinDaysScore = data.optInt("signinDaysScore");
		info.signinScore = data.optInt("signinScore");
		// A new object replaces the previous session as a whole; the data object is also kept for
		// the listener.
		SessionManage.setSessionUserInfo(info);
		mResultJson = data;
	}
}
