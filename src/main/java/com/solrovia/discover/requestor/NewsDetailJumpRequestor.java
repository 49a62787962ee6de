/*
 * Requests the detail data of one article from CardParamsConfig.getOneNewsDetail and keeps the
 * whole reply JSON for getMyResultJson. getRequestBody sends only the fields that are set, plus
 * devid, as JSON bytes passed through Cipher.safeA. parseResult Base64-decodes the reply, passes
 * it through Cipher.safeB, parses it, and returns true only for code 0.
 */
package com.solrovia.discover.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.business.AbstractAccountRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.c.Cipher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页返回数据接口
 */
public class NewsDetailJumpRequestor extends AbstractAccountRequestor {
    private JSONObject myResultJson;
    /**
     * myPlaceid starts at -1, which getRequestBody treats as unset and leaves out of the body.
     */
    private int myPlaceid = -1;
    private int mArticleId;
    private String callback = null;
    private int mGetType = -1;
    private String mAccount = "no_account";
    private String mDevi;

    final public static String NO_ACCOUNT = "no_account";

    public NewsDetailJumpRequestor(Context context, String callback,
                                   int getType, int articleid, String account, String devi) {
        super(context, CardParamsConfig.getOneNewsDetail());
        this.callback = callback;
        mGetType = getType;
        mAccount = account;
        mDevi = devi;
        mArticleId = articleid;
    }

    @Override
    protected void parseData(JSONObject myResultJson)
            throws JSONException, Exception {
        if (myResultJson != null) {
            this.myResultJson = myResultJson;
        }

    }

    @Override
    protected byte[] getRequestBody() {
        Map<String, Object> map = new HashMap<>();
        UserSessionInfo userInfo = SessionManage.getSessionUserInfo();
        // The account in the body comes from the current session and is sent only when non-empty.
        if (userInfo != null
                && !TextUtils.isEmpty(userInfo.account))
            map.put("account", userInfo.account);
        // A value of -1 for articleid, placeid and gettype, and null for callback, means unset.
        // For example, articleid 42 with gettype -1 and no callback sends articleid 42 and devid,
        // plus account when logged in.
        if (mArticleId != -1) {
            map.put("articleid", mArticleId);
        }
        if (myPlaceid != -1) {
            map.put("placeid", myPlaceid);
        }
        if (callback != null) {
            map.put("callback", callback);
        }
        if (mGetType != -1) {
            map.put("gettype", mGetType);
        }
        map.put("devid", mDevi);
        String bodystr = JSON.toJSONString(map);
        byte[] bb = null;
        try {
            bb = bodystr.getBytes("UTF-8");
            bb = Cipher.safeA(bb, bb.length, CommonLib.mCtx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bb;
    }

    @Override
    protected List<NameValuePair> getRequestParams() {
        return null;
    }

    /**
     * Unlike the other requestors here, no toast message is read. A non-zero code is stored with
     * setErrorCode and false is returned, as it is for an empty reply.
     */
    @Override
    protected synchronized boolean parseResult(String result) throws JSONException, Exception {
        boolean flag = false;
        if (!TextUtils.isEmpty(result)) {
            byte[] byteArr = Base64.decodeFast(result);
            byteArr = Cipher.safeB(byteArr, byteArr.length, CommonLib.mCtx);
            // The parameter is reused to hold the decoded text.
            result = new String(byteArr, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code != 0) {
                setErrorCode(code);
            } else {
                parseData(jsonObject);
                flag = true;
            }
        }
        return flag;
    }

    public JSONObject getMyResultJson() {
        return myResultJson;
    }

}
