/*
 * Carries one picture post made by a user, with its author and text. initDataFromJson reads
 * capitalized keys such as Id and ImgUrl, and missing keys give 0 or an empty string.
 */
package com.solrovia.discover.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人发图后的详情
 * 
 */
public class JokeDetailBean {

	public int id;
	public int articleId;
	public int flag;
	public int userId;
	public String downTime;
	public String imgUrl;
	public String userIcon;
	public String jokeContent;
	public String userNick;

	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		// There is no null check here, so a null argument throws NullPointerException.
		this.id =  jsonObject.optInt("Id");
		this.articleId =  jsonObject.optInt("ArticleId");
		this.flag =  jsonObject.optInt("Flag");
		this.userId =  jsonObject.optInt("UserId");
		this.downTime =  jsonObject.optString("DownTime");
		this.imgUrl =  jsonObject.optString("ImgUrl");
		this.userIcon =  jsonObject.optString("UserIcon");
		this.jokeContent =  jsonObject.optString("JokeContent");
		this.userNick =  jsonObject.optString("UserNick");
	}

}
