/*
 * Sends its parameters as a request body that encodeBody builds from mParams, not as name-value
 * pairs, and keeps the parsed reply JSON as it arrived.
 */
package com.solrovia.cardsmodule.business;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one list of app-recommendation cards. The key is the list's address (the app-wall tab's
 * URL); length is the most cards wanted. The reply's whole JSON, {"data":[card...]}, is kept for
 * getMyResultJson.
 */
public class CardRequestor extends AbstractCardRequestor {

    /**
     * Subclasses add entries in their constructors; getRequestBody encodes whatever the map holds
     * when the request is sent.
     */
    protected Map<String, Object> mParams = new HashMap<String, Object>();
    private JSONObject mResultJson;

    public CardRequestor(Context context, String key, int length) {
        super(context, key);
        mParams.put("length", length);
    }

    @Override
    protected List<NameValuePair> getRequestParams() {
        // Null, because all parameters travel in the body instead.
        return null;
    }

    @Override
    protected byte[] getRequestBody() {
        return encodeBody(mParams);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        mResultJson = jsonObject;
    }

    public JSONObject getMyResultJson() {
        // Null until parseData has run for a successful reply.
        return mResultJson;
    }
}
