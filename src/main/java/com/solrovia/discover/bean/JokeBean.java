/*
 * Joke list parsed from JSON, with its callback and time strings.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 趣味段子
 */
public class JokeBean implements Serializable {

    public String callback;
    public String nowTime;
    public List<JokeDetailBean> jokeDetailBeanList = new ArrayList<>();

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        // The list is cleared even when the object is null, so null input empties the list but
        // keeps callback and nowTime.
        jokeDetailBeanList.clear();
        if(jsonObject != null){
            // Keys "Callback" and "Contents" are capitalised, while "nowTime" is not.
            callback = jsonObject.optString("Callback");
            nowTime = jsonObject.optString("nowTime");
            JSONArray jsonArray = jsonObject.optJSONArray("Contents");
            if (jsonArray != null) {
                for (int i =0; i < jsonArray.length(); i++) {
                    JokeDetailBean jokeDetailBean = new JokeDetailBean();
                    // A non-object element throws and leaves the list partly filled.
                    jokeDetailBean.initDataFromJson(jsonArray.getJSONObject(i));
                    jokeDetailBeanList.add(jokeDetailBean);
                }
            }
        }
    }
}
