/*
 * City parsed from a nested "city" object.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityBean implements Serializable{
    public long id;
    public String from;
    public String name;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject != null){
            // getJSONObject throws JSONException when "city" is missing, so the fields remain
            // unset.
            JSONObject obj = jsonObject.getJSONObject("city");
            id = obj.optLong("id");
            name = obj.optString("name");
            from = obj.optString("from");
        }
    }
}
