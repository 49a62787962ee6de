/*
 * Describes a subscription card in the feed: the subscription itself (name, icon, followers and
 * follow state) plus its featured article. When ismulti is 1, the card also gets a further list of
 * SubArticleBean entries from morelist. initDataFromJson reads all the flat fields before deciding
 * on the extra list, because that decision uses the freshly read isMulti.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubArticleCardBean implements Serializable {
	
	/**
	 * These are the values of isMulti; the field starts at 0, and a missing ismulti key also gives
	 * 0.
	 */
	public static final int IS_MULTI_EXTRA_NEWS = 1 ;
	public static final int NOT_IS_MULTI_EXTRA_NEWS = 0 ;
	
	public int id;
	public int articleId;
	public int articleType ;
	public String detailUrl ;
	public String articleTitle;
	public String articleImgUrl ;
	public long commentCount ;
	public long viewNum ;
	public String publishTime ;
	public int index ;
	public String subName ;
	public long followersNum ;
	public String headerImg ;
	public String summary ;
	public int isFollow ;
	public String time;
	public String recommendurl ;
	public int isMulti = NOT_IS_MULTI_EXTRA_NEWS ;
	public List<SubArticleBean> articleList ;
	public String lastUpdate ;
	public String commenturl ;

	public void initDataFromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			this.id = obj.optInt("id");
			this.subName = obj.optString("name") ;
			this.articleType = obj.optInt("articleType") ;
			// followersNum, viewNum and commentCount are longs read through optInt, so they carry
			// int-range values only.
			this.followersNum = obj.optInt("followersnum") ;
			this.headerImg = obj.optString("iconurl") ;
			this.summary = obj.optString("summary") ;
			this.isFollow = obj.optInt("isfollow") ;
			this.detailUrl = obj.optString("detailurl") ;
			this.articleId = obj.optInt("articleId");
			this.articleTitle = obj.optString("articlename");
			this.articleImgUrl = obj.optString("articleimgurls") ;
			this.viewNum = obj.optInt("viewnum") ;
			this.commentCount = obj.optInt("commentcount") ;
			this.publishTime = obj.optString("publishtime") ;
			this.index = obj.optInt("index") ;
			this.isMulti = obj.optInt("ismulti") ;
			this.recommendurl = obj.optString("recommendurl") ;
			this.commenturl = obj.optString("commenturl") ;
			// Both conditions are required. With isMulti at 0 or no morelist key, articleList is
			// left as it was, which is null on a fresh bean.
			if(this.isMulti == IS_MULTI_EXTRA_NEWS && obj.has("morelist")) {
				JSONArray array = obj.getJSONArray("morelist");
				if (array != null) {
					if (this.articleList == null) {
						this.articleList = new ArrayList<SubArticleBean>();
					}
					// The existing list is emptied before it is refilled, so repeated parses
					// replace entries rather than append them.
					this.articleList.clear();
					for (int i = 0; i < array.length(); i++) {
						SubArticleBean bean = new SubArticleBean();
						bean.initDataFromJson(array.getJSONObject(i));
						articleList.add(bean);
					}
				}
			}
		}
	}
}
