/*
 * Lists the signed-in user's praises, fetched page by page through AccountBusiness.getPraise. Each
 * page's JSON is parsed into one shared PraiseBean, appended to the list and passed to the
 * fragment's listener. The bean's callback value is kept and sent with the next request until the
 * server returns none or "0", and a refresh clears it. Rows reuse the comment detail layout with
 * its reply button hidden, and a tap opens the news details screen with the row's article id and
 * the bean's URLs.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.PraiseBean;
import com.solrovia.account.bean.PraiseInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.PraiseRequestor;
import com.solrovia.account.fragment.LikedFragment;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.userinfo.UserData;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseAdapter extends AbsListViewAdapter<PraiseInfo, Object>
        implements View.OnClickListener {
    public static final int FROM_ACCOUNT_LIKED = 3;//来自个人中心点赞新闻详情页
    private LinearLayout mLoadingPage;
    private Context mContext;
    /**
     * Continuation value from the last response, sent with the next request; null asks for the
     * first page.
     */
    private String myCallback = null;
    private String myReddigg = null;
    /**
     * Reused for every response, so the detailurl and recommendurl read on a click come from the
     * most recent page.
     */
    private PraiseBean mPraiseBean;
    private int mMessageCount;
    private LikedFragment.OnPraiseListener mOnPraiseListener;

    public PraiseAdapter(Context context, ListView listView, String tag, LikedFragment.OnPraiseListener onPraiseListener) {
        super(context, listView, tag);
        mContext = context;
        mPraiseBean = new PraiseBean();
        mOnPraiseListener = onPraiseListener;
        // Page size sent to the server: 100 plus the stored "message_liked" value, so with nothing
        // stored it is 150.
        mMessageCount = 100 + (PreferenceUtil.getInteger(mContext, "message_liked", 50));
    }

    @Override
    protected void changeRequestStatus(int requestStatus) {
        super.changeRequestStatus(requestStatus);
        // STATUS_EMPTY shows the empty text, and only once a load view exists.
        if (requestStatus == STATUS_EMPTY) {
            if (mLoadView != null) {
                mLoadView.showCommentPraiseEmpty(mContext.getString(R.string.no_comment_praise));
            }

        }
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        MoboEvent.onEvent(mContext, "100414");
        PraiseInfo praise = getItem(position);
        // articleid must parse as a decimal integer, or parseInt throws before the activity
        // starts.
        MoboAnalyticsEvent.onEvent(mContext, 100414, "100414", 0,
                100414, "100414", Integer.parseInt(praise.articleid), SystemVal.cuid, null);
        Intent intent = new Intent(NEWSDETAILS);
        Bundle bundle = new Bundle();
        bundle.putString("articleid", praise.articleid);
        bundle.putString("detailurl", mPraiseBean.detailurl);
        bundle.putInt("startSource", FROM_ACCOUNT_LIKED);
        // Appends the row's id to the bean's URL, so "…?x=1" becomes "…?x=1&articleId=42" for
        // article 42.
        bundle.putString("recommendurl", mPraiseBean.recommendurl + "&articleId=" + praise.articleid);
        bundle.putInt("resourcetype", praise.resourceType);
        intent.putExtras(bundle);
        // Limits the intent to this app's package so only its own activity can answer the action.
        intent.setPackage(CommonLib.mCtx.getPackageName());
        mContext.startActivity(intent);
    }

    @Override
    protected void doRequest(String lastId) {
        super.doRequest(lastId);
        // Read per account from preferences under the account name plus "PRAISE"; "0" is sent when
        // no one is signed in.
        if (SessionManage.getSessionUserInfo() != null)
            myReddigg = PreferenceUtil.getString(mContext, SessionManage.getSessionUserInfo().account + "PRAISE");
        else
            myReddigg = "0";
        AccountBusiness.getInstance().getPraise(mContext, myCallback, myReddigg, mMessageCount, new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String method) {
                try {
                    JSONObject result = ((PraiseRequestor) requestor).getResultJson();
                    mPraiseBean.initDataFromJson(result);
                    // An empty or "0" callback ends paging, so myCallback goes back to null and
                    // true is passed to appendData; otherwise the callback is kept for the next
                    // page and false is passed.
                    if (StringUtil.isNullOrEmpty(mPraiseBean.callback) || "0".equals(mPraiseBean.callback)) {
                        myCallback = null;
                        appendData(mPraiseBean.praiseInfoList, true, 0, true);
                    } else {
                        myCallback = mPraiseBean.callback;
                        appendData(mPraiseBean.praiseInfoList, false, 0, true);
                    }
                    // A positive count is saved in preferences as "message_liked_read".
                    if (mPraiseBean != null && mPraiseBean.count > 0) {
                        //设置最新消息
                        PreferenceUtil.putInteger(mContext, "message_liked_read", mPraiseBean.count);
                    }
                    mOnPraiseListener.onPraise(mPraiseBean);
                } catch (JSONException e) {
                    // A parse failure only logs: nothing is appended, the listener is not called
                    // and no error state is set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode, String errorMessage) {
                // A network or server failure goes to the base adapter's error handling;
                // myCallback and the shared bean are left unchanged.
                notifyRequestError();
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.comment_detail_item, null);
            holder = new ViewHolder();
            holder.replyAvator = (ImageView) convertView.findViewById(R.id.reply_avator);
            holder.replyNickname = (TextView) convertView.findViewById(R.id.reply_nickname);
            holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
            holder.commentReply = (Button) convertView.findViewById(R.id.comment_reply);
            holder.replyComment = (TextView) convertView.findViewById(R.id.reply_comment);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, recycled rows included, because this list offers no reply.
        holder.commentReply.setVisibility(View.GONE);//已赞除去回复
        setViewContent(holder, getItem(position), position);
        return convertView;
    }

    @Override
    protected void setViewContent(Object holder0, PraiseInfo bean, int position) {
        // A holder that is not this class's ViewHolder is ignored, leaving the row as it was.
        if (holder0 instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holder0;
            // The top line shows the signed-in user, falling back to the account name when the
            // nickname is empty. With no session the field is left as it was.
            if (SessionManage.getSessionUserInfo() != null && !TextUtils.isEmpty(SessionManage.getSessionUserInfo().nick)) {
                holder.nickname.setText(SessionManage.getSessionUserInfo().nick);
            } else if (SessionManage.getSessionUserInfo() != null) {
                holder.nickname.setText(SessionManage.getSessionUserInfo().account);
            }
            holder.comment.setText(EmojiParser.demojizedText(bean.comment));
            holder.time.setText(bean.time);
            holder.replyNickname.setText(bean.replynickname);
            holder.replyTime.setText(bean.replytime);
            UserData.setHeaderImg(holder.replyAvator, bean.replyavator);
            // replyComment always shows the fixed liked label rather than text from the bean.
            holder.replyComment.setText(R.string.liked_string);
        }
    }

    /**
     * Returns null; rows are built in getView instead.
     */
    @Override
    protected View createItem(Object item) {
        return null;
    }

    @Override
    protected View createItem(int position) {
        return null;
    }

    @Override
    protected Object initHolder(View view) {
        return null;
    }

    @Override
    public int getCount() {
        // A list not yet created counts as empty.
        return (mBeanList == null) ? 0 : mBeanList.size();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void doRefreshRequest() {
        // Both resets happen before super, so the next request starts from the first page with an
        // empty shared list.
        myCallback = null;
        mPraiseBean.praiseInfoList.clear();
        super.doRefreshRequest();
    }

    /**
     * Caches the row views of comment_detail_item so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView replyAvator;
        public TextView replyNickname;
        public TextView replyTime;
        public Button commentReply;
        public TextView replyComment;
        public TextView comment;
        public TextView time;
        public TextView nickname;
    }

    /**
     * Intent action for the news details screen, delivered within this app's package.
     */
    private static final String NEWSDETAILS = "com.solrovia.toutiaonews.NewsDetailPlusActivity";
}
