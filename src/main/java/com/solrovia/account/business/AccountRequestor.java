package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.utils.SystemVal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * A request to the account server: its parameters, with the session's account and token (unless
 * given) and the device id, go out as an enciphered JSON body; the decoded reply is kept.
 */
public class AccountRequestor extends AbstractAccountRequestor {

	private Map<String, Object> mParams = new HashMap<String, Object>();
	protected JSONObject mResultJson;

	public AccountRequestor(Context context, String url) {
		super(context, url);
	}

	public AccountRequestor put(String key, Object value) {
		mParams.put(key, value);
		return this;
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
		mResultJson = jsonObject;
	}

	@Override
	protected List<NameValuePair> getRequestParams() {
		return null;
	}

	@Override
	protected byte[] getRequestBody() {
		UserSessionInfo info = SessionManage.getSessionUserInfo();
		if (info != null) {
			if (!mParams.containsKey("account")) {
				mParams.put("account", info.account);
			}
			if (!mParams.containsKey("st")) {
				mParams.put("st", info.st);
			}
		}
		mParams.put("devid", SystemVal.cuid);
		return encodeBody(mParams);
	}

	/** The reply (see each subclass for which part). */
	public JSONObject getResultJson() {
		return mResultJson;
	}
}
