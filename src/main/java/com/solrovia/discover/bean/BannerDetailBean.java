/*
 * One banner item read from JSON with lenient opt getters.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailBean implements Serializable{
    /**
     * Named values for the integer type fields; which field each one is compared with is decided
     * by callers.
     */
    public static final int BANNER_TYPE_NEWSTOPIC = 5;// 新闻专题
    public static final int WEBVIEW_OPEN_TYPE_WEBVIEW = 2;// 打开原生webview
    public static final int WEBVIEW_OPEN_TYPE_EXPLORER = 3;// 打开浏览器
    public static final int FIVE_STAR =4;//5星评价类型
    public int relatedId;
    public String image;
    public String title;
    public String relateUrl;
    public int sort;
    public int bannerType;
    public String recommendurl;
    public String commenturl;
    public int detailurltype;
    /**
     * Not read from JSON; BannerBean sets it after parsing.
     */
    public boolean isNoPicture ;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        // The JSON key is "relateid", stored as relatedId; every missing key yields 0 or "".
        relatedId = jsonObject.optInt("relateid");
        image = jsonObject.optString("image");
        title = jsonObject.optString("title");
        relateUrl = jsonObject.optString("relateurl");
        sort = jsonObject.optInt("sort");
        bannerType = jsonObject.optInt("bannertype");
        recommendurl = jsonObject.optString("recommendurl");
        commenturl = jsonObject.optString("commenturl");
        detailurltype = jsonObject.optInt("detailurltype");

    }
}
