/*
 * Holds one ad slot's type, index, source, ID and show type, read from a JSON object and printable
 * for logs.
 */
package com.solrovia.monetize.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBean {

    public int adtype;
    public int index;
    public int adsource;
    public String adid;
    public int adShowType;

    /**
     * Missing or mistyped keys give an empty string or 0 rather than an exception.
     */
    public void initDataFromJson(JSONObject object) throws JSONException {
        adid = object.optString("adid");
        adsource = object.optInt("adsource");
        adtype = object.optInt("adtype");
        index = object.optInt("index");
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "adtype=" + adtype +
                ", index=" + index +
                ", adsource=" + adsource +
                ", adid='" + adid + '\'' +
                ", adShowType='" + adShowType + '\'' +
                '}';
    }
}
