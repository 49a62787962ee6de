/*
 * Both flags are false by default, so a subclass sets them in its constructor; AbstractRequestor
 * calls both overrides on its worker thread for every request.
 */
package com.solrovia.commonlib.requestor;

import android.content.Context;

import com.solrovia.commonlib.utils.SystemVal;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A requestor that may add the common device parameters to its URL (commonParamFlag) and sign its
 * body (mIsSign: the body's MD5 in the "sign" header).
 */
public abstract class BaseRequestor extends AbstractRequestor {

	protected boolean commonParamFlag;
	protected boolean mIsSign;

	public BaseRequestor(Context context, String url) {
		super(context, url);
	}

	@Override
	protected String getRequestUrl() {
		if (!commonParamFlag) {
			return mUrl;
		}
		// The separator follows the URL: a URL ending in ?act=2110 gets &cuid= appended, and a URL
		// with no query gets ?cuid=.
		return mUrl + (mUrl.contains("?") ? "&" : "?") + "cuid=" + SystemVal.cuid;
	}

	@Override
	protected Map<String, String> getRequestHeaders(byte[] body) {
		if (!mIsSign || body == null) {
			return null;
		}
		Map<String, String> headers = new HashMap<String, String>();
		try {
			StringBuilder sb = new StringBuilder();
			// %02x turns each digest byte into two lower-case hex digits, so the sign is always 32
			// characters; if the digest throws, an empty map is returned instead of null.
			for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
				sb.append(String.format("%02x", b));
			}
			headers.put("sign", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return headers;
	}
}
