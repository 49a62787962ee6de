/*
 * Shows one subscription's detail in a ListView: a header with a cover image, a blurred copy of
 * it, the name and the summary, a push-reminder switch, and a paged list of articles. doRequest
 * fetches a page through SubscriptionBusiness, passing the cursor in mCallBack and the page type
 * in getType. Its success callback fills the header, sets the switch and appends the articles,
 * then either keeps the next cursor or marks the list finished. doRefreshRequest resets that
 * cursor state before reloading, and the switch click posts the opposite push state, changing
 * mCurrentPushStatus only on success.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.AdjustableImageView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SubArticleBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.requestor.SubscriptionDetaiRequestor;
import com.solrovia.discover.util.BlurHelper;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;
import com.solrovia.resmodule.CommonConfigURL;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDetailAdapter extends AbsListViewAdapter<SubArticleBean, Object> implements
		View.OnClickListener,SystemEventListener {

	private int mSubscriptionId;
	/**
	 * Paging cursor taken from the last response and sent with the next request; null means the
	 * next request starts from the first page.
	 */
	private String mCallBack = null;
	/**
	 * Stays -1 for the first page and after a refresh, and becomes 2 once a response has supplied
	 * a cursor for further pages.
	 */
	private int getType = -1;
	private ImageView switchImg;
	/**
	 * 1 means push is on and 0 means off; onClick acts only on these two values. Before any
	 * response it holds Java's default 0, so a click then posts "on".
	 */
	private int mCurrentPushStatus;
	private SubscriptionBean subscriptionBean;
	private View mHeaderView;
	private View mPushView;
	private ImageView headerImg;
	private TextView subscribeName;
	private TextView subscribeDesc;
	/**
	 * Becomes true only after the blurred background has been drawn. Until then, every successful
	 * response reloads the header image and texts.
	 */
	private Boolean isDealwithHeader = false;
	private RelativeLayout head_layout;// 最外层
	private ImageView img_blur;// 背景
	private TextView rightTv;
	/**
	 * Sent when no user is logged in. A logged-in account overwrites it and is never reset to the
	 * default afterwards.
	 */
	private String account = "no_account";

	/**
	 * headerView must contain the header ids and pushView the push_switch id, because every lookup
	 * here is cast without a null check. The adapter registers itself as the switch's click
	 * listener.
	 */
	public SubscriptionDetailAdapter(Context context, ListView listView,
			int subscriptionId, View headerView, View pushView,
			TextView topRightView) {
		super(context, listView, CommonConfigURL.getRecommendSubscriptionUrl());
		this.mSubscriptionId = subscriptionId;
		subscriptionBean = new SubscriptionBean();
		this.mHeaderView = headerView;
		this.mPushView = pushView;
		this.rightTv = topRightView;

		switchImg = (ImageView) mPushView.findViewById(R.id.push_switch);
		headerImg = (ImageView) mHeaderView.findViewById(R.id.header_img);
		subscribeName = (TextView) mHeaderView.findViewById(R.id.subscribe_name);
		subscribeDesc = (TextView) mHeaderView.findViewById(R.id.subscribe_desc);
		head_layout = (RelativeLayout) mHeaderView.findViewById(R.id.head_relayout);
		img_blur = (ImageView) mHeaderView.findViewById(R.id.img_blur);

		switchImg.setOnClickListener(this);
	}

	public SubscriptionDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected void changeRequestStatus(int status) {
		super.changeRequestStatus(status);
		if (status == STATUS_EMPTY) {
			rightTv.setVisibility(View.GONE);
			if (mLoadView != null) {
				mLoadView.articleDismiss();
			}
		}
	}

	/**
	 * getView below inflates and fills the rows itself, so these base-class hooks have no body or
	 * return null.
	 */
	@Override
	protected void setViewContent(Object holder, SubArticleBean t, int index) {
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

	class ViewHolder {
		TextView news_title;// 文章标题
		AdjustableImageView news_img;// 文章图片
		TextView news_time;// 文章发布时间
		TextView news_view;// 浏览量
		TextView news_comment;// 评论数
		ImageView comment_icon;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		if(SessionManage.isLogined() && SessionManage.getSessionUserInfo()!=null){
			account = SessionManage.getSessionUserInfo().account;
		}
		SubscriptionBusiness.getSubscriptionDetail(mContext, mCallBack,
				getType,account, mSubscriptionId,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor,
							String message) {
						JSONObject myResultJson = ((SubscriptionDetaiRequestor) requestor)
								.getMyResultJson();
						try {
							if (myResultJson != null) {
								subscriptionBean
										.initDataFromJson(myResultJson
												.getJSONObject("data"));
								// The header is filled on each response until the blur pass in
								// imageLoadingListener sets isDealwithHeader.
								if (!isDealwithHeader) {
									ImageLoader
											.getInstance()
											.displayImage(subscriptionBean.headerImg,
													headerImg,
													imageLoadingListener);
									subscribeDesc
											.setText(subscriptionBean.summary);
									subscribeName
											.setText(subscriptionBean.subName);
								}
								// Only the value 1 counts as reminding. Any other value shows the
								// closed icon and stores status 0.
								if (subscriptionBean.isremind == 1) {
									switchImg
											.setImageDrawable(mContext
													.getResources()
													.getDrawable(
															com.chandu.lib.R.drawable.wifi_open));
									mCurrentPushStatus = 1;
								} else {
									switchImg
											.setImageDrawable(mContext
													.getResources()
													.getDrawable(
															com.chandu.lib.R.drawable.wifi_close));
									mCurrentPushStatus = 0;
								}
								// If the list is null, nothing is appended and the paging state
								// stays as it was.
								if (null != subscriptionBean.articlelist) {
									// An empty page clears the callback so that the check below
									// treats it as the last page.
									if (subscriptionBean.articlelist.size() <= 0) {
										subscriptionBean.callback = null;
									}
									// A null, empty or "0" callback ends paging: the page is
									// appended with the finished flag and the footer shows the end
									// state. For example, callback "abc" is stored instead, so the
									// next doRequest sends "abc" with getType 2.
									if (StringUtil
											.isNullOrEmpty(subscriptionBean.callback)
											|| "0".equals(subscriptionBean.callback)) {
										mCallBack = null;
										appendData(
												subscriptionBean.articlelist,
												true, 0, true);
										mFootView.showFootViewForFinish(1);
									} else {
										mCallBack = subscriptionBean.callback;
										appendData(
												subscriptionBean.articlelist,
												false, 0, true);
										getType = 2;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailed(AbstractRequestor requestor,
							int errorCode, String message) {
						// Network or server failures go to the base class's error handling.
						notifyRequestError();
					}
				});
	}

	@Override
	protected void doRefreshRequest() {
		mCallBack = null;
		getType = -1;
		if (null != subscriptionBean) {
			subscriptionBean.articlelist.clear();
		}
		super.doRefreshRequest();
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		SubArticleBean subarticlebean = getItem(position);
		NewsPlusBean newsBean = new NewsPlusBean();
		newsBean.id = subarticlebean.articleId;
		newsBean.title = subarticlebean.articleTitle;
		newsBean.placeId = 1101;
		newsBean.index = subarticlebean.index;
		newsBean.detailurl = subarticlebean.detailUrl;
		newsBean.recommendurl = subarticlebean.recommendurl;
		newsBean.commenturl = subarticlebean.commenturl;
		Intent intent = new Intent(mContext, NewsDetailPlusActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("extra_newsbean", newsBean);
		intent.putExtras(data);
		PreferenceUtil.putBoolean(mContext, newsBean.title, true);
		PreferenceUtil.putBoolean(mContext, String.valueOf(newsBean.id), true);
		mContext.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SubArticleBean subArticleBean = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(
					mContext,
					R.layout.subscription_homepage_item_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.news_title =  (TextView) convertView
					.findViewById(R.id.news_title);
			viewHolder.news_img = (AdjustableImageView) convertView
					.findViewById(R.id.large_image_news_img);
			viewHolder.news_view = (TextView) convertView
					.findViewById(R.id.news_source);
			viewHolder.news_comment = (TextView) convertView
					.findViewById(R.id.news_comment);
			viewHolder.comment_icon = (ImageView) convertView
					.findViewById(R.id.comment_icon);
			viewHolder.news_time = (TextView) convertView
					.findViewById(R.id.news_time);
			if (NightModeBusiness.getNightMode()) {
				viewHolder.news_img.setColorFilter(mContext.getResources()
						.getColor(R.color.common_discover_image));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Titles are rendered as HTML. A missing title is cleared so that a recycled row does not
		// keep the previous article's title.
		if (!StringUtil.isNullOrEmpty(subArticleBean.articleTitle)) {
			viewHolder.news_title.setText(Html.fromHtml(subArticleBean.articleTitle));
		} else {
			viewHolder.news_title.setText("");
		}

		// The placeholder is set before the asynchronous load so that a recycled row does not show
		// the previous article's image while the new one loads.
		viewHolder.news_img.setImageResource(R.drawable.news_default);
		ImageLoader.getInstance().displayImage(subArticleBean.articleImgUrl, viewHolder.news_img);

		viewHolder.news_view.setText(mContext.getString(
				R.string.sub_news_view_num, subArticleBean.viewNum));
		// A count of zero or less hides both the icon and the number; a count of 5 shows both,
		// with the text "5".
		if (subArticleBean.commentCount <= 0) {
			viewHolder.comment_icon.setVisibility(View.GONE);
			viewHolder.news_comment.setVisibility(View.GONE);
		} else {
			viewHolder.comment_icon.setVisibility(View.VISIBLE);
			viewHolder.news_comment.setVisibility(View.VISIBLE);
			viewHolder.news_comment
					.setText(subArticleBean.commentCount + "");
		}
		viewHolder.news_time.setText(subArticleBean.publishTime);
		return convertView;
	}

	/**
	 * Of the loader callbacks, only completion does any work: it builds the blurred header
	 * background from the loaded cover image.
	 */
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap bitmap) {
			// The blur waits for the next pre-draw pass of img_blur. The listener removes itself
			// so that it runs only once per load.
			img_blur.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							img_blur.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							// BlurHelper is called with radius 8.0f. Setting the flag afterwards
							// stops later responses from reloading the header.
							img_blur.setImageBitmap(BlurHelper.doBlur(
									mContext, bitmap, 8.0f));
							isDealwithHeader = true;
							return true;
						}
					});
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	@Override
	public void onClick(View v) {
		// The push token is re-read from preferences on each click. If it is empty, a failure
		// toast is shown and no request is sent.
		if (v.getId() == R.id.push_switch) {
			SubscriptionBusiness.UMENG_TOKEN = PreferenceUtil.getString(mContext, "UMENG_PUSH_TOKEN", "");
			if(TextUtils.isEmpty(SubscriptionBusiness.UMENG_TOKEN)) {
				ToastUtil.showToast(mContext, mContext.getString(R.string.close_push_tip_fail));
				return;
			}
			// 关or开推送
			if (mCurrentPushStatus == 1) {
				SubscriptionBusiness.postPushTipSwitch(mContext, String.valueOf(subscriptionBean.id), 0
						, SubscriptionBusiness.UMENG_TOKEN, new AbstractRequestor.OnRequestListener() {
							@Override
							public void onSuccess(AbstractRequestor requestor,
									String message) {
								mCurrentPushStatus = 0;
								switchImg.setImageDrawable(mContext.getResources()
										.getDrawable(R.drawable.wifi_close));
								if(!TextUtils.isEmpty(message)) {
									ToastUtil.showToast(mContext, message);
								}
							}

							@Override
							public void onFailed(AbstractRequestor requestor,
									int errorCode, String message) {
								if(!TextUtils.isEmpty(message)) {
									ToastUtil.showToast(mContext, message);
								}
							}
						});
			} else if (mCurrentPushStatus == 0) {
				SubscriptionBusiness.postPushTipSwitch(mContext, String.valueOf(subscriptionBean.id), 1
						, SubscriptionBusiness.UMENG_TOKEN, new AbstractRequestor.OnRequestListener() {
							@Override
							public void onSuccess(AbstractRequestor requestor,
									String message) {
								mCurrentPushStatus = 1;
								switchImg.setImageDrawable(mContext.getResources()
										.getDrawable(R.drawable.wifi_open));
								if(!TextUtils.isEmpty(message)) {
									ToastUtil.showToast(mContext, message);
								}
							}

							@Override
							public void onFailed(AbstractRequestor requestor,
									int errorCode, String message) {
								if(!TextUtils.isEmpty(message)) {
									ToastUtil.showToast(mContext, message);
								}
							}
						});
			}
		}

	}

	/**
	 * Changes only the stored status; the switch icon is not redrawn until the next response or a
	 * successful toggle.
	 */
	public void setCurrentPushStatus(int status) {
		mCurrentPushStatus = status;
	}

}
