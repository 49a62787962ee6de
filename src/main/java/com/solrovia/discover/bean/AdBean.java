/*
 * Shared base for ad entries; the default parse hook does nothing.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBean {

    public int tag;
    public int adType;
    public int adShowType;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
    }

}
