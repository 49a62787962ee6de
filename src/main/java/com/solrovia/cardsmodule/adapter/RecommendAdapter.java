/*
 * Adapter that feeds card beans to a sticky-header list. Each row and its header come from an
 * ACardView that CardBusiness builds on first request; it is cached in mHadLoadMap under the hash
 * of the card name, and getView, getHeaderView and header clicks all reuse it. Card callbacks
 * report success, which fires and clears the one-shot listener set by request, or failure, which
 * may drop the card and signals the listener when the list empties. Scroll state drives a single
 * scroll-guide event. release drops the list, business object and cache.
 */
package com.solrovia.cardsmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.business.CardBusiness;
import com.solrovia.cardsmodule.callback.ICallbackListener;
import com.solrovia.cardsmodule.view.ACardView;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecommendAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		StickyListHeadersAdapter {
	private List<CardsBean> mList = new ArrayList<CardsBean>();
	private Context mContext;
	private StickyListHeadersListView mListView;
	private CardBusiness mBusiness;
	private boolean mShowGuid = true;
	private boolean mScrolling = false;
	/**
	 * Card views by getKey; two cards whose names share a hash code, or that both lack a name (key
	 * -1), share one entry.
	 */
	private Map<Integer, ACardView> mHadLoadMap = new HashMap<Integer, ACardView>();
	/**
	 * One-shot listener: set by request and cleared after the first successful card load.
	 */
	private ICallbackListener<Boolean> mListener;
	/**
	 * Names of cards that have loaded; requestFail consults it before it removes a card.
	 */
	private Set<String> mLoadedCardNames = new HashSet<String>();

	public RecommendAdapter(Context context,
			StickyListHeadersListView listView, List<CardsBean> list) {
		mContext = context;
		mListView = listView;
		// The caller's list is used directly, so clear and requestFail change the caller's list.
		mList = list;
		mBusiness = new CardBusiness(mContext);
		setListeners();
	}
	
	/**
	 * Does not call notifyDataSetChanged itself.
	 */
	public void clear(){
		mHadLoadMap.clear();
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds each card view once per key and then reuses it, ignoring convertView, because every
	 * card owns its view. When no card is built, a hidden empty TextView is returned so the list
	 * still gets a row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CardsBean bean = mList.get(position);
		View view = null;
		if (mHadLoadMap == null || mHadLoadMap.get(getKey(bean))==null) {
			ACardView aView = mBusiness.getCardBaseView(bean.placeId, bean,
					new CallBackViewListners());
			if (aView != null) {
				view = aView.getView();
			}
			if (mHadLoadMap != null && aView != null){
				// Cached under the key of the bean that the built card holds.
				mHadLoadMap.put(getKey(aView.mCardBean), aView);
			}
		} else {
			view = mHadLoadMap.get(getKey(bean)).getView();
		}
		if(view == null) {
			view = new TextView(mContext);
			view.setVisibility(View.GONE);
		}
		return view;
	}
	
	class CallBackViewListners implements ACardView.ICallBackViewListener {

		@Override
		public void addBaseClass(ACardView baseView) {
			if(mListener != null){
				mListener.callback(0, true);
				mListener = null;
			}
			if (baseView != null && null != baseView.mCardBean && baseView.mCardBean.name != null) {
				// Loaded names are kept whole, so requestFail keeps a failed card only when a card of
				// the same name has loaded (they share one cached view).
				mLoadedCardNames.add(baseView.mCardBean.name);
			}
		}

		@Override
		public void addView(View view) {
			
			
		}

		@Override
		public void requestFail(CardsBean bean) {
			// Example: with cards A and B, if B fails before any B has loaded, its cache entry and
			// list item are removed and the list refreshes; if A also fails, the list is empty and
			// the listener gets (-1, false).
			if(null != bean && mLoadedCardNames!=null && !mLoadedCardNames.contains(bean.name)) {
				if(mHadLoadMap!=null && mHadLoadMap.containsKey(getKey(bean))){
					mHadLoadMap.remove(getKey(bean));
				}
				if(mList != null && mList.contains(bean)){
					mList.remove(bean);
					notifyDataSetChanged();
				}
			}
			// Unlike the success path, this leaves the listener set.
			if (null == mList || mList.isEmpty()) {
				if(mListener != null){
					mListener.callback(-1, false);
				}
			}
			
		}
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header comes from the cached card and is null if that card has not been built. The
		// scroll-guide event fires once, the first time a header past position 0 is requested
		// during a scroll.
		CardsBean bean = mList.get(position);
		View view = mHadLoadMap != null && mHadLoadMap
				.get(getKey(bean)) != null ? mHadLoadMap
				.get(getKey(bean)).getHeadView() : null;
		if (position > 0 && mShowGuid && mScrolling) {
			mShowGuid = false;
			// 通知出现scroll引导事件
			SystemEvent.fireEvent(SystemEventConst.EVENT_TYPE_SHOW_SCROLL_GUID);
		}
		return view;
	}
	
	private void setListeners() {
		mListView
				.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

					@Override
					public void onHeaderClick(StickyListHeadersListView l,
							View header, int itemPosition, long headerId,
							boolean currentlySticky) {
						// The size check skips positions past a shrunken list; exceptions from the
						// card's title handler are swallowed.
						try {
							if (null != mList && mList.size() > itemPosition) {
								CardsBean cardBean = mList.get(itemPosition);
								if (mHadLoadMap != null
										&& mHadLoadMap.get(getKey(cardBean)) != null) {
									mHadLoadMap.get(getKey(cardBean))
											.onTitleClick();
								}
							}
						} catch (Exception e) {
						}
					}
				});

		mListView.setOnScrollListener(this);
	}
	
	public void request(ICallbackListener<Boolean> listener){
		mListener = listener;
	}
	
    /**
     * Afterwards getCount returns 0, while getItem, getView and getHeaderId would throw because
     * mList and mHadLoadMap are null.
     */
    public void release() {
		
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		if(mBusiness !=null) {
			mBusiness.clear();
			mBusiness = null;
		}
		
		if (mHadLoadMap != null) {
			mHadLoadMap.clear();
			mHadLoadMap = null;
		}
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the card key, so adjacent rows with the same name share one header;
		// positions past the end get 0.
		return position < mList.size() ? getKey(mList.get(position)) : 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the last row is visible but the last child view is null, the scrolling flag keeps
		// its previous value.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getChildAt(view.getChildCount() - 1) == null) {
			
		} else {
			if (scrollState != SCROLL_STATE_IDLE) {
				mScrolling = true;
			} else {
				mScrolling = false;
			}
		}

	}

	/**
	 * For example, a card named "news" maps to "news".hashCode(), while a null bean or a null name
	 * gives -1.
	 */
	private int getKey(CardsBean cardBean) {
		int key = -1;
		if (cardBean != null && cardBean.name != null)
			key = cardBean.name.hashCode();
		return key;
	}

}
