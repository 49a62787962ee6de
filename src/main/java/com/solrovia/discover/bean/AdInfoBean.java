package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad entry that delegates all parsing to an embedded NewsPlusBean.
 */
public class AdInfoBean extends AdBean {
    public NewsPlusBean adInfoBean = new NewsPlusBean() ;
    @Override
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        // A null object leaves the pre-created inner bean at its defaults.
        if (jsonObject != null) {
            adInfoBean.initDataFromJson(jsonObject);
        }
    }

}
