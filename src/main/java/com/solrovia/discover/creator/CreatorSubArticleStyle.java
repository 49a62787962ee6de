/*
 * Binds a subscription card from a SubArticleCardBean: a source header with name, follower count
 * and publish time, a lead article, and an optional list of extra articles inflated into a
 * LinearLayout. A tap on the header opens SubscriptionHomePageActivity with a SubscriptionBean
 * copied from the card. A tap on the lead article or an extra one stores true in preferences under
 * its title and id, then intoNewsDetail logs an event and opens NewsDetailPlusActivity. mContext
 * is set in applyViewsToHolder and used by the bind, the clicks and the detail launch, so a holder
 * must be created before any bind.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SubArticleBean;
import com.solrovia.discover.bean.SubArticleCardBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;

/**
 * 订阅文章
 */
public class CreatorSubArticleStyle extends AbstractItemCreator {
	/**
	 * This is the context from the latest applyViewsToHolder call. Every click handler and
	 * createExtraNews reads it.
	 */
	private Context mContext;
	private Boolean isFromDiscover = true;

	public CreatorSubArticleStyle() {
		super(R.layout.subscription_news_item_layout);
	}

	public CreatorSubArticleStyle(boolean isFromDiscover) {
		super(R.layout.subscription_news_item_layout);
		this.isFromDiscover = isFromDiscover;
	}

	@Override
	protected AbstractItemCreator.IViewHolder applyViewsToHolder(Context context, View parent) {
		// Each new holder overwrites this shared context. setupItemView reads it for the follower
		// string, and the click handlers use it to write preferences and start activities.
		mContext = context;
		SubArticleViewHolder holder = new SubArticleViewHolder();
		holder.sub_user_header = (RelativeLayout) parent.findViewById(R.id.sub_user_header);
		holder.sub_header_img = (ImageView) parent.findViewById(R.id.sub_header_img);
		holder.sub_name = (TextView) parent.findViewById(R.id.sub_name);
		holder.sub_followers_num = (TextView) parent.findViewById(R.id.sub_num);
		holder.sub_update_time = (TextView) parent.findViewById(R.id.sub_update_time);
		holder.sub_news_title = (TextView) parent.findViewById(R.id.sub_news_title);
		holder.sub_news_img = (ImageView) parent.findViewById(R.id.sub_news_img);
		holder.sub_tiny_news_title = (TextView) parent.findViewById(R.id.sub_tiny_news_title);
		holder.news_list_layout = (LinearLayout) parent.findViewById(R.id.news_list_layout);
		if (NightModeBusiness.getNightMode()) {
			holder.sub_header_img.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
			holder.sub_news_img.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
		}
		return holder;
	}

	@Override
	protected void setupItemView(AbstractItemCreator.IViewHolder holder, final Object item, final ImageLoader imageLoader, final Context context) {
		SubArticleViewHolder viewHolder = (SubArticleViewHolder) holder;
		if (item instanceof SubArticleCardBean) {
			final SubArticleCardBean bean = (SubArticleCardBean) item;
			if (bean != null) {
				viewHolder.bean = bean;
				// subName is parsed as HTML. A null or empty name clears the text, so a recycled
				// row does not keep the previous card's name.
				if (!StringUtil.isNullOrEmpty(bean.subName)) {
					viewHolder.sub_name.setText(Html.fromHtml(bean.subName));
				} else {
					viewHolder.sub_name.setText("");
				}
				// followersNum is boxed to a Long and passed as the format argument of
				// R.string.sub_num.
				viewHolder.sub_followers_num.setText(mContext.getString(R.string.sub_num, Long.valueOf(bean.followersNum)));
				if (!StringUtil.isNullOrEmpty(bean.articleTitle)) {
					viewHolder.sub_news_title.setText(Html.fromHtml(bean.articleTitle));
				} else {
					viewHolder.sub_news_title.setText("");
				}
				viewHolder.sub_update_time.setText(bean.publishTime);
				// Default drawables are set first, so a recycled row does not show the previous
				// card's images while the new ones load.
				viewHolder.sub_news_img.setImageResource(R.drawable.pic_default_topic);
				viewHolder.sub_header_img.setImageResource(R.drawable.news_default);
				ImageLoader.getInstance().displayImage(bean.headerImg, viewHolder.sub_header_img);
				ImageLoader.getInstance().displayImage(bean.articleImgUrl, viewHolder.sub_news_img);
				viewHolder.sub_user_header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only headerImg, subName, summary, id and isFollow are copied into the
						// SubscriptionBean sent as the "subscriptionBean" extra.
						Intent intent = new Intent(context, SubscriptionHomePageActivity.class);
						SubscriptionBean subscriptionBean = new SubscriptionBean();
						subscriptionBean.headerImg = bean.headerImg;
						subscriptionBean.subName = bean.subName;
						subscriptionBean.summary = bean.summary;
						subscriptionBean.id = bean.id;
						subscriptionBean.isfollow = bean.isFollow;
						intent.putExtra("subscriptionBean", subscriptionBean);
						context.startActivity(intent);
					}
				});
				// Stores true in preferences under both the article title and the article id, then
				// opens the detail page. Keep this in step with the image handler below.
				viewHolder.sub_news_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SubArticleBean subArticleBean = new SubArticleBean();
						subArticleBean.articleId = bean.articleId;
						subArticleBean.detailUrl = bean.detailUrl;
						subArticleBean.index = bean.index;
						subArticleBean.recommendurl = bean.recommendurl;
						subArticleBean.commenturl = bean.commenturl;
						PreferenceUtil.putBoolean(mContext, bean.articleTitle, true);
						PreferenceUtil.putBoolean(mContext, String.valueOf(bean.articleId), true);
						intoNewsDetail(subArticleBean);
					}
				});
				viewHolder.sub_news_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SubArticleBean subArticleBean = new SubArticleBean();
						subArticleBean.articleId = bean.articleId;
						subArticleBean.detailUrl = bean.detailUrl;
						subArticleBean.index = bean.index;
						subArticleBean.recommendurl = bean.recommendurl;
						subArticleBean.commenturl = bean.commenturl;
						PreferenceUtil.putBoolean(mContext, bean.articleTitle, true);
						PreferenceUtil.putBoolean(mContext, String.valueOf(bean.articleId), true);
						intoNewsDetail(subArticleBean);
					}
				});
				// With extra articles, the lead title moves into sub_tiny_news_title and the large
				// title is hidden. The list is emptied before createExtraNews refills it, so
				// binding again does not add duplicate rows. Without extras, the list is hidden
				// and emptied, and the large title comes back.
				if (bean.articleList != null && bean.articleList.size() > 0) {
					viewHolder.news_list_layout.setVisibility(View.VISIBLE);
					viewHolder.sub_tiny_news_title.setVisibility(View.VISIBLE);
					viewHolder.sub_tiny_news_title.setText(bean.articleTitle);
					viewHolder.sub_news_title.setVisibility(View.GONE);
					viewHolder.news_list_layout.removeAllViews();
					createExtraNews(viewHolder, bean);
				} else {
					viewHolder.news_list_layout.setVisibility(View.GONE);
					viewHolder.news_list_layout.removeAllViews();
					viewHolder.sub_tiny_news_title.setVisibility(View.GONE);
					viewHolder.sub_news_title.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public static class SubArticleViewHolder implements AbstractItemCreator.IViewHolder {

		public RelativeLayout sub_user_header;

		public ImageView sub_header_img;

		public TextView sub_name;

		public TextView sub_followers_num;

		public TextView sub_update_time;

		public TextView sub_news_title;

		public ImageView sub_news_img;

		public TextView sub_tiny_news_title;
		public LinearLayout news_list_layout;

		public SubArticleCardBean bean;
	}

	/**
	 * Inflates one row per entry of articleList, using CommonLib.mCtx, and appends it to
	 * news_list_layout. For three articles, rows 0 to 2 are added and only row 2 hides its
	 * divider. Night mode is read once, before the loop, and tints every row's image the same way.
	 * The caller must clear news_list_layout first, because this method only appends.
	 */
	private void createExtraNews(SubArticleViewHolder holder, final SubArticleCardBean bean) {
		Boolean nightMode = NightModeBusiness.getNightMode();
		for (int i = 0; i < bean.articleList.size(); i++) {
			View view = View.inflate(CommonLib.mCtx, R.layout.subscription_single_img_item_layout, null);
			TextView news_title = (TextView) view.findViewById(R.id.news_title);
			ImageView news_img = (ImageView) view.findViewById(R.id.news_img);
			news_title.setText(bean.articleList.get(i).articleTitle);
			if (nightMode) {
				news_img.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
			}
			ImageLoader.getInstance().displayImage(bean.articleList.get(i).articleImgUrl, news_img);
			// The listener needs the index after the loop has moved on, so it captures this
			// effectively final copy.
			final int finalI = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The read marks use the same title and id keys as the lead article's
					// handlers.
					PreferenceUtil.putBoolean(mContext, bean.articleList.get(finalI).articleTitle, true);
					PreferenceUtil.putBoolean(mContext, String.valueOf(bean.articleList.get(finalI).articleId), true);
					intoNewsDetail(bean.articleList.get(finalI));
				}
			});
			if (i == bean.articleList.size() - 1) {
				TextView item_divider = (TextView) view.findViewById(R.id.item_divider);
				item_divider.setVisibility(View.GONE);
			}
			holder.news_list_layout.addView(view);
		}

	}

	/**
	 * Logs event 100602 to both MoboEvent and MoboAnalyticsEvent. It then builds a NewsPlusBean
	 * from the article's id, index and three URLs, with placeId 1101. The bean goes under
	 * "extra_newsbean" in a Bundle, and NewsDetailPlusActivity is started from mContext.
	 */
	private void intoNewsDetail(SubArticleBean subArticleBean) {
		MoboEvent.onEvent(mContext, "100602");
		MoboAnalyticsEvent.onEvent(mContext, 100602, "100602", 0, 100602, "100602", 0, SystemVal.cuid, null);

		NewsPlusBean mBean = new NewsPlusBean();
		mBean.id = subArticleBean.articleId;
		mBean.placeId = 1101;
		mBean.index = subArticleBean.index;
		mBean.detailurl = subArticleBean.detailUrl;
		mBean.commenturl = subArticleBean.commenturl;
		mBean.recommendurl = subArticleBean.recommendurl;

		Intent intent = new Intent(mContext, NewsDetailPlusActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_newsbean", mBean);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
