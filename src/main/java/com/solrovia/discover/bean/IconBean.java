/*
 * Name and colour pair parsed from JSON; a null object leaves both fields unchanged.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IconBean implements Serializable {
    public String name;
    public String color;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            name = jsonObject.optString("name");
            color = jsonObject.optString("color");
        }
    }
}
