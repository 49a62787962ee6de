/*
 * Shows a paged feed of subscription articles, with a fixed entrance row placed before the data
 * rows. doRequest sends the paging cursor mCallBack and getType through SubscriptionBusiness and
 * parses each response into one shared SubArticleCardPlusBean. A non-empty callback other than "0"
 * is kept for the next request, and getType is set to 2. Otherwise the cursor is cleared.
 * doRefreshRequest resets getType to 1 and clears the cursor before the base class refreshes. A
 * click on the entrance row logs an event and starts the search activity.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SubArticleCardBean;
import com.solrovia.discover.bean.SubArticleCardPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.requestor.SubArticleCardRequestor;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.resmodule.CommonConfigURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅文章流adapter
 */
public class SubArticleCardAdapter extends AbsListViewAdapter<SubArticleCardBean, Object> {
    /**
     * One instance is reused for every response: initDataFromJson refills it each time, and
     * doRefreshRequest clears its article list.
     */
    private SubArticleCardPlusBean mArticleCardPlusBean = new SubArticleCardPlusBean();
    private CustomItemCreatorFactory mItemCreaterfactory;
    private SparseArray<IListItemCreator> mIListItemCreators;
    /**
     * Paging cursor taken from the last response; it is null before the first page, after a final
     * page and after a refresh.
     */
    public String mCallBack = null;
    /**
     * Stays -1 until a refresh sets it to 1, and becomes 2 after a page that returns a continuing
     * callback.
     */
    public int getType = -1;

    public SubArticleCardAdapter(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the creator cache and factory that getView uses for article
     * rows.
     */
    public SubArticleCardAdapter(Context context, ListView listView) {
        super(context, listView, CommonConfigURL.getSubArticleCardUrl());
        mIListItemCreators = new SparseArray<IListItemCreator>();
        mItemCreaterfactory = new CustomItemCreatorFactory();
    }

    /**
     * One extra slot is added for the entrance row, so 5 articles give a count of 6. With no
     * articles the count is 0, so the entrance row is hidden too.
     */
    @Override
    public int getCount() {
        if (mBeanList == null || mBeanList.size() == 0) {
            return 0;
        } else {
            return mBeanList.size() + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The entrance row is inflated fresh on every call and ignores convertView.
        if (position == 0) {
            view = View.inflate(mContext, R.layout.subscription_entrance, null);
        } else {
            // Shifts the list position to a data index: list row 3 shows bean 2, and that index is
            // also used for the view type and the position tag.
            position -= 1;
            SubArticleCardBean bean = getItem(position);
            int type = getItemViewType(position);
            IListItemCreator itemCreator = null;
            if (mIListItemCreators.get(type) == null) {
                // The creator always has the same title style, whatever the type; caching by type
                // only gives each distinct type its own instance.
                itemCreator = mItemCreaterfactory.getCreatorByViewType(NewsPlusBean.SUBARTILE_CARD_SHOW_TYPE_TITILE, true);
                mIListItemCreators.put(type, itemCreator);
            } else {
                itemCreator = mIListItemCreators.get(type);
            }
            itemCreator.addTag(R.id.creator_tag_position, position);
            view = itemCreator.createView(mContext, ImageLoader.getInstance(), bean, convertView, parent);
        }
        return view;
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        // This class handles only the entrance row: it sends the event to both analytics calls and
        // opens the search activity by action string, with a type extra of 2.
        if (position == 0) {
            MoboEvent.onEvent(mContext, "100605");
            MoboAnalyticsEvent.onEvent(mContext,100605,"100605",0,100605,"100605",0, SystemVal.cuid,null);
            Intent intent = new Intent("com.solrovia.toutiaonews.SearchActivity");
            intent.putExtra("type", 2);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void setViewContent(Object holder, SubArticleCardBean bean, int position) {
    }

    @Override
    protected View createItem(Object data) {
        return null;
    }

    @Override
    protected View createItem(int type) {
        return null;
    }

    @Override
    protected Object initHolder(View convertView) {
        return null;
    }

    @Override
    protected void doRequest(String url) {
        super.doRequest(url);
        // With no session user the account stays empty, and the request still goes out.
        String account = "";
        if (SessionManage.getSessionUserInfo() != null) {
            account = SessionManage.getSessionUserInfo().account;
        }
        SubscriptionBusiness.getSubscriptionNews(mContext, mCallBack, mUrl, getType, 1101, account, new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String result) {
                try {
                    JSONObject jsonObject = ((SubArticleCardRequestor)requestor).getMyResultJson();
                    if (jsonObject != null){
                        // A missing "data" key throws JSONException, which is caught and
                        // reported as a failed request, so nothing is appended.
                        mArticleCardPlusBean.initDataFromJson(jsonObject.getJSONObject("data"));
                        // A null article list adds nothing and leaves the request status
                        // unchanged.
                        if(mArticleCardPlusBean.mSubArticleCardBeans != null) {
                            // Clearing the callback on an empty page sends it to the final-page
                            // branch below, whatever cursor the server returned.
                            if(mArticleCardPlusBean.mSubArticleCardBeans.size()<=0){
                                mArticleCardPlusBean.callback = null;
                            }
                            // For example, callback "abc" is stored, the page is appended with a
                            // false flag, and getType becomes 2. Callback "0", null or empty
                            // clears mCallBack, and the page is appended with a true flag.
                            if(!StringUtil.isNullOrEmpty(mArticleCardPlusBean.callback) && !"0".equals(mArticleCardPlusBean.callback)){
                                mCallBack = mArticleCardPlusBean.callback;
                                appendData(mArticleCardPlusBean.mSubArticleCardBeans, false,0, true);
                                getType = 2;
                            }else{
                                mCallBack = null;
                                appendData(mArticleCardPlusBean.mSubArticleCardBeans, true,0, true);
                            }
                        }
                    } else {
                        // A response with no JSON object is shown as empty, not as an error.
                        changeRequestStatus(STATUS_EMPTY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyRequestError();
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errCode, String error) {
                notifyRequestError();
            }
        });
    }

    @Override
    protected void changeRequestStatus(int status) {
        super.changeRequestStatus(status);
        if (status == STATUS_EMPTY) {
            if (mLoadView != null) {
                mLoadView.showEmptyView();
            }
        }
    }

    @Override
    protected void doRefreshRequest() {
        // These resets happen before super.doRefreshRequest, so any request it issues starts from
        // type 1 with no cursor and an emptied shared list.
        getType = 1;
        mCallBack = null;
        if(mArticleCardPlusBean != null){
            mArticleCardPlusBean.mSubArticleCardBeans.clear();
        }
        super.doRefreshRequest();
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        super.onEvent(event, intent);
        // A night-mode switch shows the empty view again, without checking whether the list has
        // rows.
        if (event == SystemEventConst.NIGHT_MODE) {
            if (mLoadView != null) {
                mLoadView.showEmptyView();
            }
        }
    }

    //过滤列表中Articlelist 不在列表显示
    private List<SubscriptionBean> filterArticleList(List<SubscriptionBean> subscriptionBeanList) {
        // Keeps the input order and drops beans whose articlelist is null or empty; inputs with
        // lists of size 2, 0 and null leave one bean.
        List<SubscriptionBean> arrayList = new ArrayList<SubscriptionBean>();
        for (int i = 0; i < subscriptionBeanList.size(); i++) {
            SubscriptionBean bean = subscriptionBeanList.get(i);
            if (bean.articlelist != null && bean.articlelist.size() > 0) {
                arrayList.add(bean);
            }
        }
        return arrayList;
    }
}
