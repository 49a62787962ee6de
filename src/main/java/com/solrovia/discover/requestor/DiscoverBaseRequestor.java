/*
 * Collects the request parameters in a map through chained put calls. getRequestParams returns
 * null and getRequestBody passes the map, plus devid, to encodeBody. By default the whole reply
 * object is kept; subclasses override parseData to keep only a part of it or to build a bean from
 * it, and callers read the result after the request completes.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.SystemVal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * A content-service requestor: its parameters (plus devid) go out as an enciphered JSON body and
 * the whole decoded reply is kept.
 */
public class DiscoverBaseRequestor extends AbstractRequestor {

	protected Map<String, Object> mParams = new HashMap<String, Object>();
	protected JSONObject mResultJson;

	public DiscoverBaseRequestor(Context context, String url) {
		super(context, url);
	}

	/** Adds a body parameter; null values are left out. */
	public DiscoverBaseRequestor put(String key, Object value) {
		// A repeated key replaces its earlier value; returning this lets the constructors chain
		// put calls.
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
		// devid is added when the body is built, overwriting any value put earlier under that key.
		mParams.put("devid", SystemVal.cuid);
		return encodeBody(mParams);
	}

	public JSONObject getMyResultJson() {
		return mResultJson;
	}
}
