/*
 * Loads joke entries page by page through DiscoverBusiness.getJokeList and shows them in a
 * ListView built on AbsListViewAdapter. doRequest sends the paging token kept in myCallback. On
 * success it parses the "data" object into discoverBean, stores the next token and passes the
 * entries to the base class's append methods. Each row is drawn by an IListItemCreator picked by
 * the entry's showType, and a night-mode event makes rows rebuild instead of reusing old views. A
 * tap opens the joke editor, a browser, an in-app web view or a native detail screen, depending on
 * the entry's flag and detailType.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.business.JokeListRequestor;
import com.solrovia.account.common.AccountParamsConfig;
import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.NewsTopicActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JokeAdapter extends AbsListViewAdapter<NewsPlusBean, Object> implements View.OnClickListener {
    private Context mContext;
    private DiscoverPlusBean discoverBean;
    /**
     * Paging token from the last response; it is passed to the next getJokeList call and cleared
     * on refresh.
     */
    private String myCallback = null;
    /**
     * Set by a night-mode event and read by getView.
     */
    private boolean isChangeMode = false;
    /**
     * One row creator per view type, built on first use and reused after that.
     */
    private SparseArray<IListItemCreator> mIListItemCreators = null;
    private CustomItemCreatorFactory mItemCreaterfactory;

    /**
     * Leaves the context field, discoverBean and the creator cache unset; getView, doRequest and
     * the click handling read them, so they depend on the two-argument constructor.
     */
    public JokeAdapter(Context context) {
        super(context);
    }

    public JokeAdapter(Context context, ListView listView) {
        // Hands the list view and the joke-list request config from AccountParamsConfig to the
        // base adapter.
        super(context, listView, AccountParamsConfig.getJokeList());
        this.mContext = context;
        discoverBean = new DiscoverPlusBean();
        mIListItemCreators = new SparseArray<IListItemCreator>();
        mItemCreaterfactory = new CustomItemCreatorFactory();
    }

    @Override
    protected void changeRequestStatus(int status) {
        super.changeRequestStatus(status);
        // An empty result replaces the base empty view with the joke-specific message, but only if
        // a load view exists.
        if (status == STATUS_EMPTY) {
            if (mLoadView != null) {
                mLoadView.showCommentPraiseEmpty(mContext.getString(R.string.joke_is_null));
            }
        }
    }

    @Override
    protected void setViewContent(Object viewHolder, NewsPlusBean bean,
                                  int position) {

    }

    @Override
    protected void onDataItemClick(View view, int position) {
        NewsPlusBean newsBean = getItem(position);
        // Flag 3 reopens the editor with the entry's text, its images when there are any, its
        // jokeId and status 2.
        if (newsBean.flag == 3) {//重新打开编辑页面
            Intent intent = new Intent();
            intent.setClass(mContext, EditJokeActivity.class);
            if (!StringUtil.isNullOrEmpty(newsBean.title)) {
                intent.putExtra("content", newsBean.title);
            }
            if (newsBean.imgs != null && newsBean.imgs.length != 0) {
                intent.putExtra("imgUrl", newsBean.imgs);
            }
            intent.putExtra("jokeId", newsBean.jokeId);
            intent.putExtra("status", 2);
            mContext.startActivity(intent);
        } else if (newsBean.flag == 2 ||newsBean.flag == 4) {//无需跳转页面
            return;
        } else if (newsBean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW) {
            if (!StringUtil.isNullOrEmpty(newsBean.detailurl)) {
                // openurlType 0 goes to an external browser; any other value uses the in-app web
                // view.
                if (newsBean.openurlType == 0) {
                    openExplorer(newsBean);
                } else {
                    openWebView(newsBean);
                }
            }
        } else if (newsBean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW) {
            Intent intent = null;
            // Picture sets and topics have their own screens; every other custom type uses the
            // generic detail screen, and each gets the whole bean serialized under
            // "extra_newsbean".
            if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES) {
                intent = new Intent(mContext, PhotosActivity.class);
            } else if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
                intent = new Intent(mContext, NewsTopicActivity.class);
            } else {
                intent = new Intent(mContext, NewsDetailPlusActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_newsbean", newsBean);
            intent.putExtras(bundle);
            // Limits intent resolution to this app's own package.
            intent.setPackage(CommonLib.mCtx.getPackageName());
            // The tap is reported only for entries with a nonzero placeId, tagged with the current
            // tab name and the entry's id.
            if (newsBean.placeId != 0) {
                MoboEvent.onEventTab(mContext, "100100", 0, discoverBean.name);
                MoboAnalyticsEvent.onEvent(mContext, 100100,
                        "100100", 0, 100100, "100100",
                        newsBean.id, SystemVal.cuid, null);
            }
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, R.string.user_loading_failure);
        }
    }

    private void openWebView(NewsPlusBean newsBean) {
        Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
        intent.putExtra("URL", newsBean.detailurl);
        intent.putExtra("TITLE", newsBean.tabName);
        intent.putExtra("TYPE", newsBean.type);
        // The account is added only when a session user exists.
        if (SessionManage.getSessionUserInfo() != null) {
            intent.putExtra("account",
                    SessionManage.getSessionUserInfo().account);
        }
        intent.setPackage(CommonLib.mCtx.getPackageName());
        if (newsBean.placeId != 0) {
        }
        mContext.startActivity(intent);
    }

    private void openExplorer(NewsPlusBean newsBean) {
        // If no activity can handle the VIEW intent, startActivity throws and the catch falls back
        // to the in-app web view with the same URL.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(newsBean.detailurl);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openWebView(newsBean);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsPlusBean bean = mBeanList.get(position);
        int type = getItemViewType(position);
        IListItemCreator creator = null;
        if (mIListItemCreators.get(type) == null) {
            creator = mItemCreaterfactory.getCreatorByViewType(type, true);
            mIListItemCreators.put(type, creator);
        } else {
            creator = mIListItemCreators.get(type);
        }
        // After a night-mode event, recycled views are discarded so rows are rebuilt with the new
        // colours, until the last row has been built again.
        convertView = isChangeMode ? null : convertView;
        if (position == mBeanList.size() - 1) {
            isChangeMode = false;
        }
        // Every creator shares the singleton ImageLoader and receives a null convertView while
        // isChangeMode is set.
        return creator.createView(mContext, ImageLoader.getInstance(), bean, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's showType is used directly as the view type, and a missing entry maps to type
        // 0.
        NewsPlusBean bean = getItem(position);
        if (bean != null) {
            return bean.showType;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return a value from 0 to getViewTypeCount minus 1,
        // so showType must stay within 0–9.
        return 10;
    }

    @Override
    public void doRequest(String params) {
        // The base class is updated first, then the request is sent with the current paging token.
        super.doRequest(params);
        DiscoverBusiness.getJokeList(mContext, myCallback, new AbstractRequestor.OnRequestListener() {

            @Override
            public void onSuccess(AbstractRequestor requestor, String params) {
                try {
                    JSONObject resultJson = ((JokeListRequestor) requestor).getMyResultJson();
                    if (resultJson != null) {
                        // getJSONObject throws when "data" is missing; the catch below then leaves
                        // the list and token unchanged.
                        JSONObject myjson = resultJson.getJSONObject("data");
                        discoverBean.initDataFromJson(myjson);
                        if (discoverBean.mNewsBean != null) {
                            // With no token in the response the token is cleared and the entries
                            // are appended with the second argument true; with a token it is
                            // stored for the next request.
                            if (StringUtil.isNullOrEmpty(discoverBean.callback)) {
                                myCallback = null;
                                appendData(discoverBean.mNewsBean, true, 0, true);
                            } else {
                                myCallback = discoverBean.callback;
                                if (discoverBean.mNewsBean.size() == 0) {
                                    // A page with a token but no entries goes through apendData()
                                    // instead of appendData.
                                    apendData();
                                } else {
                                    appendData(discoverBean.mNewsBean, false, 0, true);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(AbstractRequestor requestor, int resultCode,
                                 String msg) {
                // The server message is shown only when it is not empty; the base adapter is told
                // of the error either way.
                if (!StringUtil.isNullOrEmpty(msg)) {
                    ToastUtil.showToast(JokeAdapter.this.mContext, msg);
                }
                notifyRequestError();

            }
        });
    }

    @Override
    public int getCount() {
        // Returns 0 while the base list has not been created yet.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    protected View createItem(Object holder) {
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
    public void onClick(View v) {

    }

    @Override
    protected void doRefreshRequest() {
        // The token and the cached entries are cleared before delegating, so the refresh request
        // carries no token.
        myCallback = null;
        discoverBean.mNewsBean.clear();
        super.doRefreshRequest();
    }

    public void onRefreshList() {
        // Resets the base adapter and then drops the paging token, so the next request is sent
        // without one.
        reset();
        myCallback = null;
    }

    @Override
    public void onEvent(SystemEventConst type, Intent obj) {
        // Only NIGHT_MODE events are handled; the flag is cleared once getView builds the last
        // position.
        if (type == SystemEventConst.NIGHT_MODE) {
            isChangeMode = true;
        }
    }

}
