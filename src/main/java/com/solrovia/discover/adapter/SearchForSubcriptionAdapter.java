/*
 * Shows subscription search results for one keyword in a list, starting from any list passed in
 * and adding rows from search requests. doRequest sends the current word, a callback value and the
 * request type through DiscoverBusiness. The parsed beans are tagged with the keyword and
 * appended. Every row is built by one cached item creator. A click opens the subscription home
 * page with a partial copy of the bean. A subscription status change event updates the follow flag
 * of the matching row in place.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SearchPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.requestor.SearchResultRequestor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchForSubcriptionAdapter extends AbsListViewAdapter<SubscriptionBean, Object> {

    /**
     * List passed to the constructor; initData appends it once, and nothing else in this class
     * reads it.
     */
    private List<SubscriptionBean> subscriptionBeanList;
    private CustomItemCreatorFactory mItemCreaterfactory;
    private Context mContext;
    private String mWord;
    private SearchPlusBean searchPlusBean;
    /**
     * Creators cached by view type; only the SEARCH_SUBSCRIPTION_STYLE key is ever used, so it
     * holds at most one entry.
     */
    private SparseArray<IListItemCreator> mIListItemCreators;

    /**
     * Sent as the callback argument of every search request; nothing in this class assigns it, so
     * each request sends null.
     */
    private String myCallback = null;
    /**
     * Request type forwarded both to the requestor and to SearchPlusBean.initDataFromJson, so both
     * sides use the same type.
     */
    private int doRequestType = 1;



    /**
     * The creator cache and factory are created before initData runs, so they exist before any
     * rows are added.
     */
    public SearchForSubcriptionAdapter(Context context, ListView listView, String word,List<SubscriptionBean> subscriptionBeanList,int requestType) {
        super(context, listView, CardParamsConfig.getSearchUrl());
        this.mContext = context;
        this.mWord = word;
        this.subscriptionBeanList = subscriptionBeanList;
        doRequestType = requestType;
        mIListItemCreators = new SparseArray<IListItemCreator>();
        mItemCreaterfactory = new CustomItemCreatorFactory();
        initData();
    }

    /**
     * A null or empty list leaves the adapter without seeded rows.
     */
    public void initData() {
        if(subscriptionBeanList != null && subscriptionBeanList.size()>0){
            this.appendData(subscriptionBeanList,true,0,true);
        }
    }

    /**
     * The empty hooks below are unused by this class, because getView builds each row through an
     * IListItemCreator instead.
     */
    @Override
    protected void setViewContent(Object holder, SubscriptionBean bean, int position) {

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
        // The query uses mWord as it is at request time, so setmWord changes what the next request
        // searches for.
        DiscoverBusiness.getSearchResultRequestor(mContext, mWord, myCallback,doRequestType,new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String result) {
                // If the requestor has another type or carries null JSON, nothing is appended and
                // no error is reported.
                if (requestor instanceof SearchResultRequestor) {
                    JSONObject resultJsonData = ((SearchResultRequestor) requestor).getJSONObject();
                    if (resultJsonData != null) {
                        searchPlusBean = new SearchPlusBean();
                        try {
                            // A JSONException here skips appendData, so a malformed response adds
                            // nothing and is reported as a failed request.
                            searchPlusBean.initDataFromJson(resultJsonData,doRequestType);
                            if (searchPlusBean.subscriptionBeanList != null && searchPlusBean.subscriptionBeanList.size() > 0) {
                                // Every result bean carries the search flag and the query that
                                // found it, so each row knows its origin.
                                for (SubscriptionBean bean : searchPlusBean.subscriptionBeanList) {
                                    bean.isFromSearch = true;
                                    bean.keyword = mWord;
                                }
                            }

                            appendData(searchPlusBean.subscriptionBeanList, true, 0, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyRequestError();
                        }
                    }
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errCode, String error) {
                // A transport failure and a JSONException while parsing both end in
                // notifyRequestError.
                notifyRequestError();
            }
        });
    }

    @Override
    protected void changeRequestStatus(int status) {
        super.changeRequestStatus(status);
        // The empty status shows the search-specific empty view after the base class has handled
        // the status.
        if (status == STATUS_EMPTY) {
            if (mLoadView != null) {
                mLoadView.showSearchEmpty();
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionBean bean = getItem(position);
        IListItemCreator itemCreator = null;
        // The creator is taken from the factory on the first row and reused after that, so every
        // row has the same style whatever its position.
        if (mIListItemCreators.get(NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE) == null) {
            itemCreator = mItemCreaterfactory.getCreatorByViewType(NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE, false);
            mIListItemCreators.put(NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE, itemCreator);
        } else {
            itemCreator = mIListItemCreators.get(NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE);
        }
        // The row position is set as a tag on the shared creator just before each createView call,
        // so it always holds the row being built.
        itemCreator.addTag(R.id.creator_tag_position, position);
        convertView = itemCreator.createView(mContext, ImageLoader.getInstance(), bean, convertView, parent);
        return convertView;
    }

    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        SubscriptionBean bean = getItem(position);
        Intent intent = new Intent(mContext,SubscriptionHomePageActivity.class);
        // Only five fields are copied (header image, name, summary, id, follow flag); all other
        // fields of the selected bean stay at their defaults in the copy.
        SubscriptionBean demo = new SubscriptionBean();
        demo.headerImg = bean.headerImg;
        demo.subName = bean.subName;
        demo.summary = bean.summary;
        demo.id = bean.id;
        demo.isfollow = bean.isfollow;

        // putExtra with an object only compiles if SubscriptionBean is Serializable or Parcelable.
        intent.putExtra("subscriptionBean",demo);
        mContext.startActivity(intent);
    }

    /**
     * Changes the keyword for later requests only; it neither clears the current rows nor starts a
     * request.
     */
    public void setmWord(String mWord) {
        this.mWord = mWord;
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        super.onEvent(event, intent);
        if (event == SystemEventConst.SUBSCRIPTION_STATUS_CHANGE) {
            // The -1 defaults mark missing extras; the event is ignored if either extra is missing
            // or the list is empty.
            int subscriptionId = intent.getIntExtra("subscriptionId", -1);
            int status = intent.getIntExtra("status", -1);
            if (subscriptionId != -1 && status != -1 && mBeanList != null && mBeanList.size() >= 1) {
                SubscriptionBean subscriptionBean = searchSubscriptionById(subscriptionId);
                // The view is redrawn only on a real change: a row with isfollow 0 and an event
                // status of 1 is updated and redrawn, while a repeated status of 1 does nothing.
                if (subscriptionBean != null && subscriptionBean.isfollow != status) {
                    subscriptionBean.isfollow = status;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Linear scan of the displayed rows that returns the first bean with this id, or null if there
     * is no match or no list.
     */
    private SubscriptionBean searchSubscriptionById(int id) {
        if (mBeanList != null) {
            for (SubscriptionBean bean : mBeanList) {
                if (bean.id == id) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    protected void addSystemEvent() {
        super.addSystemEvent();
        // addSystemEvent and removeSystemEvent add and remove the same event, so the listener
        // registration stays balanced.
        SystemEvent.addListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
    }

    @Override
    protected void removeSystemEvent() {
        super.removeSystemEvent();
        SystemEvent.removeListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
    }
}
