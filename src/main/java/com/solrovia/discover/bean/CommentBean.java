/*
 * One comment with its replies; this parse reads only four fields.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean implements Serializable {
    public String time;
    public int commentid ;
    public int articleid ;
    public String nickname ;
    public int userid ;
    public int down ;
    public int upordown ;
    public String comment ;
    public int replycount ;
    public int up ;
    public String profile ;
    public boolean hiddenFloor;
    /**
     * Starts empty so callers can iterate it without a null check.
     */
    public List<ReplyBean> replies = new ArrayList<>();


    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
       // Lenient reads: the remaining fields, including replies, stay at their defaults here and
       // are filled by CommentCallbackBean.
       commentid = jsonObject.optInt("commentid");
       time = jsonObject.optString("time");
       articleid = jsonObject.optInt("articleid");
       nickname = jsonObject.optString("nickname");
    }
}
