/*
 * Feeds a ListView with one article's comments, loaded page by page, and lets each row start a
 * reply or an up-vote. doRequest asks CommentBusiness for a page keyed by articleId, placeId,
 * index and the last callback token, parses it into a CommentCallbackBean and appends the
 * comments. A non-empty token is kept in myCallback for the next page, and an empty one resets it.
 * Tapping a row switches the shared EditText between the plain prompt and a reply to that comment
 * through reply_commentid and reply_userid. When the host activity reports a sent comment,
 * onComplete clears the rows and doRefreshRequest reloads from the first page.
 */
package com.solrovia.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.BaseConfigURL;
import com.solrovia.commonlib.ui.RoundImageViewByXfermode;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.CommentActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.CommentBean;
import com.solrovia.discover.bean.CommentCallbackBean;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.CommentBusiness;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.floor.FloorView;
import com.solrovia.discover.floor.SubComments;
import com.solrovia.discover.floor.SubFloorFactory;
import com.solrovia.discover.requestor.CommentRequestor;
import com.solrovia.discover.requestor.NewsCommentUpOrDownRequestor;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the host activity so it is told when a comment has been sent.
 */
public class CommentAdapter extends AbsListViewAdapter<CommentBean, Object>
        implements NewsDetailPlusActivity.OnSendCompleteListener {
    /**
     * 楼层 、 padding
     */
    private final static int FLOOR = 4, PADDING = 5;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Parsed result of the latest page. It is replaced on each successful response, emptied on
     * refresh, and null until the first success.
     */
    private CommentCallbackBean commentCallbackBean;

    /**
     * News item given to the second constructor. When it is not null, it supplies placeId, index
     * and articleId.
     */
    private NewsPlusBean mNewsPlusBean;

    /**
     * Placeholder hidden once a page loads inside CommentActivity. Only the second constructor
     * sets it.
     */
    private RelativeLayout mBlankLayout;

    /**
     * 裸新闻
     */
    private NewsBean mNewsBean;
    /**
     * 同步返回值
     */
    private String myCallback = null;

    /**
     * 评论id
     */
    public String reply_commentid;

    /**
     * 点击评论人id
     */
    public int reply_userid;

    /**
     * placeId, index and articleId are copied from whichever news bean the constructor receives
     * and stay 0 when it is null. All three go into every comment and up-vote request.
     */
    private int placeId = 0;
    /**
     * 标题在列表中的索引
     */
    private int index = 0;
    /**
     * 文章id
     */
    private int articleId = 0;

    private ListView mListView;
    private EditText mEditText;
    private boolean mIsFromConnect = false;
    /**
     * Set by setFromPhotos. It makes placeholder rows keep their space (INVISIBLE) instead of
     * collapsing (GONE).
     */
    private boolean mIsFromPhotos = false;
    private InputMethodManager inputMethodManager;
    /**
     * In onDataItemClick these two bars are shown opposite each other: mEditLayout while the
     * keyboard is closed, mSendLayout while a reply is being typed.
     */
    private RelativeLayout mEditLayout;
    private RelativeLayout mSendLayout;

    /**
     * 评论是否滚动到底部
     */
    public boolean isScroolToBottom = false;

    /**
     * The host's concrete type decides how the listener is registered, how the list scrolls after
     * a refresh, and whether the load-complete callback runs.
     */
    private Activity mActivity;

    /**
     * 刷新获取最新
     */
    private boolean isRefresh;


    /**
     * Called without a null check after each successful load in CommentActivity, so it must be set
     * before the first response arrives there.
     */
    private OnDataLoadingComplete mOnDataLoadingComplete;

    /**
     * The host must be a NewsDetailPlusActivity, because it is cast to that type to register the
     * send-complete listener.
     */
    public CommentAdapter(Context context, ListView listView, String url,
                          NewsBean bean, EditText editText,
                          InputMethodManager inputMethodManager,
                          RelativeLayout layout, RelativeLayout relativeLayout,
                          Activity activity) {
        super(context, listView, BaseConfigURL.getCommentUrl());
        this.mContext = context;
        this.mListView = listView;
        this.mNewsBean = bean;
        this.mEditText = editText;
        this.inputMethodManager = inputMethodManager;
        this.mEditLayout = layout;
        this.mSendLayout = relativeLayout;
        this.mActivity = activity;
        ((NewsDetailPlusActivity) mActivity).setOnSendCompleteListener(this);
        if (mNewsBean != null) {
            this.placeId = mNewsBean.placeId;
            this.index = mNewsBean.index;
            this.articleId = mNewsBean.id;
        }
    }

    /**
     * The host may be a CommentActivity or a NewsDetailPlusActivity. Any other type fails the cast
     * in the else branch.
     */
    public CommentAdapter(Context context, ListView listView,
                          NewsPlusBean bean, EditText editText,
                          InputMethodManager inputMethodManager,
                          RelativeLayout layout, RelativeLayout relativeLayout,
                          RelativeLayout blankLayout, Activity activity,
                          boolean isFromConnect) {
        super(context, listView, BaseConfigURL.getCommentUrl());
        this.mContext = context;
        this.mIsFromConnect = isFromConnect;
        this.mListView = listView;
        this.mNewsPlusBean = bean;
        this.mEditText = editText;
        this.inputMethodManager = inputMethodManager;
        this.mEditLayout = layout;
        this.mSendLayout = relativeLayout;
        this.mActivity = activity;
        this.mBlankLayout = blankLayout;
        if (mActivity instanceof CommentActivity) {
            ((CommentActivity) mActivity).setOnSendCompleteListener(this);
        } else {
            ((NewsDetailPlusActivity) mActivity).setOnSendCompleteListener(this);
        }
        if (mNewsPlusBean != null) {
            this.placeId = mNewsPlusBean.placeId;
            this.index = mNewsPlusBean.index;
            this.articleId = mNewsPlusBean.id;
        }
    }

    /**
     * The base request runs first. CommentBusiness is then asked for the comments after the
     * current myCallback token, which is null after a refresh.
     */
    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        CommentBusiness.getDiscoverData(mContext, String.valueOf(articleId),
                placeId, index, myCallback, new AbstractRequestor.OnRequestListener() {

                    @Override
                    public void onSuccess(AbstractRequestor requestor, String result) {
                        if (requestor != null) {
                            if (requestor instanceof CommentRequestor) {
                                // Reads the JSON already parsed by the requestor rather than the
                                // raw result string.
                                JSONObject jsonObject = ((CommentRequestor) requestor)
                                        .getMyResultJson();
                                try {
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("comments");
                                    // A new bean is made per page, so its list holds only this
                                    // page's comments when it reaches appendData.
                                    commentCallbackBean = new CommentCallbackBean();
                                    commentCallbackBean.callback = jsonObject.getString("callback");

                                    // If the server returns no comments and the list is still
                                    // empty, one blank CommentBean is added. It has no nickname,
                                    // so setViewContent draws it with the rly_comment layout.
                                    // commentIsNull records this case for the scroll check.
                                    if (jsonArray.length() <= 0 && mBeanList.size() <= 0) {
                                        CommentBean bean = new CommentBean();
                                        commentCallbackBean.commentBeanList.add(bean);
                                        setconmentisNull(true);
                                    } else {
                                        setconmentisNull(false);
                                    }

                                    // Each comment object is passed to initDataFromJson on the
                                    // same page bean.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        commentCallbackBean.initDataFromJson(json);
                                    }
                                    if (commentCallbackBean != null) {
                                        // An empty token resets myCallback and passes true as
                                        // appendData's second argument. A non-empty token is
                                        // stored for the next doRequest, and false is passed
                                        // instead.
                                        if (StringUtil.isNullOrEmpty(commentCallbackBean.callback)) {
                                            myCallback = null;
                                            appendData(
                                                    commentCallbackBean.commentBeanList,
                                                    true, 0, true);
                                        } else {
                                            myCallback = commentCallbackBean.callback;
                                            appendData(
                                                    commentCallbackBean.commentBeanList,
                                                    false, 0, true);
                                        }

                                        // After a refresh, CommentActivity scrolls smoothly to the
                                        // top, while the detail page jumps to list position 2.
                                        // Clearing isRefresh stops later pages from scrolling.
                                        if (isRefresh) {
                                            if (mActivity instanceof CommentActivity) {
                                                mListView
                                                        .smoothScrollToPosition(0);
                                            } else {
                                                mListView.setSelection(2);
                                            }
                                            isRefresh = false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // This runs even when the requestor is not a CommentRequestor or parsing
                        // failed: the input bar replaces the placeholder and the listener is
                        // notified.
                        if (mActivity instanceof CommentActivity) {
                            mEditLayout.setVisibility(View.VISIBLE);
                            mBlankLayout.setVisibility(View.GONE);
                            mOnDataLoadingComplete.onSuccess();
                        }

                    }

                    // A failed load hands a one-item list holding a blank bean to
                    // releaseDisconnect.
                    @Override
                    public void onFailed(AbstractRequestor requestor, int errorCode, String errorMsg) {
                        CommentBean bean = new CommentBean();
                        List<CommentBean> beans = new ArrayList<CommentBean>();
                        beans.add(bean);
                        releaseDisconnect(beans);
                    }
                });
    }

    @Override
    protected void onDataItemClick(View convertView, int position) {
        super.onDataItemClick(convertView, position);
        CommentBean bean = mBeanList.get(position);
        // If the keyboard is active for the edit box, the tap cancels reply mode. Focus and
        // keyboard are dropped, the plain prompt returns, the reply target is cleared (null id,
        // user 0), and the idle bar is shown again.
        if (inputMethodManager.isActive(mEditText)) {
            mEditText.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            mEditText.setHint(mContext.getString(R.string.comment_write));
            reply_commentid = null;
            reply_userid = 0;
            mEditLayout.setVisibility(View.VISIBLE);
            mSendLayout.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the tapped comment becomes the reply target and the keyboard is toggled
            // open. The hint names the author, falling back to the plain prompt when the nickname
            // is empty, as it is for the placeholder bean.
            reply_commentid = String.valueOf(bean.commentid);
            reply_userid = bean.userid;
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (StringUtil.isNullOrEmpty(mBeanList.get(position).nickname)) {
                mEditText.setHint(mContext.getString(R.string.comment_write));
            } else {
                mEditText.setHint(mContext.getString(R.string.comment_call_user, mBeanList.get(position).nickname));
            }
            mEditText.requestFocus();
            mEditLayout.setVisibility(View.INVISIBLE);
            mSendLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getCount() {
        // Returns 0 when there is no list. The blank placeholder bean counts as one row.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    /**
     * getView below inflates and binds rows itself, so these base hooks return null.
     */
    @Override
    protected View createItem(int position) {
        return null;
    }

    @Override
    protected Object initHolder(View convertView) {
        return null;
    }

    /**
     * For a new row, comment_item is inflated and its CommentHolder is stored as the tag. A
     * recycled row is rebound through the stored tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentBean bean = mBeanList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.comment_item, null);
            CommentHolder holder = initCommentHolder(convertView);
            setViewContent(holder, bean, position);
            convertView.setTag(holder);
        } else {
            setViewContent(convertView.getTag(), bean, position);
        }
        return convertView;
    }

    @Override
    protected View createItem(Object item) {
        return null;
    }

    @Override
    protected void setViewContent(Object holder, CommentBean bean, int position) {
        // Rows whose tag is not a CommentHolder are left unchanged.
        if (bean == null || !(holder instanceof CommentHolder)) {
            return;
        }
        CommentHolder mcommentHolder = (CommentHolder) holder;
        // A bean without a nickname hides the comment layout and shows rly_comment instead.
        if (StringUtil.isNullOrEmpty(bean.nickname)) {
            if (mIsFromPhotos) {
                mcommentHolder.rly_layout.setVisibility(View.INVISIBLE);
            } else {
                mcommentHolder.rly_layout.setVisibility(View.GONE);
            }
            mcommentHolder.rly_comment.setVisibility(View.VISIBLE);
        } else {
            mcommentHolder.rly_layout.setVisibility(View.VISIBLE);
            mcommentHolder.rly_comment.setVisibility(View.GONE);

            mcommentHolder.tv_commment_user.setText(bean.nickname);
            mcommentHolder.tv_time.setText(bean.time);
            mcommentHolder.tv_comment_replycount.setText(String.valueOf(bean.up));
            String decodeString = EmojiParser.demojizedText(bean.comment);

            mcommentHolder.tv_comment_content.setText(decodeString);
            if (StringUtil.isNullOrEmpty(bean.profile)) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.default_image,
                        mcommentHolder.image_comment_user_icon);

            } else {
                ImageLoader.getInstance().displayImage(bean.profile, mcommentHolder.image_comment_user_icon);
            }

            // upordown becomes 1 after an up-vote succeeds (see below), and that value selects the
            // up_after icon.
            if(bean.upordown == 1){
                mcommentHolder.image_comment_up
                        .setImageResource(R.drawable.up_after);
            }else{
                mcommentHolder.image_comment_up
                        .setImageResource(R.drawable.up_before);
            }

            // A new listener is attached on every bind, so a recycled row always acts on the bean
            // it currently shows.
            mcommentHolder.rly_comment_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1, the same value written to upordown once the request succeeds.
                    DiscoverBusiness.upOrDownNewsComment(mContext,
                            String.valueOf(articleId), placeId, index,
                            String.valueOf(bean.commentid), bean.userid, 1,
                            new AbstractRequestor.OnRequestListener() {

                                @Override
                                public void onSuccess(AbstractRequestor requestor, String result) {
                                    if (!StringUtil.isNullOrEmpty(result)) {
                                        ToastUtil.showToast(mContext, result);
                                    }
                                    MoboEvent.onEvent(mContext, "100233");
                                    MoboAnalyticsEvent.onEvent(mContext, 100233, "100233", 0, 100233, "100233", bean == null ? 0
                                            : bean.articleid,
                                            SystemVal.cuid, null);
                                    // Only a first up-vote redraws the row. The count is shown as
                                    // up + 1 before bean.up is incremented, so with up = 4 the
                                    // text reads 5 and up becomes 5. A repeat still increments
                                    // bean.up, and the new count only appears on the next bind.
                                    if (bean.upordown == 0) {
                                        mcommentHolder.image_comment_up
                                                .setImageResource(R.drawable.up_after);
                                        mcommentHolder.tv_comment_replycount
                                                .setText(String
                                                        .valueOf(bean.up + 1));
                                    }
                                    bean.upordown = 1;
                                    bean.up++;
                                    // The cast assumes the up-vote requestor. The userName and msg
                                    // it returns are broadcast as COMMENT_UP_CLICK together with
                                    // the article id.
                                    JSONObject json = ((NewsCommentUpOrDownRequestor) requestor).getMyResultJson();
                                    if (json != null) {
                                        String nickName = json.optString("userName");
                                        String content = json.optString("msg");
                                        Intent intent = new Intent();
                                        intent.putExtra("nickName", nickName);
                                        intent.putExtra("comment", content);
                                        intent.putExtra("articleId", articleId);
                                        SystemEvent.fireEvent(SystemEventConst.COMMENT_UP_CLICK, intent);
                                    }
                                }

                                @Override
                                public void onFailed(AbstractRequestor requestor, int errorCode, String errorMsg) {
                                    if (!StringUtil.isNullOrEmpty(errorMsg)) {
                                        ToastUtil.showToast(mContext, errorMsg);
                                    }
                                }
                            });

                }
            });

            // Rows with replies get a newly built floor view, and any old floor views are removed
            // first. Rows without replies hide the floor area, so a recycled row never shows the
            // previous bean's replies.
            ViewGroup viewGroup = null;
            if (bean.replies != null && bean.replies.size() > 0) {
                viewGroup = addComment(bean);
            }
            if (viewGroup != null) {
                mcommentHolder.lly_floor_layout.removeAllViews();
                mcommentHolder.lly_floor_layout.addView(viewGroup);
                mcommentHolder.lly_floor_layout.setVisibility(View.VISIBLE);

            } else {
                mcommentHolder.lly_floor_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Placeholder rows bound after this call stay INVISIBLE instead of GONE. Nothing resets the
     * flag.
     */
    public void setFromPhotos() {
        mIsFromPhotos = true;
    }

    /**
     * 楼层效果
     *
     * @param bean
     * @return
     */
    private ViewGroup addComment(CommentBean bean) {
        // Each call inflates a new comment_list_item. init() runs last, after the comments,
        // factory and border drawable have been set on the FloorView.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.comment_list_item, null);
        // 将评论view设置在这里
        FloorView floorView = (FloorView) viewGroup.findViewById(R.id.sub_floors);
        floorView.setComments(new SubComments(bean));
        floorView.setFactory(new SubFloorFactory());
        floorView.setBoundDrawer(mContext.getResources().getDrawable(
                R.drawable.floor_shape));
        floorView.init();
        return viewGroup;
    }

    /**
     * Called by the host after a comment is sent. It drops all rows, redraws the empty list, and
     * then reloads from the first page.
     */
    @Override
    public void onComplete() {
        mBeanList.clear();
        notifyDataSetChanged();
        doRefreshRequest();
    }

    /**
     * Views of one comment_item row. They are looked up once in initCommentHolder and kept in the
     * row's tag.
     */
    public class CommentHolder {
        public RelativeLayout rly_layout, rly_comment; // 评论
        public TextView tv_commment_user, tv_time, tv_comment_replycount,
                tv_comment_content;// 评论人
        public RoundImageViewByXfermode image_comment_user_icon; // 头像
        public LinearLayout lly_floor_layout; // 楼层布局
        // 点赞
        public ImageView image_comment_up;
        public RelativeLayout rly_comment_up;
    }

    protected CommentHolder initCommentHolder(View convertView) {
        CommentHolder commentholder = new CommentHolder();
        commentholder.rly_layout = (RelativeLayout) convertView.findViewById(R.id.rly_layout);
        commentholder.image_comment_user_icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.image_comment_user_icon);
        commentholder.image_comment_up = (ImageView) convertView.findViewById(R.id.image_comment_up);
        commentholder.rly_comment_up = (RelativeLayout) convertView.findViewById(R.id.rly_comment_up);
        commentholder.tv_commment_user = (TextView) convertView.findViewById(R.id.tv_commment_user);
        commentholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        commentholder.tv_comment_replycount = (TextView) convertView.findViewById(R.id.tv_comment_replycount);
        commentholder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        commentholder.lly_floor_layout = (LinearLayout) convertView.findViewById(R.id.lly_floor_layout);
        commentholder.rly_comment = (RelativeLayout) convertView.findViewById(R.id.rly_comment);

        return commentholder;
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void doRefreshRequest() {
        // isRefresh makes the next successful load scroll back to the top. myCallback is cleared
        // before the base refresh so the reload asks for the first page.
        isRefresh = true;
        myCallback = null;
        super.doRefreshRequest();
        // Null until a page has loaded (a reload after a failed first load).
        if (commentCallbackBean != null) {
            commentCallbackBean.commentBeanList.clear();
        }

    }

    /**
     * Must be set before loading inside CommentActivity.
     */
    public void setOnDataLoadingComplete(OnDataLoadingComplete onDataLoadingComplete) {
        mOnDataLoadingComplete = onDataLoadingComplete;
    }

    /**
     * Records whether the list rests at its end once scrolling stops. With only the placeholder
     * row, the end is last visible position 2. Otherwise it is view.getCount() - 1, a count that
     * includes any header and footer views.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (commentIsNull) {
                if (view.getLastVisiblePosition() == 2) {
                    // 滚动到底部
                    isScroolToBottom = true;
                } else {
                    isScroolToBottom = false;

                }
            } else {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 滚动到底部
                    isScroolToBottom = true;
                } else {
                    isScroolToBottom = false;
                }
            }
        }
    }

    /**
     * Notified after each successful load inside CommentActivity.
     */
    public interface OnDataLoadingComplete {
        void onSuccess();
    }

}
