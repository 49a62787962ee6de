package com.solrovia.discover.bean;

import com.solrovia.cardsmodule.bean.CardsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One discover tab with two content lists, chosen by layout: mNewsBean for the standard layout and
 * mCardsBean for the personalised one.
 */
public class DiscoverBean implements Serializable {
    public String name;
    public int showType;
    //个性化排版数据
    public List<CardsBean> mCardsBean;
    //标准排版数据
    public List<NewsBean> mNewsBean;

    public String callback = null;

    /**
     * Both lists are created here, so neither is null after construction.
     */
    public DiscoverBean() {
        mCardsBean = new ArrayList<>();
        mNewsBean = new ArrayList<>();
    }
    public int placeId;

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        name = jsonObject.optString("name");
        // placeId is read before the news loop so that each NewsBean can be stamped with it.
        showType =jsonObject.optInt("showtype");
        placeId = jsonObject.optInt("placeid");
        // optString yields "" when the key is absent, replacing the null default.
        callback = jsonObject.optString("callback");
        JSONArray array = jsonObject.optJSONArray("news");
        // Both loops append without clearing; a non-object element throws JSONException and stops
        // parsing midway.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                NewsBean bean = new NewsBean();
                bean.initDataFromJson(array.getJSONObject(i));
                    bean.placeId = this.placeId;
                    bean.tabName = this.name;
                    mNewsBean.add(bean);
            }
        }
        JSONArray array2 = jsonObject.optJSONArray("plist");
        if (array2 != null) {
            for (int i = 0; i < array2.length(); i++) {
                CardsBean bean = new CardsBean();
                bean.initDataFromJson(array2.getJSONObject(i));
                mCardsBean.add(bean);
            }
        }
    }
}
