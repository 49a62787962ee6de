/*
 * Banner group parsed from JSON, holding a list of banner details.
 */
package com.solrovia.discover.bean;

import com.solrovia.discover.util.UpOrDownUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerBean implements Serializable {
    public static final int BANNER_IS_TOP = 1;
    public static final int BANNER_REFRESH = 0;
    public int bannerid ;
    public int typeid ;
    public int istop ;

    public List<BannerDetailBean> bannerDetailBeansList = new ArrayList<>();

    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        bannerid = jsonObject.optInt("bannerid");
        typeid = jsonObject.optInt("typeid");
        istop = jsonObject.optInt("istop");
        // Entries are appended without clearing, so repeated calls accumulate. A missing array
        // leaves the list as it is.
        JSONArray asArray = jsonObject.optJSONArray("bannerdataillist");
        if (asArray != null) {
            for (int i = 0; i < asArray.length(); i++) {
                BannerDetailBean bannerDetailBean = new BannerDetailBean();
                bannerDetailBean.initDataFromJson(asArray.optJSONObject(i));
                // The no-picture flag is read from the global setting at parse time, not from the
                // JSON.
                bannerDetailBean.isNoPicture = UpOrDownUtils.isOpenNoPictureType();
                bannerDetailBeansList.add(bannerDetailBean);
            }

        }

    }
}
