/*
 * Lists news items for offline reading and opens an item when it is tapped. setJsonData parses the
 * payload's data object into a DiscoverPlusBean, keeps only the articles whose detail
 * DisconnectNewsUtils has cached, blanks their times and appends them. An empty article list calls
 * apendData instead. A tap routes by detailType to the system browser, the in-app web view, or a
 * photo or news detail activity marked as coming from the offline list, and then records the
 * article as read by both title and id. Every row is drawn by one title-style creator, cached by
 * view type.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.disconnect.util.DisconnectNewsUtils;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DisconnectNewsAdapter extends AbsListViewAdapter<NewsPlusBean, Object> {
    /**
     * 频道类型
     */
    private String mTabtype;

    /**
     * JSON 解析bean
     */
    private DiscoverPlusBean discoverBean = new DiscoverPlusBean();


    /**
     * Creators reused per view type. getItemViewType always returns 1, so this map never holds
     * more than one entry.
     */
    private SparseArray<IListItemCreator> mIListItemCreators = new SparseArray<IListItemCreator>();
    private CustomItemCreatorFactory mItemCreaterfactory;


    /**
     * Passes an empty URL to the base class. Rows arrive through setJsonData.
     */
    public DisconnectNewsAdapter(Context context, ListView listView, String tabtype) {
        super(context, listView, "");
        mItemCreaterfactory = new CustomItemCreatorFactory();
        setIsFromDisconnect(true);
        this.mTabtype = tabtype;
    }

    @Override
    protected void onDataItemClick(View v, int position) {
        super.onDataItemClick(v, position);
        // An ad card whose first ad is an info ad opens the article that ad wraps. Any other card
        // opens its own bean.
        NewsPlusBean bean = getItem(position);

        // 默认第一个广告
        if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD && bean.adBeanList != null
                && bean.adBeanList.size() > 0) {
            AdBean adBean = bean.adBeanList.get(0);
            if (adBean.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO) {
                if (adBean instanceof AdInfoBean) {
                    bean = ((AdInfoBean) adBean).adInfoBean;
                }
            }
        }


        // openurlType 0 sends the URL to an external browser, and any other value to the in-app
        // web view. An empty URL opens nothing, but the article is still marked read below.
        if (bean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW) {// URL跳转
            if (!StringUtil.isNullOrEmpty(bean.detailurl)) {
                if (bean.openurlType == 0) {// 跳转浏览器
                    openExplorer(bean);
                } else {// 跳转自己的浏览器
                    openWebView(bean);
                }
            }

            // 跳转发现 详情
        } else if (bean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW) {
            Intent intent;
            // 图集类型进入相册大图查看
            if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES) {
                intent = new Intent(
                        mContext,
                        PhotosActivity.class);
            } else {
                intent = new Intent(
                        mContext,
                        NewsDetailPlusActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "extra_newsbean",
                    bean);
            intent.putExtras(bundle);
            intent.setPackage(CommonLib.mCtx.getPackageName());
            intent.putExtra("fromdisconnect", true);
            intent.putExtra("tabtype", mTabtype);
            intent.putExtra("articleid", String.valueOf(bean.id));
            mContext.startActivity(intent);
        } else {
            // 详情页地址未知
            ToastUtil.showToast(mContext, R.string.user_loading_failure);
        }


        // Read state is stored under two keys, and the row's title and source are recoloured at
        // once, without waiting for a rebind.
        PreferenceUtil.putBoolean(mContext, bean.title, true); // 包含文章标题的已读文章
        PreferenceUtil.putBoolean(mContext,
                String.valueOf(bean.id), true);

        TextView news_title = (TextView) v.findViewById(R.id.news_title);
        TextView news_source = (TextView) v.findViewById(R.id.news_source);
        if (news_title != null) {
            news_title.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
            news_source.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
        }

    }

    @Override
    protected View createItem(int position) {
        return null;
    }

    @Override
    protected Object initHolder(View convertView) {
        return null;
    }

    @Override
    protected void setViewContent(Object holder, NewsPlusBean bean, int position) {

    }

    @Override
    protected View createItem(Object holder) {
        return null;
    }

    @Override
    public int getCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    /**
     * The position is tagged on the shared creator before createView builds or recycles the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsPlusBean bean = mBeanList.get(position);
        int viewType = getItemViewType(position);
        IListItemCreator creator = null;
        if (mIListItemCreators.get(viewType) == null) {
            creator = mItemCreaterfactory.getCreatorByViewType(NewsPlusBean.DISCONNECT_CARD_SHOW_TYPE_TITILE, false);
            mIListItemCreators.put(viewType, creator);
        } else {
            creator = mIListItemCreators.get(viewType);
        }
        creator.addTag(R.id.creator_tag_position, position);
        View view = creator.createView(mContext, ImageLoader.getInstance(), bean,
                convertView, parent);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Throws JSONException before anything is appended if the text does not parse or has no data
     * object.
     */
    public void setJsonData(String string) throws JSONException {
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(string);
        JSONObject jsonData = jsonObject.getJSONObject("data");
        discoverBean.initDataFromJson(jsonData);
        if (discoverBean.mNewsBean != null) {
            // An empty article list calls apendData instead of appending rows.
            if (discoverBean.mNewsBean.size() == 0) {
                apendData();
            } else {
                // 对discover.mNewsBean 删减到只有顶层详情缓存数据
                for (Iterator<NewsPlusBean> iterator = discoverBean.mNewsBean.iterator(); iterator
                        .hasNext(); ) {
                    NewsPlusBean newsPlusBean = iterator.next();
                    // Articles without a cached detail are removed through the iterator, which
                    // keeps the loop valid while the list shrinks. For example, ids 7, 8 and 9
                    // with only 8 cached leave just 8.
                    boolean isContainFileCache = DisconnectNewsUtils.isContainDisconnectNewsDetail(String.valueOf(newsPlusBean.id));
                    if (!isContainFileCache) {
                        iterator.remove();
                    }
                }
                // 清空断网数据的时间显示
                for (int i = 0; i < discoverBean.mNewsBean.size(); i++) {
                    discoverBean.mNewsBean.get(i).time = "";
                }
                // The filtered list is appended even when filtering has emptied it.
                appendData(discoverBean.mNewsBean, false, 0, false);
            }
        }
    }

    /**
     * 打开自己的浏览器
     *
     * @param bean
     */
    private void openWebView(NewsPlusBean bean) {
        // Opens the URL in SimpleWebViewActivity with the tab name as its title, adding the
        // account name when a session user exists.
        Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
        intent.putExtra("URL", bean.detailurl);
        intent.putExtra("TITLE", bean.tabName);
        if (SessionManage.getSessionUserInfo() != null) {
            intent.putExtra("account", SessionManage.getSessionUserInfo().account);
        }
        intent.setPackage(CommonLib.mCtx.getPackageName());
        mContext.startActivity(intent);
    }

    /**
     * 打开系统浏览器
     *
     * @param bean
     */
    private void openExplorer(NewsPlusBean bean) {
        // Fires an ACTION_VIEW intent for the URL. If starting it throws, for example
        // ActivityNotFoundException when no app can handle it, the in-app web view opens instead.
        try {
            final Intent intent =
                    new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(bean.detailurl);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 失败后
            openWebView(bean);
        }
    }


}
