/*
 * Turns card and ad data into views and tracks them so they can be released together.
 * getCardViewNotAdd picks a card view class from the bean's showType and initializes it.
 * getCardBaseView does the same and also records the view in mCardViewList, which clear() releases
 * and then drops. The static status fields are shared by all instances; in this class only clear()
 * writes them, resetting them to their ready values. The static helpers build a throwaway instance
 * to fill a container with cards, or inflate an ad layout that gains a divider once the ad loads.
 */
package com.solrovia.cardsmodule.business;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.view.ACardView;
import com.solrovia.cardsmodule.view.AppCardBannerView;
import com.solrovia.cardsmodule.view.AppCardPicView;
import com.solrovia.cardsmodule.view.AppList2ColCardView;
import com.solrovia.cardsmodule.view.AppListCardView;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.monetize.data.AdBean;
import com.solrovia.monetize.data.IAdListener;
import com.solrovia.monetize.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class CardBusiness {
    private Context mContext;
    /**
     * Holds every view returned by getCardBaseView so clear() can call release() on each; views
     * from getCardViewNotAdd are not added here.
     */
    private List<ACardView> mCardViewList = new ArrayList<>();
    /**
     * Static, so every CardBusiness instance reads and resets the same value; it starts at
     * STATUS_READY (0).
     */
    private static int status = 0;            // 当前广告卡片列表的状态
    /**
     * Starts at 4, which equals STATUS_LOCAL_READY, the same value clear() restores.
     */
    private static int local_status = 4;        // 当前广告数据来源的状态，4：准备中

    // 渠道版本广告状态
    public static final int STATUS_READY = 0;        // 准备就绪
    public static final int STATUS_LOADING = 1;        // 数据正在加载
    public static final int STATUS_LOADED = 2;        // 数据初始化完成
    public static final int STATUS_LOCAL_LOADED = 3;        // 本地缓存数据加载完成
    public static final int STATUS_LOCAL_READY = 4;        // 本地缓存数据就绪

    public CardBusiness(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * 获取卡片基类
     *
     * @param sortId
     * @param mCardBean
     * @param listener
     * @return
     */
    public ACardView getCardBaseView(int sortId, CardsBean mCardBean, ACardView.ICallBackViewListener listener) {
        ACardView mView = null;
        if (mCardBean != null) {
            // Builds the view without recording it, then records it only when it is non-null; a
            // null bean yields null and leaves the list untouched.
            mView = getCardViewNotAdd(sortId, mCardBean, listener);
            if (null != mView) {
                mCardViewList.add(mView);
            }
        }
        return mView;
    }

    /**
     * 获取卡片的基类，不自动加入列表
     *
     * @param sortId
     * @param mCardBean
     * @param listener
     * @return
     */
    public ACardView getCardViewNotAdd(int sortId, CardsBean mCardBean, ACardView.ICallBackViewListener listener) {
        ACardView mCardView = null;
        if (mCardBean != null) {
            // Each of the three known showType constants has its own view type, and any other
            // value, including an unrecognized one, falls through to the banner view. Only the two
            // list views get the bean's name as a title.
            switch (mCardBean.showType) {
                case AdUtils.AD_POS_TYPE_LIST_AD:
                    // 单列表卡片
                    AppListCardView mListCardView = new AppListCardView(mContext, listener, mCardBean);
                    mCardView = mListCardView;
                    mListCardView.sortId = sortId;
                    mListCardView.setTitleText(mCardBean.name);
                    // sortId and the title are assigned before init() is called on the new view.
                    mListCardView.init();
                    break;
                case AdUtils.AD_POS_TYPE_APPLIST_2COL:
                    // 双列表卡片
                    AppList2ColCardView mList2ColCardView = new AppList2ColCardView(mContext, listener, mCardBean);
                    mCardView = mList2ColCardView;
                    mList2ColCardView.sortId = sortId;
                    mList2ColCardView.setTitleText(mCardBean.name);
                    mList2ColCardView.init();
                    break;
                case AdUtils.AD_POS_TYPE_CARD_AD:
                    // 大图卡片，滑动
                    AppCardPicView mPicCardView = new AppCardPicView(mContext, listener, mCardBean);
                    mCardView = mPicCardView;
                    mPicCardView.sortId = sortId;
                    mPicCardView.init();
                    break;
                default:
                    AppCardBannerView mBannerCardView = new AppCardBannerView(mContext, listener, mCardBean);
                    mCardView = mBannerCardView;
                    mBannerCardView.sortId = sortId;
                    mBannerCardView.init();
                    break;
            }
            if (mCardView != null) {
                // Stores the bean on the base class field as well, so callers holding only an
                // ACardView can reach the data it was built from.
                mCardView.mCardBean = mCardBean;
            }
        }
        return mCardView;
    }

    /**
     * 获取当前广告卡片列表的状态
     *
     * @return
     */
    public static int getStatus() {
        return status;
    }

    public static int getLocalStatus() {
        return local_status;
    }

    /**
     * 销毁卡片列表布局中的所有卡片
     */
    public void clear() {
        if (mCardViewList != null) {
            // Releases each non-null view, then empties the list and sets the field to null.
            for (ACardView mACardView : mCardViewList) {
                if (null != mACardView) {
                    mACardView.release();
                }
            }
            mCardViewList.clear();
            mCardViewList = null;
        }
        // Resetting the static fields here affects every instance, not only the one being cleared.
        status = STATUS_READY;
        local_status = STATUS_LOCAL_READY;
    }

    public void getCardData(Context context, String key, int length, AbstractRequestor.OnRequestListener listener) {
        // A new requestor is built on every call, and the result arrives only through the
        // listener.
        CardRequestor cardRequestor = new CardRequestor(context, key, length);
        cardRequestor.request(listener);
    }

    public void getAdData(Context context, String key, int length, AbstractRequestor.OnRequestListener listener) {
        AdvertisementRequestor adRequestor = new AdvertisementRequestor(context, key, length);
        // Same pattern as getCardData, using the advertisement requestor with the same key and
        // length arguments.
        adRequestor.request(listener);
    }

    /**
     * 供有米配置的广告添加
     *
     * @param context
     * @param cardBeans
     * @param mLlAd
     */
    public static void addAdView(final Context context, List<CardsBean> cardBeans, ViewGroup mLlAd) {
        // Returns without doing anything when the list is null or empty or the container is null.
        if (cardBeans != null && cardBeans.size() > 0 && mLlAd != null) {
            CardBusiness mCardBusiness = new CardBusiness(context);
            for (int i = 0; i < cardBeans.size(); i++) {
                // Every card gets sortId 0 and no callback listener, and cards whose view is null
                // are skipped.
                ACardView mACardView = mCardBusiness.getCardBaseView(0, cardBeans.get(i), null);
                if (mACardView != null && mACardView.getView() != null) {
                    // Each card fills the container's width and wraps its height, and cards are
                    // appended in list order.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLlAd.addView(mACardView.getView(), params);
                }
            }
        }
    }

    /**
     * 根据广告数据创建广告视图，加载成功后添加分割线
     *
     * @param context
     * @param adBean
     * @return
     */
    public static View createAdView(final Context context, AdBean adBean) {
        // The cast requires the inflated layout's root to be a LinearLayout; the layout is
        // returned at once, before the ad result is known.
        final LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.advertisement_view, null);
        AdUtils.createAdByBean(context, adBean, layout, new IAdListener() {
            @Override
            public void onAdLoaded() {
                // The divider is added only on a successful load; a failed or closed ad leaves the
                // layout without one.
                addDivider(context, layout);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        return layout;
    }

    /**
     * Appends a full-width view one pixel high, filled with the divider colour, as the layout's
     * last child.
     */
    private static void addDivider(Context context, LinearLayout layout) {
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.color.common_list_view_divider);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.BOTTOM;
        layout.addView(textView, params);
    }
}
