/*
 * Fetches a URL with WebRequestTask and returns the reply as a JSONObject.
 */
package com.solrovia.mobo.sdk.net;

import android.content.Context;

import com.solrovia.commonlib.requestor.WebRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Plain-JSON GET requests.
 */
public class JSONUtil {

	/**
	 * GETs url and parses the reply as a JSON object. Returns null when the request fails (no
	 * connection, non-200 status); throws JSONException when the reply is not JSON. The last
	 * argument is not used (the update check passes null).
	 */
	public static JSONObject loadJSONforUpdate(Context ctx, String url, Object extra) throws JSONException {
		String reply;
		try {
			reply = WebRequestTask.request(url, WebRequestTask.RequestType.GET, null, null, null);
		} catch (IOException e) {
			e.printStackTrace();
			// The stack trace is the only record of the failure; the caller sees only null.
			return null;
		}
		return new JSONObject(reply);
	}
}
