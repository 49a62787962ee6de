/*
 * Adds the kept session's credentials to every account request just before its body is built, and
 * gives listeners the parsed result.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;

import org.json.JSONObject;

/**
 * A request to the account server: a content-service request whose parameters also carry the
 * session's account and token (unless given).
 */
public class AccountRequestor extends DiscoverBaseRequestor {

	public AccountRequestor(Context context, String url) {
		super(context, url);
	}

	@Override
	protected byte[] getRequestBody() {
		// The session is read when the body is built, not at construction, so a session stored
		// between put and request is still used.
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		if (info != null) {
			// An account or st the caller put itself (as loginToSign does) takes precedence over
			// the session's; without a session nothing is added.
			if (!mParams.containsKey("account")) {
				mParams.put("account", info.account);
			}
			if (!mParams.containsKey("st")) {
				mParams.put("st", info.st);
			}
		}
		return super.getRequestBody();
	}

	/** The reply (see each subclass for which part). */
	public JSONObject getResultJson() {
		return mResultJson;
	}
}
