/*
 * Item for a horizontally scrolling list, with a follow button whose state and texts come from
 * JSON.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横向滑动列表bean
 */
public class HorizonListBean implements Serializable{

    /**关注按钮状态：未订阅*/
    public static final int HORIZON_LIST_BUTTON_STATUS_DEFUALT = 0;
    /**关注按钮状态：已关注*/
    public static final int HORIZON_LIST_BUTTON_STATUS_SUBSCRIBER = 1;

    /**
     * Value 0 means not subscribed and 1 means followed, matching the constants above.
     */
    public int id;
    public String imageUlr;
    public String title;
    public int relateId;
    public String relateUrl;
    public int skipType;
    public int buttonStatus;
    public String buttonUrl;
    public String buttonBeforeText;
    public String buttonAfterText;



    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            // The title comes from "summary" and skipType from "type". A missing "buttonstatus"
            // gives 0, the not-subscribed state.
            title = jsonObject.optString("summary");
            buttonStatus = jsonObject.optInt("buttonstatus");
            buttonUrl = jsonObject.optString("buttonurl");
            buttonBeforeText = jsonObject.optString("buttonbeforeclicktext");
            buttonAfterText = jsonObject.optString("buttonafterclicktext");
            imageUlr = jsonObject.optString("image");
            relateId = jsonObject.optInt("relateid");
            relateUrl = jsonObject.optString("relateurl");
            skipType = jsonObject.optInt("type");
        }
    }

}
