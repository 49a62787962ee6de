package com.solrovia.commonlib.requestor;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Reports an article: the ticked reasons as a bit mask plus the user's own words; the server's
 * message is what the listener gets.
 */
public class ReportRequestor extends AbstractRequestor {

	private String mArticleId;
	private String mDevid;
	private int mType;
	private String mReason;
	private String mAccount;

	public ReportRequestor(Context context, String articleId, String devid, int type, String reason,
			String account) {
		super(context, BaseConfigURL.getReportUrl());
		mArticleId = articleId;
		mDevid = devid;
		mType = type;
		mReason = reason;
		mAccount = account;
	}

	@Override
	protected void parseData(JSONObject jsonObject) throws Exception {
	}

	@Override
	protected List<NameValuePair> getRequestParams() {
		return null;
	}

	@Override
	protected byte[] getRequestBody() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("articleid", mArticleId);
		map.put("devid", mDevid);
		map.put("type", mType);
		map.put("reason", mReason);
		map.put("account", mAccount);
		return encodeBody(map);
	}
}
