/*
 * Binds a NewsPlusBean's list of ads into one row that has a RelativeLayout ad container and a
 * divider. Each AdBean's adType picks the path. SDK ads load into the container through
 * AdUtils.createAd, with a listener that shows the divider once the ad loads and logs clicks. Info
 * ads get a view built by a creator from CustomItemCreatorFactory, and that view replaces the
 * container's children. ViewHolder.tag records which SDK ad fills the container, so binding the
 * same ad again skips the reload.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.AdAppBean;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.AdSDKBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.utils.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class CreatorDiscoverAdStyle extends AbstractItemCreator {

    public CreatorDiscoverAdStyle() {
        super(R.layout.ad_item_layout);
    }

    @Override
    protected AbstractItemCreator.IViewHolder applyViewsToHolder(Context context, View parent) {
        ViewHolder holder = new ViewHolder();
        holder.adLayout = (RelativeLayout) parent.findViewById(R.id.ad_layout);
        holder.adDivide = (TextView) parent.findViewById(R.id.tv_ad_divide);
        return holder;
    }

    @Override
    protected void setupItemView(AbstractItemCreator.IViewHolder view, Object item,
                                 final ImageLoader imageLoader, final Context context) {
        if (view instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) view;
            if (item instanceof NewsPlusBean) {
                final NewsPlusBean bean = (NewsPlusBean) item;
                if (bean.adBeanList != null && bean.adBeanList.size() > 0) {
                    for (AdBean adBean : bean.adBeanList) {
                        switch (adBean.adType) {
                            case NewsPlusBean.DISCOVER_CARD_AD_TYPE_SDK:
                                if (adBean instanceof AdSDKBean) {
                                    AdSDKBean sdkBean = (AdSDKBean) adBean;
                                    // This returns from the whole method, not just the switch, so
                                    // any AdBeans after this one are not processed. For example,
                                    // with holder.tag 5, a non-empty container and sdkBean.tag 5,
                                    // the row is left as it is. A tag of 0 never matches, because
                                    // the check requires a tag above 0.
                                    if (holder.adLayout.getChildCount() > 0 && sdkBean.tag > 0 && sdkBean.tag == holder.tag) {
                                        return;
                                    }
                                    // The tag is stored before createAd starts, so the next bind
                                    // can compare against it whether or not the load has finished.
                                    holder.tag = sdkBean.tag;
                                    AdUtils.createAd(context, sdkBean.adSource, bean.showType, sdkBean.adId, sdkBean.tag, holder.adLayout, new IAdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            // The divider is made visible only once an ad has
                                            // loaded into the container.
                                            holder.adDivide.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            // A click is logged only when the bean has a tab name.
                                            // The value joins the tab name and the row index, so
                                            // tab "tech" at index 3 gives "tech_3". The same click
                                            // is sent to both MoboEvent and MoboAnalyticsEvent.
                                            if (bean != null && !TextUtils.isEmpty(bean.tabName)) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("100228", bean.tabName + "_" + bean.index);
                                                MoboEvent.onEvent(context, "100228", map);
                                                MoboAnalyticsEvent.onEvent(context, 100228, "100228", 0, 100228, "100228", bean.placeId, SystemVal.cuid, null);
                                            }
                                        }

                                        @Override
                                        public void onAdClosed() {

                                        }

                                        @Override
                                        public void onAdFailed() {

                                        }
                                    });
                                }
                                break;
                            case NewsPlusBean.DISCOVER_CARD_AD_TYPE_APP:
                                if (adBean instanceof AdAppBean) {
                                    AdAppBean appBean = (AdAppBean) adBean;
                                }
                                break;
                            case NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO:
                                if (adBean instanceof AdInfoBean) {
                                    AdInfoBean infoBean = (AdInfoBean) adBean;
                                    // The creator is chosen by the nested bean's showType, with
                                    // the factory's boolean flag set to true. A freshly inflated
                                    // news_detail_header view is passed to createView along with
                                    // the nested bean.
                                    CustomItemCreatorFactory creatorFactory = new CustomItemCreatorFactory();
                                    IListItemCreator creator;
                                    creator = creatorFactory.getCreatorByViewType(infoBean.adInfoBean.showType, true);
                                    View headerView = LayoutInflater.from(context).inflate(R.layout.news_detail_header, null);
                                    View layout = creator.createView(context, ImageLoader.getInstance(), infoBean.adInfoBean, headerView, null);
                                    holder.adLayout.removeAllViews();
                                    holder.adLayout.addView(layout);
                                    // The SDK ad is gone from adLayout, so its tag no longer holds.
                                    holder.tag = 0;
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * One holder per row. A tag of 0 means no SDK ad is recorded as filling adLayout.
     */
    public static class ViewHolder implements AbstractItemCreator.IViewHolder {
        public RelativeLayout adLayout;
        public TextView adDivide;
        public int tag;
    }
}
