/*
 * Builds and interprets the server request for an up or down vote on an article. getRequestBody
 * puts the session account, article id, vote type, optional place, index and device id into a map.
 * It serializes the map with fastjson, optionally merges a tag array into it through org.json,
 * then UTF-8 encodes the text and passes it through Cipher.safeA. parseResult turns the reply's
 * code and message into a success flag, an error code and a toast text. The body takes the account
 * from the current session, not from the constructor's account argument.
 */
package com.solrovia.discover.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.cardsmodule.business.AbstractCardRequestor;
import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.c.Cipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpOrDownRequestor extends AbstractCardRequestor {
	private String mAccount;
	private String mArticleid;
	private JSONArray mJsonArray = null;
	private int mType;
	private int mPlaceid;
	private int mIndex;
	private String mDevid;

	public NewsUpOrDownRequestor(Context context, String account,
			String newsId, int type, int placeId, int index, String devid) {
		super(context, CardParamsConfig.getNewsUpOrDown());
		mAccount = account;
		mArticleid = newsId;
		mType = type;
		mPlaceid = placeId;
		mIndex = index;
		mDevid = devid;
	}

	/**
	 * Same as the first constructor, but also keeps an array that getRequestBody adds to the body
	 * under "tags"; the first constructor leaves it null, so no "tags" key is sent.
	 */
	public NewsUpOrDownRequestor(Context context, String account,
			String newsId, int type, int placeId, int index, String devid,
			JSONArray jsonArray) {
		super(context, CardParamsConfig.getNewsUpOrDown());
		mAccount = account;
		mArticleid = newsId;
		mType = type;
		mPlaceid = placeId;
		mIndex = index;
		mDevid = devid;
		mJsonArray = jsonArray;
	}

	@Override
	protected List<NameValuePair> getRequestParams() {
		// No name-value parameters are supplied; every field travels in the body built by
		// getRequestBody.
		return null;
	}

	@Override
	protected byte[] getRequestBody() {
		Map<String, Object> map = new HashMap<String, Object>();
		UserSessionInfo userSessionInfo = SessionManage.getSessionUserInfo();
		if (userSessionInfo != null
				&& !TextUtils.isEmpty(userSessionInfo.account)) {
			map.put("account", userSessionInfo.account);
		}
		map.put("articleid", mArticleid);
		map.put("type", mType);
		// -1 marks "no place", and then the placeid key is left out of the body entirely.
		if (mPlaceid != -1) {
			map.put("placeid", mPlaceid);
		}
		map.put("index", mIndex);
		map.put("devid", mDevid);
		String result = JSON.toJSONString(map);

		// The fastjson text is parsed again into an org.json object so that the org.json JSONArray
		// can be attached as a nested array under "tags".
		if (mJsonArray != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);

				jsonObject.put("tags", mJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = jsonObject.toString();
		}
		byte[] returnByte = null;
		try {
			returnByte = result.getBytes("UTF-8");
			// The encoded bytes are passed to Cipher.safeA with the application-wide context. If
			// getBytes throws, the method returns null; if safeA throws, it returns the plain
			// UTF-8 bytes.
			returnByte = Cipher.safeA(returnByte, returnByte.length, CommonLib.mCtx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnByte;
	}

	@Override
	protected void parseData(JSONObject jObjectData) throws JSONException,
			Exception {

	}

	/**
	 * An empty reply yields false. Otherwise the message is always stored as the toast text; code
	 * 0 means success, and any other code is recorded with setErrorCode. getInt throws if "code"
	 * is missing.
	 */
	@Override
	protected synchronized boolean parseResult(String jsonString)
			throws Exception {
		boolean result = false;
		if (!TextUtils.isEmpty(jsonString)) {
			JSONObject jObjectResult = new JSONObject(jsonString);
			int code = jObjectResult.getInt("code");
			setToastMessage(jObjectResult.optString("message"));
			if (code != 0) {
				setErrorCode(code);
			} else {
				result = true;
			}
		}
		return result;
	}

}
