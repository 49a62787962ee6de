/*
 * Sends one subscribe or cancel request and, when the reply code is 0, records the result locally.
 * getRequestBody turns devid, account, weChatid and type into JSON and passes the UTF-8 bytes
 * through Cipher.safeA. parseResult Base64-decodes the reply, passes it through Cipher.safeB and
 * reads it as JSON. On success, the reply is kept for getmResultJson, and
 * Constants.setSubscription marks the id subscribed when type is 1 and unsubscribed otherwise.
 */
package com.solrovia.discover.requestor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.business.AbstractAccountRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.c.Cipher;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.resmodule.CommonConfigURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernRequestor extends AbstractAccountRequestor {	
	private JSONObject mResultJson;
	private String mWeChatid;
	private int mType = 0;
	private String mDevid ="";
    public ConcernRequestor(Context context,	String mDevid,String weChatid,int type) {
        super(context, CommonConfigURL.getPostOrCancelSubscript());
        this.mDevid = mDevid;
        mWeChatid = weChatid;
        mType = type;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException, Exception {
        if(jsonObject != null){
			mResultJson = jsonObject;
		}
    }

    @Override
    protected byte[] getRequestBody() {
        Map<String, Object> map = new HashMap<String, Object>();
        // With an empty devid or weChatid nothing is put in the map, and the body is the JSON of
        // an empty map. account is added only when session user info exists.
        if (!StringUtil.isNullOrEmpty(mDevid)&&!StringUtil.isNullOrEmpty(mWeChatid)) {
            map.put("devid", mDevid);
            if (SessionManage.getSessionUserInfo() != null)
                map.put("account", SessionManage.getSessionUserInfo().account);
            map.put("weChatid", mWeChatid);
            map.put("type",mType);
        }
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
    /**
     * There are no query parameters; every field travels in the body.
     */
    @Override
    protected List<NameValuePair> getRequestParams() {
        return null;
    }

    @Override
    protected synchronized boolean parseResult(String content) throws JSONException, Exception {
        if (!StringUtil.isNullOrEmpty(content)) {
            byte[] byteArr = Base64.decodeFast(content);
            byteArr = Cipher.safeB(byteArr, byteArr.length, CommonLib.mCtx);
            String result = new String(byteArr, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);
            // A reply without code throws JSONException out of this method. The message is stored
            // before the code check, so failing and successful replies both carry it.
            int code = jsonObject.getInt("code");
            setToastMessage(jsonObject.optString("message"));
            if (code != 0) {
                setErrorCode(code);
            } else {
                parseData(jsonObject);
                if(mType == 1){
	                // weChatid must parse as a decimal integer, or NumberFormatException leaves
	                // this method.
	                Constants.setSubscription(CommonLib.mCtx,Integer.parseInt(mWeChatid), true);
                }else{
                	Constants.setSubscription(CommonLib.mCtx, Integer.parseInt(mWeChatid), false);
                }
                return true;
            }
        }
        return false;
    }
    
    public JSONObject getmResultJson() {
        return mResultJson;
    }
}
