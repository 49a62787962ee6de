/*
 * City record that is either built from a name and pinyin or parsed from JSON with capitalised
 * keys.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable{
    private int id;
    public String name;
    private String pinyin;
    public String badiuCityCode;

    /**
     * Returns the pinyin field.
     */
    public String getPinyi() {
        return this.pinyin;
    }

    public String getName() {
        return this.name;
    }

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public City() {
    }

    public void initDataFromJson(JSONObject obj) throws JSONException {
        // A null object leaves existing fields untouched; missing keys become 0 or "".
        if (obj != null) {
            this.id = obj.optInt("Id");
            this.name = obj.optString("Name");
            this.badiuCityCode = obj.optString("BaiduCityCode");
            this.pinyin = obj.optString("PinYin");
        }
    }

}
