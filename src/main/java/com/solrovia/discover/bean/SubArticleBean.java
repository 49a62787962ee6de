/*
 * One article listed under a subscription card, parsed from a JSON object; a null object leaves
 * every field as it was. The keys differ from the field names: for example, articlename fills
 * articleTitle and articleimgurls fills articleImgUrl.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubArticleBean implements Serializable {

	public String detailUrl ;	
	public int articleId;
	public String articleTitle;
	public String articleImgUrl ;
	public String articleSummary ;
	public long commentCount ;
	public long viewNum ;
	public String publishTime ;
	public String author ;
	public int index ;
	public String recommendurl ;
	public String commenturl ;

	public void initDataFromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			this.articleId = obj.optInt("articleId");
			this.articleTitle = obj.optString("articlename");
			this.articleImgUrl = obj.optString("articleimgurls") ;
			this.detailUrl = obj.optString("detailurl") ;		
			this.articleSummary = obj.optString("summary") ;
			// viewNum and commentCount are long fields, but they are read with optInt, so they
			// only ever hold int-range values.
			this.viewNum = obj.optInt("viewnum") ;
			this.commentCount = obj.optInt("commentcount") ;
			this.publishTime = obj.optString("publishtime") ;
			this.author = obj.optString("author") ;
			this.index = obj.optInt("index") ;
			this.recommendurl = obj.optString("recommendurl") ;
			this.commenturl = obj.optString("commenturl") ;
		}
	}
}
