/*
 * Holds one splash screen's data, filled from a server JSON object by initDataFromJson.
 */
package com.solrovia.mobonews.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动画面bean
 * 
 */
public class SplashBean {
	public int id;
	public String name;// 启动画面名
	public String imgUrl;// 启动画面图片下载地址
	public String detailUrl;// 跳转详情地址
	public Long begintime;// 有效期始-单位毫秒
	public Long endtime;// 有效期止-单位毫秒
	public int duration;// 展现时长----单位毫秒
	public String summary;// 启动画面描述
	public int placeId;

	/**
	 * The opt getters never throw for a missing key: absent numbers become 0 and absent strings
	 * become empty, so begintime and endtime are never null. placeId reads the lowercase key
	 * placeid.
	 */
	public void initDataFromJson(JSONObject jsonObject) throws JSONException {
		id = jsonObject.optInt("id");
		name = jsonObject.optString("name");
		imgUrl = jsonObject.optString("imgUrl");
		detailUrl = jsonObject.optString("detailUrl");
		begintime = jsonObject.optLong("begintime");
		endtime = jsonObject.optLong("endtime");
		duration = jsonObject.optInt("duration");
		summary = jsonObject.optString("summary");
		placeId = jsonObject.optInt("placeid");
	}
}
