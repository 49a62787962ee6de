/*
 * Posts a request to a news item's detailurl for that article and parses the reply into a
 * NewsDetailBean. Each constructor takes either a NewsPlusBean or a NewsBean and copies its
 * placeId, index and id. getRequestBody sends these with devid and the session account, passing
 * the JSON bytes through Cipher.safeA. parseResult Base64-decodes the reply and passes it through
 * Cipher.safeB. On code 0 it fills the bean from the data object and keeps the whole reply for
 * getMyResultJson.
 */
package com.solrovia.discover.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.c.Cipher;
import com.solrovia.commonlib.requestor.BaseRequestor;
import com.solrovia.commonlib.requestor.WebRequestTask;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 请求文章详情
 */
public class NewsDetailRequestor extends BaseRequestor {
    /**
     * Created with the requestor and filled in place by parseData, so getNewsDetailBean always
     * returns the same object, which stays unfilled until a successful reply.
     */
    private NewsDetailBean newsDetailBean = new NewsDetailBean();

    private NewsPlusBean newsPlusBean;
    private NewsBean newsBean;

    /**
     * These default to 0 and are always sent, unlike NewsDetailJumpRequestor, which leaves out -1
     * values.
     */
    private int placeId = 0;
    private int index = 0;
    private int id = 0;
    private String mDevid ;
    private JSONObject myResultJson;

    public NewsDetailRequestor(Context context, NewsPlusBean newsBean,String devi) {
        super(context, newsBean.detailurl);
        this.newsPlusBean = newsBean;
        mDevid = devi;
        // Both constructors set the same inherited flags and POST request type, so a change to one
        // belongs in the other too.
        commonParamFlag = true;
        mIsSign = true;
        this.setRequestType(WebRequestTask.RequestType.POST);

        if (this.newsPlusBean != null) {
            placeId = this.newsPlusBean.placeId;
            index = this.newsPlusBean.index;
            id = this.newsPlusBean.id;
        }
    }

    public NewsDetailRequestor(Context context, NewsBean newsBean, String devi) {
        super(context, newsBean.detailurl);
        this.newsBean = newsBean;
        mDevid = devi;
        commonParamFlag = true;
        mIsSign = true;
        this.setRequestType(WebRequestTask.RequestType.POST);

        if (this.newsBean != null) {
            placeId = this.newsBean.placeId;
            index = this.newsBean.index;
            id = this.newsBean.id;
        }
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            newsDetailBean.initDataFromJson(jsonObject);
        }
    }

    /**
     * This is not an override; parseResult calls it right after parseData to keep the full reply,
     * not only its data part.
     */
    protected void parseAllData(JSONObject newsJson) throws Exception {
        if (newsJson != null) {
            myResultJson = newsJson;
        }
    }

    @Override
    protected List<NameValuePair> getRequestParams() {
        return null;
    }

    @Override
    protected synchronized boolean parseResult(String content) throws Exception {
        boolean success = false;
        if (!TextUtils.isEmpty(content)) {
            byte[] byteArr = Base64.decodeFast(content);
            byteArr = Cipher.safeB(byteArr, byteArr.length, CommonLib.mCtx);
            String result = new String(byteArr, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            setToastMessage(jsonObject.optString("message"));
            if (code != 0) {
                setErrorCode(code);
            } else {
                //先解析data的内容
                parseData(jsonObject.getJSONObject("data"));
                // getJSONObject throws when data is missing, so neither the full reply nor success
                // is recorded in that case.
                parseAllData(jsonObject);
                success = true;
            }
        }
        return success;
    }

    public NewsDetailBean getNewsDetailBean() {
        return newsDetailBean;
    }

    @Override
    protected byte[] getRequestBody() {
        Map<String, Object> map = new HashMap<String, Object>();
        UserSessionInfo userInfo = SessionManage.getSessionUserInfo();
        if (userInfo != null
                && !TextUtils.isEmpty(userInfo.account))
            map.put("account", userInfo.account);
        map.put("articleid", id);
        map.put("placeid", placeId);
        map.put("index", index);
        map.put("devid", mDevid);
        String bodystr = JSON.toJSONString(map);
        byte[] bb = null;
        try {
            bb = bodystr.getBytes("UTF-8");
            bb = Cipher.safeA(bb, bb.length, CommonLib.mCtx);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bb;
    }

    public JSONObject getMyResultJson() {
        return myResultJson;
    }
}
