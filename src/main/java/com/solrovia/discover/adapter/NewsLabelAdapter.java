/*
 * Backs a ListView of news items for one tag, loading pages over the network and opening the
 * chosen item. Each row is drawn by an IListItemCreator chosen by the item's showType and cached,
 * so one creator serves every row of that type. doRequest sends the continuation token kept from
 * the last response and appends the parsed items. onDataItemClick routes a tapped item to an ad
 * jump, a browser, an in-app web view or a detail activity, then records it as read and recolours
 * the row. A night-mode event sets a flag that makes getView rebuild rows instead of reusing them.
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
import com.solrovia.account.bean.PersonPropertyInfo;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.account.util.JumpUtils;
import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.NewsTopicActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.bean.AdBean;
import com.solrovia.discover.bean.AdInfoBean;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.TagsBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.creator.CreatorDiscoverLargeStyle;
import com.solrovia.discover.creator.CreatorDiscoverTitleStyle;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.requestor.NewsLabelRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * 新闻列表
 */
public class NewsLabelAdapter extends AbsListViewAdapter<NewsPlusBean, Object>
		implements SystemEventListener {

	/**
	 * Set true by onEvent on a night-mode change; while set, getView discards recycled views so
	 * every row is rebuilt with the new look.
	 */
	private Boolean isChangeMode = false;// 模式
	/**
	 * Has the same effect in getView as isChangeMode and is cleared together with it.
	 */
	private Boolean isTextChangeMode = false;

	public int page = 1;// 请求的页码
	/**
	 * Continuation token from the last response, sent with the next request; null after a response
	 * that carried no callback.
	 */
	private String myCallback = null;
	/**
	 * One bean reused for every response and refilled from each response's "data" object.
	 */
	private DiscoverPlusBean discoverBean = new DiscoverPlusBean();
	private PersonPropertyInfo mPropertyInfo = new PersonPropertyInfo();
	/**
	 * Keyed by view type, which equals showType; filled lazily in getView.
	 */
	private SparseArray<IListItemCreator> mIListItemCreators;
	private CustomItemCreatorFactory mItemCreaterfactory;

	/**
	 * 每页条数
	 */
	public static final int PAGE_SIZE = 10;
	private TagsBean mTagBean;
	public ListView mListView;

	/**
	 * Registers as a night-mode listener during construction, so events can arrive before any data
	 * is loaded.
	 */
	public NewsLabelAdapter(Context context, ListView listView,
			TagsBean tagBean) {
		super(context, listView, CardParamsConfig.getNewsLabel());
		mListView = listView;
		mTagBean = tagBean;
		mIListItemCreators = new SparseArray<IListItemCreator>();
		mItemCreaterfactory = new CustomItemCreatorFactory();
		addEvent();// 夜间模式
	}

	@Override
	protected View createItem(Object obj) {
		return null;
	}

	@Override
	protected void setViewContent(Object hodler, NewsPlusBean bean, int position) {
	}

	@Override
	protected View createItem(int layoutId) {
		return null;
	}

	@Override
	protected Object initHolder(View convertView) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsPlusBean newsBean = mBeanList.get(position);
		int viewType = getItemViewType(position);
		IListItemCreator creator = null;
		// Example: the first large-picture row creates CreatorDiscoverLargeStyle and stores it
		// under that showType; every later row of that type reuses the same instance.
		if (mIListItemCreators.get(viewType) == null) {
			if (newsBean.showType == NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_LARGE_PICTURE) {
				// 大图
				creator = new CreatorDiscoverLargeStyle(false);
			} else if (newsBean.showType == NewsPlusBean.DISCOVER_CARD_SHOW_TYPE_TITILE) {
				creator = new CreatorDiscoverTitleStyle(false);
			} else {
				creator = mItemCreaterfactory.getCreatorByViewType(
						newsBean.showType, false);
			}
			mIListItemCreators.put(viewType, creator);
		} else {
			creator = mIListItemCreators.get(viewType);
		}
		// The creator is shared by all rows of its type, so the current position must be tagged on
		// each call before createView.
		creator.addTag(R.id.creator_tag_position, position);
		// 是否切换模式 true 重新加载数据 false 直接读前面加载的数据
		if (isChangeMode || isTextChangeMode) { // 夜间模式
			// Passing null makes the creator inflate a fresh view instead of rebinding an old one
			// drawn in the previous mode.
			convertView = null;
		}
		convertView = creator.createView(mContext, ImageLoader.getInstance(), newsBean,
				convertView, parent);
		// The mode flags are cleared only when the last item is drawn; with 10 items, drawing
		// position 9 resets them, so rows above it were rebuilt in this pass.
		if (position == mBeanList.size() - 1){
			isChangeMode = false;// 是否切换模式 true 重新加载数据 false 直接读前面加载的数据
			isTextChangeMode = false;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires view types in the range 0 to getViewTypeCount() - 1, so every showType
		// must be below 25.
		return mBeanList.get(position).showType;
	}

	@Override
	public int getViewTypeCount() {
		return 25;
	}

	@Override
	protected void doRequest(final String callBack) {
		super.doRequest(callBack);
		// Falls back to "no_account" unless a session is logged in and has user info.
		String sessionID = "no_account";
		if (SessionManage.isLogined()
				&& SessionManage.getSessionUserInfo() != null) {
			sessionID = SessionManage.getSessionUserInfo().account;
		}
		// The request sends the token held in myCallback, plus the tag's value, name and type.
		DiscoverBusiness.getNewsLabelRequestor(
				mContext, myCallback, sessionID, mTagBean.value,
				mTagBean.name, mTagBean.type, new AbstractRequestor.OnRequestListener() {

					@Override
					public void onSuccess(AbstractRequestor requestor,
							String jsonStr) {
						try {
							JSONObject jsonObject = ((NewsLabelRequestor) requestor)
									.getMyResultJson();
							if (jsonObject != null) {
								discoverBean.initDataFromJson(jsonObject
										.getJSONObject("data"));
								// A response without a news list appends nothing and leaves
								// myCallback unchanged.
								if (discoverBean.mNewsBean != null) {
									// The second appendData argument is true when the response has
									// no callback or has an empty list, and false only when both a
									// callback and at least one item came back.
									if (StringUtil
											.isNullOrEmpty(discoverBean.callback)) {
										// 已经请求完毕
										myCallback = null;
										appendData(discoverBean.mNewsBean,
												true, 0, false);
									} else {
										myCallback = discoverBean.callback;
										if (discoverBean.mNewsBean.size() == 0) {
											appendData(discoverBean.mNewsBean,
													true, 0, false);
										} else {
											appendData(discoverBean.mNewsBean,
													false, 0, false);
										}
									}
								}
							}
						} catch (Exception e) {
							// Any parse failure hides the loading footer, so the list does not
							// stay in a loading state.
							if (mFootView != null) {
								mFootView.hideFooterView();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(AbstractRequestor requestor,
							int errorCode, String errorStr) {
						// Failures are handed to the base adapter's error handling with no retry
						// here.
						notifyRequestError();
					}
				});
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		super.onDataItemClick(view, position);
		NewsPlusBean tempBean = getItem(position);
		// Only an ad item with a non-empty ad list is checked, and only its first ad is used.
		if (tempBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_AD
				&& tempBean.adBeanList != null && tempBean.adBeanList.size() > 0) {
			AdBean adBean = tempBean.adBeanList.get(0);
			if (adBean.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO) {
				if (adBean instanceof AdInfoBean) {
					AdInfoBean infoBean = (AdInfoBean) adBean;
					// From here tempBean is the ad's inner bean; when its placeId is 0 the code
					// falls through and routes that inner bean like a normal item.
					tempBean = infoBean.adInfoBean;
					// A non-zero placeId opens the place page, marks it read by title only,
					// recolours the row and returns before the normal routing.
					if (tempBean.placeId != 0) {
						jumpParseAdBean(infoBean);
						PreferenceUtil.putBoolean(mContext, tempBean.title,
								true);
						TextView tvTitle = (TextView) view
								.findViewById(R.id.news_title);
						TextView tvTime = (TextView) view
								.findViewById(R.id.news_time);
						TextView tvSource = (TextView) view
								.findViewById(R.id.news_source);
						TextView tvComment = (TextView) view
								.findViewById(R.id.news_comment);
						if (tvTitle != null) {
							tvTitle.setTextColor(mContext.getResources()
									.getColor(R.color.discover_news_read));
						}
						if (tvTime != null) {
							tvTime.setTextColor(mContext.getResources()
									.getColor(R.color.discover_news_read));
						}
						if (tvSource != null) {
							tvSource.setTextColor(mContext.getResources()
									.getColor(R.color.discover_news_read));
						}
						if (tvComment != null) {
							tvComment.setTextColor(mContext.getResources()
									.getColor(R.color.discover_news_read));
						}
						return;
					}
				}
			}
		}
		// An empty detailurl opens nothing, yet the item is still marked read below; openurlType 0
		// means the external browser, any other value the in-app web view.
		if (tempBean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW) {
			if (!StringUtil.isNullOrEmpty(tempBean.detailurl)) {
				if (tempBean.openurlType == 0) {
					openExplorer(tempBean);
				} else {
					openWebView(tempBean);
				}
			}
		} else if (tempBean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW) {
			// The activity is picked by item type: pictures, topic, or the default detail page,
			// each receiving the whole bean as "extra_newsbean".
			Intent intent;
			if (tempBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES) {
				intent = new Intent(mContext, PhotosActivity.class);
			} else if (tempBean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
				intent = new Intent(mContext, NewsTopicActivity.class);
			} else {
				intent = new Intent(mContext, NewsDetailPlusActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra_newsbean",
					tempBean);
			intent.putExtras(bundle);
			// Limits the explicit intent to this app's own package.
			intent.setPackage(CommonLib.mCtx.getPackageName());
			mContext.startActivity(intent);
		} else {
			// Any other detailType only shows a loading-failure toast.
			ToastUtil.showToast(mContext, R.string.user_loading_failure);
		}
		// Read state is stored in preferences under both the title and the id string, after every
		// route above, then the visible row is recoloured at once.
		PreferenceUtil.putBoolean(mContext, tempBean.title, true);
		PreferenceUtil.putBoolean(mContext, tempBean.id + "", true);
		TextView tvTitle = (TextView) view.findViewById(R.id.news_title);
		TextView tvTime = (TextView) view.findViewById(R.id.news_time);
		TextView tvSource = (TextView) view.findViewById(R.id.news_source);
		TextView tvComment = (TextView) view.findViewById(R.id.news_comment);
		if (tvTitle != null) {
			tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.discover_news_read));
		}
		if (tvTime != null) {
			tvTime.setTextColor(mContext.getResources().getColor(
					R.color.discover_news_read));
		}
		if (tvSource != null) {
			tvSource.setTextColor(mContext.getResources().getColor(
					R.color.discover_news_read));
		}
		if (tvComment != null) {
			tvComment.setTextColor(mContext.getResources().getColor(
					R.color.discover_news_read));
		}
	}

	@Override
	protected void changeRequestStatus(int requestStatus) {
		super.changeRequestStatus(requestStatus);
		// An empty result replaces the loading view's text with the no-items message.
		if (requestStatus == STATUS_EMPTY) {
			if (mLoadView != null)
				mLoadView.showCommentPraiseEmpty(mContext
						.getString(R.string.no_collection_item));
		}
	}

	/**
	 * 添加夜间模式监听
	 */
	public void addEvent() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	@Override
	protected void doRefreshRequest() {
		super.doRefreshRequest();
	}

	/**
	 * 通过外部浏览器打开链接
	 * 
	 * @param newsBean
	 */
	private void openExplorer(NewsPlusBean newsBean) {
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

	private void openWebView(NewsPlusBean newsBean) {
		Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
		intent.putExtra("URL", newsBean.detailurl);
		intent.putExtra("TITLE", newsBean.tabName);
		intent.putExtra("TYPE", newsBean.type);
		// The account extra is added only when session user info exists, whether or not the user
		// is logged in.
		if (SessionManage.getSessionUserInfo() != null)
			intent.putExtra("account",
					SessionManage.getSessionUserInfo().account);
		intent.setPackage(CommonLib.mCtx.getPackageName());
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到解析页面
	 * 
	 * @param info
	 */
	private void jumpParseAdBean(AdBean info) {
		if (info.adType == NewsPlusBean.DISCOVER_CARD_AD_TYPE_INFO) {
			if (info instanceof AdInfoBean) {
				AdInfoBean infoBean = (AdInfoBean) info;
				// A placeId of 0 makes no jump.
				if (infoBean.adInfoBean.placeId != 0)
					JumpUtils.getInstance().jumpParseWithoutQuitActivity(
							mContext, infoBean.adInfoBean.placeId);
			}
		}
	}

	@Override
	public void onEvent(SystemEventConst event, Intent param) {
		// Only sets the flag; rows are rebuilt the next time the list redraws them.
		if (event == SystemEventConst.NIGHT_MODE) {
			isChangeMode = true;
		}
	}
}
