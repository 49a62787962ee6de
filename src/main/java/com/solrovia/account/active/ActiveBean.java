/*
 * Plain data holder for one promotional entry parsed from a JSON object, read by the download and
 * dialog code in this package. Missing keys fall back to optInt's 0 and optString's empty string,
 * so an absent openurltype reads as the outer type.
 */
package com.solrovia.account.active;

import org.json.JSONObject;

public class ActiveBean {
    public static final int OPEN_URL_TYPE_OUTER = 0;
    public static final int OPEN_URL_TYPE_INNER = 1;
    public int id;
    public String imgUrl;
    public String detailUrl;
    public String buttonWord;
    public int openurltype;
    public int placeId;

    public ActiveBean() {
    }

    public ActiveBean(JSONObject jsonObject) {
        initParseJson(jsonObject);
    }

    public void initParseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            imgUrl = jsonObject.optString("imgUrl");
            detailUrl = jsonObject.optString("detailUrl");
            buttonWord = jsonObject.optString("buttonWord");
            openurltype = jsonObject.optInt("openurltype");
            placeId = jsonObject.optInt("placeid");
        }
    }
}
