/*
 * Fetches the ad configuration for one placement from the ad-info URL and turns the reply into a
 * single AdBean. getRequestBody builds the POST payload from the key given to the constructor.
 * When the reply arrives, parseResult decodes it, checks its code and hands the JSON to parseData,
 * which fills the bean that getAdBean returns. getAdBean returns a fresh, empty AdBean until a
 * reply with at least one adlist entry has been parsed.
 */
package com.solrovia.monetize.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.c.Cipher;
import com.solrovia.commonlib.requestor.BaseConfigURL;
import com.solrovia.commonlib.requestor.BaseRequestor;
import com.solrovia.commonlib.requestor.WebRequestTask;
import com.solrovia.monetize.data.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestor extends BaseRequestor {

    private int mAdKey;
    private AdBean mAdBean = new AdBean();

    public AdRequestor(Context context, int adKey) {
        super(context, BaseConfigURL.getAdInfoUrl());
        commonParamFlag = true;
        mIsSign = true;
        mAdKey = adKey;

        setRequestType(WebRequestTask.RequestType.POST_ENCRYPT);
    }

    @Override
    protected void parseData(JSONObject element) throws JSONException, Exception {
        // Re-parses a copy of the reply. A missing "data" array or a non-object element throws,
        // and the exception passes out through parseResult.
        JSONObject json = new JSONObject(element.toString());
        JSONArray array = json.getJSONArray("data");

        AdBean adBean = new AdBean();

        // One AdBean is reused for every entry, so later entries overwrite earlier fields. With
        // two adlist entries, mAdBean ends with the second one's adid, adsource and index. mAdBean
        // is only assigned inside the inner loop, so an empty adlist leaves it as it was.
        for (int i = 0; i < array.length(); i++) {
            JSONObject jobj = (JSONObject) array.get(i);
            adBean.adShowType = jobj.getInt("showtype");

            JSONArray sArray = jobj.getJSONArray("adlist");
            for (int j = 0; j < sArray.length(); j++) {
                JSONObject sObj = (JSONObject) sArray.get(j);
                adBean.adtype = sObj.getInt("adtype");
                adBean.adid = sObj.getString("adid");
                adBean.adsource = sObj.getInt("adsource");
                adBean.index = sObj.getInt("index");

                mAdBean = adBean;
            }
        }

    }

    @Override
    protected List<NameValuePair> getRequestParams() {
        // Returns null; this class supplies its payload through getRequestBody instead.
        return null;
    }

    @Override
    protected synchronized boolean parseResult(String result) throws Exception {
        boolean isSuccess = false;
        // An empty or null reply returns false without setting an error code. Otherwise the text
        // is Base64-decoded, passed through Cipher.safeB and read as UTF-8 JSON. The message is
        // stored before the code is checked, so it is set on both success and error.
        if (!TextUtils.isEmpty(result)) {
            byte[] data = Base64.decodeFast(result);
            result = new String(Cipher.safeB(data, data.length, CommonLib.mCtx), "UTF-8");
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            setToastMessage(json.optString("message"));
            if (code != 0) {
                setErrorCode(code);
                return false;
            } else {
                parseData(json);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    protected byte[] getRequestBody() {
        // For key 1020 the body is {"placeid":1020} as UTF-8, passed through Cipher.safeA. If
        // getBytes throws, null is returned. If safeA throws, the plain UTF-8 bytes are returned.
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put("placeid", mAdKey);

        String s = JSON.toJSONString(params);
        byte[] data = null;
        try {
            data = s.getBytes("UTF-8");
            data = Cipher.safeA(data, data.length, CommonLib.mCtx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public AdBean getAdBean() {
        return mAdBean;
    }
}
