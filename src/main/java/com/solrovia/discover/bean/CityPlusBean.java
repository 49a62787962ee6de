/*
 * Parses the "data" array into a list of City objects.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPlusBean implements Serializable{
    public List<City> mCitysBean;
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                // The list is created on first use and cleared on each parse, so the result
                // replaces earlier data. Without "data", the old list, or null, is kept.
                if (mCitysBean == null) {
                    mCitysBean = new ArrayList<>();
                }
                mCitysBean.clear();
                for (int i = 0; i < array.length(); i++) {
                    City cityBean = new City();
                    // A non-object element throws and leaves the list partly filled.
                    cityBean.initDataFromJson(array.getJSONObject(i));
                    mCitysBean.add(cityBean);
                }
            }
        }
    }
}
