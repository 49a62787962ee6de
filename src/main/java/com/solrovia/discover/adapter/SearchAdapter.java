/*
 * Drives a pull-to-refresh result list through the base AbsListViewAdapter: doRequest asks
 * DiscoverBusiness for one page of the current word and passes the rows to appendData. myCallback
 * carries the paging: null means the next request fetches a first page, and each news answer
 * stores the callback it returns for the following page. Each request takes a new number from
 * mRequestId, and an answer whose number is no longer current is ignored, so a new word or a
 * cleared box drops late answers. Creators from CustomItemCreatorFactory draw the rows, one
 * creator cached per view type.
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
import com.solrovia.cardsmodule.util.CardParamsConfig;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.NewsTopicActivity;
import com.solrovia.discover.activity.PhotosActivity;
import com.solrovia.discover.bean.DiscoverPlusBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SearchPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.creator.CustomItemCreatorFactory;
import com.solrovia.discover.creator.IListItemCreator;
import com.solrovia.discover.requestor.SearchResultRequestor;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The results of a search. Type 1 (news): the first matching subscription account, whose "more" row
 * opens every matching account, above the matching news, paged. Type 2 (subscription accounts): the
 * matching accounts. A search shows the result list in place of the history list; the words found
 * are marked in the rows. A tap opens the account's home page or the news.
 */
public class SearchAdapter extends AbsListViewAdapter<Object, Object> {

	/** View type of an account row (news rows use their showType). */
	private static final int VIEW_TYPE_ACCOUNT = 24;

	private final ListView mHistoryList;
	private final int mType;
	private String mWord;
	/**
	 * Paging token from the last news answer; null before the first page and after the last.
	 */
	private String myCallback;
	/** Every matching account of the current word. */
	private List<SubscriptionBean> mAccounts = new ArrayList<SubscriptionBean>();
	/** Counts the requests; the answer of an earlier one (an older word) is dropped. */
	private int mRequestId;
	private final SparseArray<IListItemCreator> mCreators = new SparseArray<IListItemCreator>();
	private final CustomItemCreatorFactory mFactory = new CustomItemCreatorFactory();

	public SearchAdapter(Context context, PullToRefreshListView resultList, ListView historyList, String word,
			int type) {
		super(context, resultList, CardParamsConfig.getSearchUrl());
		mHistoryList = historyList;
		mWord = word;
		mType = type;
	}

	/** The word of the next request(); it starts from the first page. */
	public void setWord(String word) {
		mWord = word;
		// Only the paging is reset here; the next doRequest fetches the first page for the new
		// word.
		myCallback = null;
	}

	/** The search box was emptied: the running search is dropped and the results cleared. */
	public void clearLoading() {
		// Raising the number makes any answer still on its way compare unequal and be dropped.
		mRequestId++;
		myCallback = null;
		reset();
	}

	@Override
	protected void doRefreshRequest() {
		// A pull to refresh must start again from the first page, so the token is cleared before
		// the base class requests.
		myCallback = null;
		super.doRefreshRequest();
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		// The number is taken after super.doRequest and captured together with the word and the
		// page flag, so the answer is checked and filled against this request's state even if
		// mWord changes meanwhile.
		final int requestId = ++mRequestId;
		final String word = mWord;
		final boolean firstPage = myCallback == null;
		// Every request swaps the history list out for the result list.
		mListView.setVisibility(View.VISIBLE);
		mHistoryList.setVisibility(View.GONE);
		DiscoverBusiness.getSearchResultRequestor(mContext, word, myCallback, mType,
				new AbstractRequestor.OnRequestListener() {

					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						if (requestId != mRequestId) {
							return;
						}
						try {
							JSONObject json = ((SearchResultRequestor) requestor).getJSONObject();
							SearchPlusBean accounts = new SearchPlusBean();
							accounts.initDataFromJson(json, mType);
							// The word saved on each bean is the word of this request, not the
							// current mWord.
							for (SubscriptionBean bean : accounts.subscriptionBeanList) {
								bean.isFromSearch = true;
								bean.keyword = word;
							}
							List<Object> rows = new ArrayList<Object>();
							// A type 2 answer comes in one piece: all accounts are added, with
							// true as the second argument, the same value a news answer without a
							// callback passes.
							if (mType == 2) {
								rows.addAll(accounts.subscriptionBeanList);
								appendData(rows, true, 0, true);
								return;
							}
							// Accounts are taken only from the first page; later pages add news
							// alone. mAccounts keeps every account for the "more" row, while only
							// the first one is shown.
							if (firstPage) {
								mAccounts = accounts.subscriptionBeanList;
								if (!mAccounts.isEmpty()) {
									rows.add(mAccounts.get(0));
								}
							}
							DiscoverPlusBean page = new DiscoverPlusBean();
							page.initDataFromJson(json.getJSONObject("data"));
							if (page.mNewsBean != null) {
								for (NewsPlusBean bean : page.mNewsBean) {
									bean.isFromSearch = true;
									bean.keyword = word;
									rows.add(bean);
								}
							}
							// An empty callback is stored as null, so the last page both stops the
							// paging and makes the next request a first page again.
							myCallback = StringUtil.isNullOrEmpty(page.callback) ? null : page.callback;
							appendData(rows, myCallback == null, 0, true);
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is reported the same way as a failed request.
							notifyRequestError();
						}
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorCode, String errorMessage) {
						if (requestId != mRequestId) {
							return;
						}
						if (!StringUtil.isNullOrEmpty(errorMessage)) {
							ToastUtil.showToast(mContext, errorMessage);
						}
						notifyRequestError();
					}
				});
	}

	@Override
	protected void changeRequestStatus(int status) {
		super.changeRequestStatus(status);
		// When a load view exists, the empty state uses the search-specific empty view.
		if (status == STATUS_EMPTY && mLoadView != null) {
			mLoadView.showSearchEmpty();
		}
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Anything that is not a NewsPlusBean is drawn as an account row.
		return item instanceof NewsPlusBean ? ((NewsPlusBean) item).showType : VIEW_TYPE_ACCOUNT;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every view type to be below this count, so news showType values must stay
		// under 24.
		return VIEW_TYPE_ACCOUNT + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		int viewType = getItemViewType(position);
		// One creator per view type, made on first use and kept for the adapter's life.
		IListItemCreator creator = mCreators.get(viewType);
		if (creator == null) {
			// An account row found by a news search shows the "more accounts" row.
			creator = viewType == VIEW_TYPE_ACCOUNT
					? mFactory.getCreatorByViewType(NewsPlusBean.SEARCH_SUBSCRIPTION_STYLE, mType != 2)
					: mFactory.getCreatorByViewType(viewType, false);
			mCreators.put(viewType, creator);
		}
		// The position tag is set before createView on every call, because all rows of a type
		// share the one cached creator.
		creator.addTag(R.id.creator_tag_position, position);
		View view = creator.createView(mContext, ImageLoader.getInstance(), item, convertView, parent);
		// The "more" click is set on every bind, so that a reused account view opens the accounts
		// of the current word.
		if (viewType == VIEW_TYPE_ACCOUNT && mType != 2) {
			view.findViewById(R.id.read_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAllAccounts();
				}
			});
		}
		return view;
	}

	/** Every account of the word, in the subscription search (SearchForSubscriptionActivity). */
	private void openAllAccounts() {
		Intent intent = new Intent("com.solrovia.toutiaonews.SearchForSubscriptionActivity");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("WORD", mWord);
		// A new ArrayList holding every matching account goes in the extra, and type 2 matches
		// this adapter's account type.
		intent.putExtra("SUBSCRIPTIONlIST", new ArrayList<SubscriptionBean>(mAccounts));
		intent.putExtra("type", 2);
		mContext.startActivity(intent);
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		Object item = getItem(position);
		if (item instanceof SubscriptionBean) {
			Intent intent = new Intent("com.solrovia.toutiaonews.SubscriptionHomePageActivity");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("subscriptionBean", (SubscriptionBean) item);
			mContext.startActivity(intent);
			return;
		}
		NewsPlusBean bean = (NewsPlusBean) item;
		// Only the web-view and custom-view detail types open something; any other type toasts a
		// failure and returns before the row is marked read.
		if (bean.detailType == NewsPlusBean.DETAIL_TYPE_WEBVIEW) {
			if (!StringUtil.isNullOrEmpty(bean.detailurl)) {
				openUrl(bean);
			}
		} else if (bean.detailType == NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW) {
			Intent intent;
			// Picture and topic news have their own screens; every other custom-view news opens
			// the common detail screen. Each gets the bean as "extra_newsbean".
			if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_PICTURES) {
				intent = new Intent(mContext, PhotosActivity.class);
			} else if (bean.type == NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
				intent = new Intent(mContext, NewsTopicActivity.class);
			} else {
				intent = new Intent(mContext, NewsDetailPlusActivity.class);
			}
			Bundle extras = new Bundle();
			extras.putSerializable("extra_newsbean", bean);
			intent.putExtras(extras);
			mContext.startActivity(intent);
		} else {
			ToastUtil.showToast(mContext, R.string.user_loading_failure);
			return;
		}
		// Read: kept like the feed's read marks, and the row greys at once.
		PreferenceUtil.putBoolean(mContext, bean.title, true);
		PreferenceUtil.putBoolean(mContext, String.valueOf(bean.id), true);
		// Only the text views the row actually has are greyed; the null check skips any of these
		// ids that a news layout lacks.
		int[] ids = {R.id.news_title, R.id.news_time, R.id.news_source, R.id.news_comment};
		for (int id : ids) {
			TextView text = (TextView) view.findViewById(id);
			if (text != null) {
				text.setTextColor(mContext.getResources().getColor(R.color.discover_news_read));
			}
		}
	}

	/** openurltype 0: the browser (the in-app web view when none takes it); else the in-app web view. */
	private void openUrl(NewsPlusBean bean) {
		if (bean.openurlType == 0) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.detailurl)));
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
		intent.putExtra("URL", bean.detailurl);
		intent.putExtra("TITLE", bean.tabName);
		mContext.startActivity(intent);
	}

	/** An account followed or left elsewhere shows its new state here. */
	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		super.onEvent(event, intent);
		if (event == SystemEventConst.SUBSCRIPTION_STATUS_CHANGE) {
			int id = intent.getIntExtra("subscriptionId", -1);
			int status = intent.getIntExtra("status", -1);
			// Every matching account row is updated, in the results of both types, and the list
			// redraws once for each match.
			for (Object item : mBeanList) {
				if (item instanceof SubscriptionBean && ((SubscriptionBean) item).id == id && status != -1) {
					((SubscriptionBean) item).isfollow = status;
					notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void addSystemEvent() {
		// Added and removed along with the base class's own events, so the adapter hears follow
		// changes only between these two calls.
		super.addSystemEvent();
		SystemEvent.addListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		SystemEvent.removeListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
	}

	@Override
	protected View createItem(int position) {
		return null;
	}

	@Override
	protected View createItem(Object item) {
		return null;
	}

	@Override
	protected Object initHolder(View view) {
		return null;
	}

	@Override
	protected void setViewContent(Object holder, Object content, int position) {
	}
}
