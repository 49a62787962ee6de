/*
 * request() starts a new thread for each call; the thread builds the body, sends it through
 * WebRequestTask and reads the reply with parseResult. The outcome is then posted to the main
 * thread: onSuccess with the server's message, or onFailed with mErrorCode and mToastMessage,
 * which the worker thread writes before the post. Subclasses supply the parameters, the body and
 * parseData; encodeBody and parseResult are the two ends of the cipher.
 */
package com.solrovia.commonlib.requestor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.c.Cipher;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Base of every requestor: the exchange runs on a background thread, parseResult reads the reply
 * and the listener hears the outcome on the main thread.
 */
public abstract class AbstractRequestor {

	/** errorType when the server could not be reached. */
	public static final int ERROR_NETWORK = -1;
	/** errorType when the reply could not be read. */
	public static final int ERROR_PARSE = -2;

	public interface OnRequestListener {
		void onSuccess(AbstractRequestor requestor, String message);

		void onFailed(AbstractRequestor requestor, int errorType, String errorMessage);
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	protected Context mContext;
	protected String mUrl;
	private WebRequestTask.RequestType mRequestType = WebRequestTask.RequestType.POST;
	private String mToastMessage;
	private int mErrorCode;

	public AbstractRequestor(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	protected abstract void parseData(JSONObject jsonObject) throws Exception;

	protected abstract List<NameValuePair> getRequestParams();

	protected abstract byte[] getRequestBody();

	/** Reads the reply: Base64 text of enciphered JSON {"code", "message", "data"}. */
	protected boolean parseResult(String result) throws Exception {
		// An empty reply is a failure that sets no new error code or message.
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		// Decoding goes Base64, then safeB, then UTF-8 text, then JSON; a failure at any step
		// throws and becomes ERROR_PARSE in request().
		byte[] data = Base64.decodeFast(result);
		JSONObject json = new JSONObject(new String(Cipher.safeB(data, data.length, CommonLib.mCtx), "UTF-8"));
		// getInt throws when code is missing, whereas a missing message gives an empty string from
		// optString.
		int code = json.getInt("code");
		setToastMessage(json.optString("message"));
		// Any nonzero code is a failure whose errorType is the server's code and whose message is
		// the server's message; parseData is not called.
		if (code != 0) {
			setErrorCode(code);
			return false;
		}
		parseData(json);
		return true;
	}

	/** The body most requestors send: their parameters as JSON, enciphered. */
	protected static byte[] encodeBody(Map<String, ?> params) {
		// Serialized with fastjson, encoded as UTF-8, then enciphered with safeA, the counterpart
		// of the safeB applied to replies.
		byte[] data = JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8);
		return Cipher.safeA(data, data.length, CommonLib.mCtx);
	}

	protected String getRequestUrl() {
		return mUrl;
	}

	protected Map<String, String> getRequestHeaders(byte[] body) {
		return null;
	}

	public void setRequestType(WebRequestTask.RequestType type) {
		mRequestType = type;
	}

	public void setToastMessage(String message) {
		mToastMessage = message;
	}

	public void setErrorCode(int code) {
		mErrorCode = code;
	}

	public void request(final OnRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					// The body is built once and handed both to the request and to
					// getRequestHeaders, so a header derived from it matches the bytes sent.
					byte[] body = getRequestBody();
					String result = WebRequestTask.request(getRequestUrl(), mRequestType, getRequestParams(),
							body, getRequestHeaders(body));
					success = parseResult(result);
				} catch (IOException e) {
					mErrorCode = ERROR_NETWORK;
					mToastMessage = CommonLib.mCtx.getString(R.string.network_error);
				} catch (Exception e) {
					mErrorCode = ERROR_PARSE;
					mToastMessage = CommonLib.mCtx.getString(R.string.data_error);
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean ok = success;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (ok) {
							listener.onSuccess(AbstractRequestor.this, mToastMessage);
						} else {
							listener.onFailed(AbstractRequestor.this, mErrorCode, mToastMessage);
						}
					}
				});
			}
		}).start();
	}
}
