/*
 * Holds the full detail of one article: counters, texts, vote and favourite state, photos, tags
 * and the attached subscription. The constructor builds photoList and subscription up front, so
 * initDataFromJson can fill them without null checks, while the tag list is created lazily. Nested
 * arrays and the wechatdata object are handed, element by element, to the PhotoBean, TagsBean and
 * SubscriptionBean parsers.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailBean implements Serializable {

	public int id;
	public String title;
	public String time;
	public String author;
	public String content;
	public String profile;
	public String linkurl;
	public String disclaimer;
	public int readNum;
	public int upCount;
	public int downCount;
	public int commentcount;
	public int upordown; // 0未点击 1点过赞 2点过踩
	public int collection; //是否收藏 0收藏 1未收藏
	public SubscriptionBean subscription;
	public List<PhotoBean> photoList;
	public List<TagsBean> mTagBean;

	/**
	 * These name the values of upordown and match the codes given in that field's comment.
	 */
	public static final int UNUPORDOWN = 0;
	public static final int HAVEUP = 1;
	public static final int HAVEDOWN = 2;

	public NewsDetailBean() {
		super();
		photoList = new ArrayList<PhotoBean>();
		subscription = new SubscriptionBean();
		this.readNum = 0;

	}

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.id = jsonObject.optInt("articleid");
			this.title = jsonObject.optString("title");
			this.author = jsonObject.optString("author");
			this.time = jsonObject.optString("time");
			this.content = jsonObject.optString("content");
			this.upCount = jsonObject.optInt("up");
			this.downCount = jsonObject.optInt("down");
			this.upordown = jsonObject.optInt("upordown");
			this.commentcount = jsonObject.optInt("commentcount");
			this.profile = jsonObject.optString("profile");
			this.collection = jsonObject.optInt("collection");
			this.readNum = jsonObject.optInt("readnum");
			this.linkurl = jsonObject.optString("linkurl");
			this.disclaimer = jsonObject.optString("disclaimer");
			// photoList is never cleared here, so parsing twice into one bean appends the second
			// image list after the first.
			JSONArray array = jsonObject.optJSONArray("images");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					PhotoBean photoBean = new PhotoBean();
					photoBean.initDataFromJson(array.getJSONObject(i));
					photoList.add(photoBean);
				}
			}

			JSONArray tagArray = jsonObject.optJSONArray("tags");
			if (tagArray != null) {
				if (this.mTagBean == null) {
					this.mTagBean = new ArrayList<TagsBean>();
				}
				// Unlike photoList, tags are replaced: the list is reused but emptied before it is
				// refilled.
				this.mTagBean.clear();
				for (int i = 0; i < tagArray.length(); i++) {
					TagsBean tagBean = new TagsBean();
					tagBean.initDataFromJson(tagArray.getJSONObject(i));
					this.mTagBean.add(tagBean);
				}
			}

			JSONObject subJobj = jsonObject.optJSONObject("wechatdata");
			// Without wechatdata, the constructor's empty SubscriptionBean stays in place, so
			// subscription is never null after construction.
			if (subJobj != null) {
				subscription.initDataFromJson(subJobj);
			}
		}
	}

}
