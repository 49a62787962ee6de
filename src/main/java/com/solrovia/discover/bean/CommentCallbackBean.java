/*
 * Builds CommentBean and ReplyBean objects from JSON using strict getters.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCallbackBean implements Serializable{
    public String callback;

    public List<CommentBean> commentBeanList = new ArrayList<>();
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
       if(jsonObject != null){
           // Each call appends at most one comment. Any missing key throws JSONException before
           // the add, so the list is unchanged on failure.
           CommentBean commentBean = new CommentBean();
           commentBean.commentid = jsonObject.getInt("commentid");
           commentBean.time = jsonObject.getString("time");
           commentBean.articleid = jsonObject.getInt("articleid");
           commentBean.nickname = jsonObject.getString("nickname");
           // Without a "replies" key the comment keeps its empty reply list.
           if(jsonObject.has("replies")){
               commentBean.replies = initDataOfReplies(jsonObject.getJSONArray("replies"));
           }
           commentBean.userid = jsonObject.getInt("userid");
           commentBean.down = jsonObject.getInt("down");
           commentBean.upordown = jsonObject.getInt("upordown");
           commentBean.comment = jsonObject.getString("comment");
           commentBean.replycount = jsonObject.getInt("replycount");
           commentBean.up = jsonObject.getInt("up");
           commentBean.profile = jsonObject.getString("profile");
           commentBean.hiddenFloor = false;

           commentBeanList.add(commentBean);
       }


    }

    /**
     * Builds replies in array order; a null array gives an empty list.
     */
    public List<ReplyBean> initDataOfReplies(JSONArray jsonArray) throws JSONException {

        List<ReplyBean> replies=new ArrayList<>();
        if(jsonArray != null){

            for(int i = 0; i < jsonArray.length(); i++){
                ReplyBean replyBean = new ReplyBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                replyBean.commentid = jsonObject.getInt("commentid");
                replyBean.time = jsonObject.getString("time");
                replyBean.articleid = jsonObject.getInt("articleid");
                replyBean.nickname = jsonObject.getString("nickname");
                replyBean.down = jsonObject.getInt("down");
                replyBean.comment = jsonObject.getString("comment");
                replyBean.replycount = jsonObject.getInt("replycount");
                replyBean.up = jsonObject.getInt("up");
                replyBean.profile = jsonObject.getString("profile");
                // Floor numbers are 1-based by position; for example the third reply gets floorNum
                // 3.
                replyBean.floorNum = i + 1;


                replies.add(replyBean);
            }
        }
        // If any element lacks a key, the exception propagates and the partial list is discarded.
        return replies;
    }

}
