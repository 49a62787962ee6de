/*
 * Parses one page of comment replies from JSON into its header values and CommentInfo rows. The
 * context passed to the constructor is not kept.
 */
package com.solrovia.account.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of replies to the user's comments: the next cursor (callback, empty or "0" at the end),
 * how many are newer than the marker sent (count), the newest id (redcomment), and the detail and
 * recommend URLs that open an article.
 */
public class MessageBean {

	public String detailurl;
	public String recommendurl;
	public String callback;
	public String redcomment;
	public int count;
	public ArrayList<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();

	public MessageBean(Context context) {
	}

	public void initDataFromJson(JSONObject json) throws JSONException {
		detailurl = json.optString("detailurl");
		recommendurl = json.optString("recommendurl");
		callback = json.optString("callback");
		redcomment = json.optString("redcomment");
		count = json.optInt("count");
		// The list is replaced, not appended to, on each parse.
		commentInfoList = new ArrayList<CommentInfo>();
		// list is required. Its absence, or any row lacking articleid, throws JSONException and
		// leaves the header fields already set.
		JSONArray list = json.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			CommentInfo info = new CommentInfo();
			info.initDataFromJson(list.getJSONObject(i));
			commentInfoList.add(info);
		}
	}
}
