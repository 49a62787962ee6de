/*
 * Shows the signed-in user's collected news as a paged list and lets the user open, select and
 * delete entries. Requests go through DiscoverBusiness with a server cursor (mCallBack) and a mode
 * value (getType), and each reply is appended to mBeanList. Rows are built by a creator cached per
 * showType and wrapped in a layout with a checkbox. A tap either toggles selection in edit mode or
 * opens the item in a browser, web view or detail activity. Selection lives in mIsSelectedMap,
 * keyed by list position, and deleteItems turns it into local removals plus one server call.
 */
package com.solrovia.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.BaseConfigURL;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.creator.CreatorDiscoverLargeStyle;
import com.solrovia.discover.creator.CreatorDiscoverTitleStyle;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.requestor.CollectionRequestor;
import com.solrovia.discover.util.CollectOrNotUtils;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in the full constructor as a SystemEvent listener for NIGHT_MODE. The base adapter
 * supplies mBeanList, request() and the load view used below.
 */
public class CollectionAdapter extends AbsListViewAdapter<NewsPlusBean, Object> implements SystemEventListener {

    public static final String TAB_NAME = "TAB_NAME";
    public static final String ISSHOWTITLE = "ISSHOWTITLE";
    /**
     * Request code passed to startActivityForResult when a collected item opens in a detail
     * activity.
     */
    public static final int FROM_ACCOUNT_COLLECTION = 1;
    private Context mContext;
    /**
     * Paging cursor returned by the server. It is null before the first page, after a refresh, and
     * once the server answers with an empty or "0" callback.
     */
    private String mCallBack = null;
    private DiscoverPlusBean discoverBean;
    /**
     * Starts at -1 and is sent with every request. Refresh sets it to 1, and it becomes 2 once a
     * page that carried a cursor has been appended.
     */
    private int getType = -1;
    /**
     * Edit-mode switch set by the caller. It decides whether getView shows checkboxes and whether
     * a tap selects or opens an item.
     */
    public boolean mIsCheckBoxVisible = false;
    public boolean mIsAllSelected = false;
    /**
     * Maps list positions to selection. Click handling stores only true and removes unchecked
     * positions, so its size is the selected count.
     */
    private HashMap<Integer, Boolean> mIsSelectedMap = new HashMap<Integer, Boolean>();
    /**
     * Holds the row views of selected positions, updated in step with mIsSelectedMap on each tap.
     */
    private HashMap<Integer, View> mViewMap = new HashMap<Integer, View>();
    /**
     * Scratch list of positions used only inside deleteItems, sorted there and cleared at the end.
     */
    private List<Integer> mSelectedList = new ArrayList<Integer>();
    /**
     * Sent as the place id of every collection request; no shown code changes it from 0.
     */
    private int placeId = 0;
    private Button rightBtn, deleteBtn, selectAllBtn;
    /**
     * Position of the last item opened in normal mode, later removed by updateCollectionItem.
     */
    private int mItemPos;
    private boolean mIsFirstRequest = true;
    /**
     * Holds one creator per view type, filled lazily by getView and reused for every later row of
     * that type.
     */
    private SparseArray<IListItemCreator> mIListItemCreators;
    private CustomItemCreatorFactory mItemCreaterfactory;
    /**
     * For an empty result, shows the no-collection message instead of the base class's default
     * empty view, but only when a load view exists.
     */
    @Override
    protected void changeRequestStatus(int requestStatus) {
        super.changeRequestStatus(requestStatus);
        if (requestStatus == STATUS_EMPTY && mLoadView != null) {
            mLoadView.showCommentPraiseEmpty(mContext.getString(R.string.no_collection_item));
        }
    }

    /**
     * Only calls super. mContext, the buttons and the creator cache stay null, so getView,
     * doRequest and click handling need the full constructor.
     */
    public CollectionAdapter(Context context) {
        super(context);
    }

    /**
     * Uses the collection list URL for the base adapter. It also keeps the edit, delete and
     * select-all buttons that the adapter relabels and shows or hides as the list and selection
     * change.
     */
    public CollectionAdapter(Context context, ListView listView, Button rightBtn, Button deleteBtn, Button selectAllBtn) {
        super(context, listView, BaseConfigURL.getCollectionListUrl());
        this.mContext = context;
        this.discoverBean = new DiscoverPlusBean();
        mIListItemCreators=new SparseArray<IListItemCreator>();
        mItemCreaterfactory=new CustomItemCreatorFactory();
        this.rightBtn = rightBtn;
        this.deleteBtn = deleteBtn;
        this.selectAllBtn = selectAllBtn;
        addEvent();
    }

    /**
     * Subscribes this adapter to night-mode events through SystemEvent.
     */
    public void addEvent() {
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
    }

    @Override
    public void doRequest(String url) {
        // The base request runs first; the collection data itself is then fetched with the current
        // cursor, mode and account.
        super.doRequest(url);
        // Users who are not logged in, or who have no session info, are sent as "no_account".
        String account = (SessionManage.isLogined() && SessionManage.getSessionUserInfo() != null) ? SessionManage
                .getSessionUserInfo().account : "no_account";

        DiscoverBusiness.getCollectionData(mContext, placeId, mCallBack, getType, account, new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String message) {
                try {
                    JSONObject myResultJson = ((CollectionRequestor) requestor).getMyResultJson();
                    discoverBean.initDataFromJson(myResultJson.getJSONObject("data"));
                    if (discoverBean.mNewsBean != null) {
                        // An empty or "0" callback ends paging: the cursor is cleared and the page
                        // is appended with the second flag true. Any other value is stored as the
                        // cursor for the next request.
                        if (StringUtil.isNullOrEmpty(discoverBean.callback) || "0".equals(discoverBean.callback)) {
                            mCallBack = null;
                            appendData(discoverBean.mNewsBean, true, 0, true);
                        } else {
                            getType = 1;
                            mCallBack = discoverBean.callback;
                            // A page that is empty but has a cursor goes to apendData() and
                            // returns early, so the select-all refresh and the edit-button update
                            // below are skipped.
                            if (discoverBean.mNewsBean.size() == 0) {
                                apendData();
                                return;
                            }
                            appendData(discoverBean.mNewsBean, false, 0, true);
                            // Example: the first reply carries cursor "c1" while getType is -1.
                            // getType becomes 1, the page is appended, and then getType is 2, so
                            // the next request sends 2 with "c1".
                            getType = 2;

                        }
                        // When select-all is on, the map is rebuilt over the whole list, which now
                        // includes the rows just appended, so they show as selected too.
                        if (mIsAllSelected) {
                            selectAllItems();
                        }
                    }

                    // The edit button appears whenever the list has rows and hides when it is
                    // empty. The first branch differs only in clearing mIsFirstRequest.
                    if (mBeanList.size() > 0 && mIsFirstRequest) {
                        mIsFirstRequest = false;
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setClickable(true);
                    } else if (mBeanList.size() > 0) {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setClickable(true);
                    } else if (mBeanList.size() <= 0) {
                        rightBtn.setVisibility(View.GONE);
                        rightBtn.setClickable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyRequestError();
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode, String errrMsg) {
                notifyRequestError();
            }
        });
    }

    /**
     * Rows are built in getView below, so these holder-based hooks of the base adapter return null
     * or do nothing.
     */
    @Override
    protected Object initHolder(View contentView) {
        return null;
    }

    @Override
    protected View createItem(Object data) {
        return null;
    }

    @Override
    protected void setViewContent(Object holder, NewsPlusBean item, int position) {

    }

    @Override
    protected View createItem(int postion) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's showType doubles as the view type; a missing bean maps to 0.
        NewsPlusBean elementBean=getItem(position);
        return elementBean!=null?elementBean.showType:0;
    }

    @Override
    public int getViewTypeCount() {
        return 25;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsPlusBean data = mBeanList.get(position);
        // The view type is the bean's showType. ListView requires it to lie in 0 to
        // getViewTypeCount() - 1, which means 0 to 24 here (as in the feed's adapter).
        int viewType = getItemViewType(position);
        IListItemCreator listItemCreator = null;
        // The first row of each view type creates its creator. Large-picture and title cards use
        // fixed creator classes, and every other showType is resolved by the factory. Both are
        // built with false.
        if (mIListItemCreators.get(viewType) == null) {
            if (data.showType==NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_LARGE_PICTURE){
                listItemCreator = new CreatorDiscoverLargeStyle(false);
            }else if (data.showType==NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_TITILE){
                listItemCreator = new CreatorDiscoverTitleStyle(false);
            } else {
                listItemCreator = mItemCreaterfactory.getCreatorByViewType(data.showType,false);
            }
            mIListItemCreators.put(viewType,listItemCreator);
        } else {
            listItemCreator = mIListItemCreators.get(viewType);
        }
        // The position is tagged on the creator before createView so the view it builds can read
        // which row it belongs to.
        listItemCreator.addTag(R.id.creator_tag_position,position);
        View contentView = listItemCreator.createView(mContext, ImageLoader.getInstance(), data, convertView, parent);
        // A new wrapper is inflated on every call and the creator's view is added to it. The
        // returned row is therefore never the convertView that was passed in.
        View itemWrapper = View.inflate(mContext, R.layout.collection_item_wrapper, null);
        CheckBox checkBox = (CheckBox) itemWrapper.findViewById(R.id.news_collection_cb);
        RelativeLayout contentLayout = (RelativeLayout) itemWrapper.findViewById(R.id.news_collection_item_layout);
        contentLayout.addView(contentView);
        // In edit mode the checkbox is checked only when the map holds true for this position. A
        // freshly inflated box otherwise stays unchecked.
        if (mIsCheckBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
            if (mIsSelectedMap.containsKey(position)) {
                boolean isSelect = mIsSelectedMap.get(position);
                if (isSelect) {
                    checkBox.setChecked(true);
                }
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return itemWrapper;
    }

    private View itemWrapper;
    @Override
    protected void onDataItemClick(View view, int position) {
        super.onDataItemClick(view, position);
        NewsPlusBean newsBean = getItem(position);
        // The tap toggles the checkbox in the tapped row and mirrors its new state into the
        // selection map and the view map.
        if (mIsCheckBoxVisible) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.news_collection_cb);
            checkBox.toggle();
            if (checkBox.isChecked()) {
                mIsSelectedMap.put(position, true);
                mViewMap.put(position, view);
            } else {
                mIsSelectedMap.remove(position);
                mViewMap.remove(position);
            }
            // With three rows selected, the delete label gets "(3)" appended. When every row in
            // mBeanList is selected, the select-all flag turns on and that button switches to its
            // cancel-all text.
            if (mIsSelectedMap.size() > 0) {
                deleteBtn.setText(mContext.getString(R.string.my_discover_news_collection_delete) + "("
                        + mIsSelectedMap.size() + ")");
                if (mIsSelectedMap.size() == mBeanList.size()) {
                    mIsAllSelected = true;
                    selectAllBtn.setText(mContext.getString(R.string.my_discover_news_collection_cancelall));
                } else {
                    mIsAllSelected = false;
                    selectAllBtn.setText(mContext.getString(R.string.my_discover_news_collection_selectall));
                }
            } else {
                mIsAllSelected = false;
                selectAllBtn.setText(mContext.getString(R.string.my_discover_news_collection_selectall));
                deleteBtn.setText(mContext.getString(R.string.my_discover_news_collection_delete));
            }
        } else {
            // Normal mode: the position is remembered so updateCollectionItem can drop this row
            // later.
            mItemPos = position;
            // An ad card whose first ad is an info ad opens the news bean wrapped in that ad
            // instead of the card itself.
            if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD) {
                if (newsBean.adBeanList != null && newsBean.adBeanList.size() > 0) {
                    AdBean adBean = newsBean.adBeanList.get(0);
                    if (adBean.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO && adBean instanceof AdInfoBean) {
                        AdInfoBean infoBean = (AdInfoBean) adBean;
                        newsBean = infoBean.adInfoBean;
                    }
                }
            }
            // Web-view items need a non-empty detailurl. openurlType 0 opens the system browser,
            // any other value opens the in-app web view, and analytics are sent only when a URL
            // was present.
            if (newsBean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW) {
                if (!StringUtil.isNullOrEmpty(newsBean.detailurl)) {
                    if (newsBean.openurlType == 0) {
                        openExplorer(newsBean);
                    } else {
                        openWebView(newsBean);
                    }
                    MoboEvent.onEvent(mContext,"100404");
                    MoboAnalyticsEvent.onEvent(mContext,100404
                            ,"100404",0,
                            100404
                            ,"100404"
                            , newsBean.id, SystemVal.cuid,null);
                }
            } else if (newsBean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW) {
                // Picture cards open PhotosActivity and other cards open NewsDetailPlusActivity.
                // Both receive the bean under "extra_newsbean" and startSource 1, and the cast
                // requires mContext to be an Activity.
                Intent intent;
                if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES){
                    intent = new Intent(mContext,PhotosActivity.class);
                }else{
                    intent = new Intent(mContext, NewsDetailPlusActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_newsbean", newsBean);
                intent.putExtras(bundle);
                intent.setPackage(CommonLib.mCtx.getPackageName());
                MoboEvent.onEvent(mContext,"100404");
                MoboAnalyticsEvent.onEvent(mContext,100404,"100404",0,100404,"100404",newsBean.id,SystemVal.cuid,null);

                intent.putExtra("startSource", 1);
                ((Activity) mContext).startActivityForResult(intent, FROM_ACCOUNT_COLLECTION);
            } else {
                // Any other detail type only shows a loading-failure toast.
                ToastUtil.showToast(mContext, R.string.user_loading_failure );
            }
            // Every normal-mode tap, even the one that only shows the toast, marks the item read
            // under both its title and its id, then recolors the row's title.
            PreferenceUtil.putBoolean(mContext, newsBean.title, true);
            PreferenceUtil.putBoolean(mContext, String.valueOf(newsBean.id), true);
            TextView newsTitleTv = (TextView) view.findViewById(R.id.news_title);
            newsTitleTv.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }
    }

    /**
     * Opens the URL in-app with the item's tab name as the title. The account is added only when
     * session info exists.
     */
    private void openWebView(NewsPlusBean newsBean) {
        Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
        intent.putExtra("URL", newsBean.detailurl);
        intent.putExtra("TITLE", newsBean.tabName);
        if (SessionManage.getSessionUserInfo() != null) {
            intent.putExtra("account", SessionManage.getSessionUserInfo().account);
        }
        intent.setPackage(CommonLib.mCtx.getPackageName());
        mContext.startActivity(intent);
    }

    /**
     * 打开浏览器
     * 
     * @param newsItemBean
     */
    private void openExplorer(NewsPlusBean newsItemBean) {
        // Sends an implicit VIEW intent for the URL. If starting it throws, for example because no
        // app handles the URL, the in-app web view opens instead.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(newsItemBean.detailurl);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openWebView(newsItemBean);
        }
    }

    /**
     * 删除选中的item
     */
    public int deleteItems() {
        int deleteCount = 0;
        if (mIsSelectedMap.containsValue(true)) {
            StringBuilder builder = new StringBuilder();
            Iterator iter = mIsSelectedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                int key = (Integer) entry.getKey();
                boolean isSelect = (Boolean) entry.getValue();
                if (isSelect) {
                    builder.append(getItem(key).id).append(",");
                }
                NewsPlusBean newsBean = getItem(key);
                if (newsBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_JOKE) {
                    Intent intent = new Intent();
                    intent.putExtra("articleId", newsBean.id + "");
                    intent.putExtra("collectionType",
                            CollectOrNotUtils.NOTCOLLECT);
                    CollectOrNotUtils.operateCollection(mContext, String.valueOf(newsBean.id), CollectOrNotUtils.NOTCOLLECT);
                    SystemEvent.fireEvent(SystemEventConst.COLLECTION_CLICK, intent);
                }
                // Every key in the map is queued for removal and counted, whether or not its value
                // is true.
                mSelectedList.add(key);
                deleteCount++;
            }
            // remove from the highest index down so earlier removals don't shift later ones
            Collections.sort(mSelectedList);
            for (int j = mSelectedList.size() - 1; j >= 0; j--) {
                // intValue() selects the remove(int index) overload; passing the Integer would
                // call remove(Object) and match nothing by value.
                mBeanList.remove(mSelectedList.get(j).intValue());
            }
            // Drops the trailing comma, so "12,40," becomes "12,40".
            builder.deleteCharAt(builder.length() - 1);
            String total = builder.toString();
            // The server call needs session info, but the local removal above has already happened
            // either way.
            if (SessionManage.getSessionUserInfo() != null) {
                DiscoverBusiness.collectOrNotNews(mContext, SessionManage.getSessionUserInfo().account, total,
                        CollectOrNotUtils.NOTCOLLECT, new AbstractRequestor.OnRequestListener() {

                            @Override
                            public void onSuccess(AbstractRequestor requestor, String message) {
                                deleteBtn.setText(R.string.my_discover_news_collection_delete);
                                // Reloaded only now, so the list and its paging match the server's.
                                request();
                                if (!StringUtil.isNullOrEmpty(message)) {
                                    ToastUtil.showToast(mContext, message);
                                }
                            }

                            @Override
                            public void onFailed(AbstractRequestor requestor, int errorCode, String errrMsg) {
                                if (!StringUtil.isNullOrEmpty(errrMsg)) {
                                    ToastUtil.showToast(mContext, errrMsg);
                                }
                            }
                        });
            }
            // Selection is cleared at once and does not wait for the server reply, because the
            // stored positions no longer match the shortened list.
            mIsSelectedMap.clear();
            mSelectedList.clear();
            mIsAllSelected = false;
        }
        return deleteCount;
    }

    /**
     * 删除动画
     */
    private void deleteItemAnimCtrl(View view, final int mItemPos) {
        collaspse(view, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * Shrinks the view's height in step with the interpolated time over 300 ms. For a 200 px row
     * at 0.25 the height is 150, and at 1 the view is set to GONE instead of 0 height. Nothing
     * starts when no listener is given.
     */
    private void collaspse(final View view, Animation.AnimationListener al) {
        // Measured once before the animation runs, so every frame scales from the starting height.
        final int origHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    int height = origHeight - (int) (origHeight * (interpolatedTime));
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation system that layout bounds change on each frame.
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
            anim.setDuration(300);
            view.startAnimation(anim);
        }
    }

    @Override
    protected void doRefreshRequest() {
        getType = 1;
        mCallBack = null;
        super.doRefreshRequest();
        if (discoverBean != null) {
            discoverBean.mNewsBean.clear();
        }
    }

    /**
     * Removes the last opened row, hides the edit button if the list is now empty, and redraws.
     */
    public void updateCollectionItem() {
        mBeanList.remove(mItemPos);
        hideRightBtn();
        notifyDataSetChanged();
    }

    private void hideRightBtn() {
        if (mBeanList.size() <= 0) {
            rightBtn.setVisibility(View.GONE);
            rightBtn.setClickable(false);
        }
    }

    /**
     * 全选或取消全选
     */
    public void selectAllItems() {
        mIsSelectedMap.clear();
        if (mIsAllSelected) {
            for (int index = 0; index < mBeanList.size(); index++) {
                mIsSelectedMap.put(index, true);
            }
        }
        if (mIsSelectedMap.size() > 0) {
            deleteBtn.setText(mContext.getString(R.string.my_discover_news_collection_delete) + "("
                    + mIsSelectedMap.size() + ")");
        } else {
            deleteBtn.setText(mContext.getString(R.string.my_discover_news_collection_delete));
        }
    }

    /**
     * Hands out the live selection map rather than a copy, so changes made by callers affect this
     * adapter.
     */
    public Map getIsSelectedMap() {
        return mIsSelectedMap;
    }


}
