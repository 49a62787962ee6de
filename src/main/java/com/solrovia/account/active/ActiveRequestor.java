/*
 * GET request for the promotional entry. Of the parsed response it keeps only the nested "data"
 * object, which getResult returns. It sends no form parameters and no body, so the caller's URL is
 * the whole request.
 */
package com.solrovia.account.active;

import android.content.Context;

import com.solrovia.account.business.AbstractAccountRequestor;
import com.solrovia.commonlib.requestor.WebRequestTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ActiveRequestor extends AbstractAccountRequestor {
    private JSONObject mResultJson;

    public ActiveRequestor(Context context, String url) {
        super(context, url);
        setRequestType(WebRequestTask.RequestType.GET);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            // getJSONObject throws when "data" is absent or not an object, and getResult then
            // stays null.
            mResultJson = jsonObject.getJSONObject("data");
        }
    }

    @Override
    protected List<NameValuePair> getRequestParams() {
        return null;
    }

    @Override
    protected byte[] getRequestBody() {
        return null;
    }

    public JSONObject getResult() {
        return mResultJson;
    }

}
