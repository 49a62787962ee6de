/*
 * Parses a tab's banner and news list, dropping any items that have no matching view creator.
 */
package com.solrovia.discover.bean;

import com.solrovia.discover.creator.CreatorEmpty;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.discover.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverPlusBean implements Serializable{
    public String name ;
    public int placeId;
    public String callback;
    public BannerBean mBannerBean;
    public String mBannerBeanData = "";
    public List<NewsPlusBean> mNewsBean;
    /**
     * Static, so it is shared by all instances and holds the raw list length from the latest
     * parse.
     */
    public static int refreshNum = 0;

    /**
     * All exceptions are caught and printed, so a failure can leave fields partly updated.
     */
    public void initDataFromJson(JSONObject jsonObject) {
        try {
            if(jsonObject != null){
                name =jsonObject.optString("name");
                placeId = jsonObject.optInt("placeid");
                callback = jsonObject.optString("callback");
                JSONObject json = jsonObject.optJSONObject("banner");
                if (json != null) {
                    mBannerBean = new BannerBean();
                    mBannerBean.initDataFromJson(json);
                    // Keeps the raw banner JSON text; it stays "" when no banner is present.
                    mBannerBeanData = json.toString();
                }
                JSONArray array = jsonObject.optJSONArray("list");
                if(array != null){
                    if(mNewsBean == null){
                        mNewsBean = new ArrayList<>();
                    }
                    mNewsBean.clear();
                    // Counted before filtering, so skipped items are included. Example: 10 entries
                    // with 2 lacking a creator give refreshNum 10 and 8 items in mNewsBean.
                    refreshNum = array.length();
                    for(int i = 0; i < array.length(); i++){
                        NewsPlusBean newsBean = new NewsPlusBean();
                        newsBean.initDataFromJson(array.getJSONObject(i));
                        newsBean.placeId = this.placeId;
                        newsBean.tabName = this.name;
                        newsBean.isNoPicture = UpOrDownUtils.isOpenNoPictureType();
                        newsBean.isShowPicture = false;
                        if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD) {
                            // Ad items get a show type of at least
                            // DISCOVER_CARD_SHOW_TYPE_AD_BANNER; larger values are kept.
                            if (newsBean.showType < NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_AD_BANNER) {
                                newsBean.showType = NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_AD_BANNER;
                            }
                        }
                        // 跳过没有对应视图的条目
                        if (Utils.getCreatorByViewType(newsBean.type, true) instanceof CreatorEmpty) {
                            continue;
                        }
                        mNewsBean.add(newsBean);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
