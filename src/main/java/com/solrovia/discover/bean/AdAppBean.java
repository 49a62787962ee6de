/*
 * Ad entry for app ads, with fields set directly by callers. Its JSON hook does nothing.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用广告数据结构
 */
public class AdAppBean extends AdBean {
    public int index;
    public int adSdkType;
    public int adSdkShowType;
    public int adsource;
    public String adid;

    @Override
    public String toString() {
        // Prints adSdkType under the "adtype" label, plus the inherited adShowType.
        return "AdBean{" +
                "adtype=" + adSdkType +
                ", index=" + index +
                ", adsource=" + adsource +
                ", adid='" + adid + '\'' +
                ", adShowType='" + adShowType + '\'' +
                '}';
    }

    /**
     * Intentionally empty, so parsing JSON leaves every field at its default.
     */
    @Override
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
    }
}
