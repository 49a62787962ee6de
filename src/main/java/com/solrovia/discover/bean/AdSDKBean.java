/*
 * SDK ad entry that fills its own fields from a JSON object.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 广告数据结构
 */
public class AdSDKBean extends AdBean {
    public int index;
    public int adSdkType;
    public int adSource;
    public String adId;

    @Override
    public String toString() {
        return "AdBean{" +
                "adtype=" + adSdkType +
                ", index=" + index +
                ", adsource=" + adSource +
                ", adid='" + adId + '\'' +
                '}';
    }

    @Override
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        // opt getters mean missing keys give "" or 0 instead of throwing. "adtype" fills
        // adSdkType, not the inherited adType.
        adId = jsonObject.optString("adid");
        adSource = jsonObject.optInt("adsource");
        adSdkType = jsonObject.optInt("adtype");
        index = jsonObject.optInt("index");
    }
}
