/*
 * Three private flags gate paging: mIsLoading while a request is out, mIsEnd once the last page
 * has arrived, and mIsFromDisconnect for offline rows. loadNextPage runs only when all three are
 * false, commentIsNull is false and rows exist. Every reply path ends in showResult or an error
 * method; these clear mIsLoading and decide whether mLoadView is added to the list's footers or
 * removed from them, and leaving STATUS_REFRESHING always closes the pull header.
 */
package com.solrovia.commonlib.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list adapter every list in the app uses. It attaches itself to its ListView, loads the
 * first page on request(), the next page when the list is scrolled to its end, and answers a
 * pull-down refresh. While the list has no rows, a LoadingView at the list's foot (mLoadView) shows
 * the spinner, the error with retry, or the empty text. A subclass sends the request in
 * doRequest(url) and answers with appendData, apendData or notifyRequestError; it keeps its own
 * paging cursor. T is the row's data, E the row's view holder.
 */
public abstract class AbsListViewAdapter<T, E> extends BaseAbsListViewAdapter
		implements SystemEventListener, AbsListView.OnScrollListener {

	/** Not refreshing: the first or next page is loading, or more pages can follow. */
	public static final int STATUS_NORMAL = 0;
	/** The list has no rows: the empty view shows. */
	public static final int STATUS_EMPTY = 1;
	/** The last request failed. */
	public static final int STATUS_ERROR = 2;
	/** A refresh is running; its rows replace (or go above) the rows shown. */
	public static final int STATUS_REFRESHING = 3;
	/** The last page is shown: no more loading on scroll. */
	public static final int STATUS_FINISH = 4;

	protected Context mContext;
	protected List<T> mBeanList = new ArrayList<T>();
	protected ListView mListView;
	/** The list when it is a PullToRefreshListView: its load-more footer and refresh header. */
	protected PullToRefreshListView mFootView;
	/** At the list's foot only while the list has no rows; null otherwise. */
	protected LoadingView mLoadView;
	protected String mUrl;
	protected int mCurrentStatus = STATUS_NORMAL;
	/** The comment list holds only its "no comments" placeholder row: no paging after it. */
	protected boolean commentIsNull;
	/** What a click on the error view of notifyNativeError does. */
	protected View.OnClickListener mErrorClickLisenter;

	/**
	 * Set by the base doRequest and cleared by every reply method; it blocks a second page request
	 * while one is out.
	 */
	private boolean mIsLoading;
	/**
	 * True once a page reported isEnd, or after releaseDisconnect; request() on an empty list and
	 * reset() clear it.
	 */
	private boolean mIsEnd;
	private boolean mIsFromDisconnect;

	/** An adapter with no list: it holds rows but loads and shows nothing by itself. */
	public AbsListViewAdapter(Context context) {
		mContext = context;
	}

	public AbsListViewAdapter(Context context, ListView listView, String url) {
		// The one-argument constructor leaves mListView null, and showLoadView and the scroll
		// paths use mListView, so a loading list needs this constructor.
		this(context);
		mListView = listView;
		mUrl = url;
		// Only a PullToRefreshListView gets the refresh listener and the footer handling; a plain
		// ListView shows state through mLoadView alone.
		if (listView instanceof PullToRefreshListView) {
			mFootView = (PullToRefreshListView) listView;
			mFootView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					doRefreshRequest();
				}
			});
		}
		listView.setAdapter(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header rows, so with one header a tap at position 1 is
				// data row 0. Taps on headers or footers fall outside 0 to getCount()-1 and are
				// ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < getCount()) {
					onDataItemClick(view, index);
				}
			}
		});
		// Events reach the adapter only while its list is on screen.
		listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// SystemEvent skips a listener that is already registered, so this call and the
				// one in the constructor never register it twice.
				addSystemEvent();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				removeSystemEvent();
			}
		});
		// Registers at once as well, for the case where no attach callback follows.
		addSystemEvent();
	}

	/** Sends the request for url; the subclass answers with appendData, apendData or notifyRequestError. */
	protected void doRequest(String url) {
		// mIsLoading is set nowhere else, so an override must call this body, or loadNextPage can
		// send overlapping requests.
		mIsLoading = true;
	}

	/** Builds a new row view for position, or returns null to build it from the item. */
	protected abstract View createItem(int position);

	/** Builds a new row view for a data item. */
	protected abstract View createItem(Object item);

	/** Makes the holder of a new row view; it is kept in the view's tag. */
	protected abstract E initHolder(View view);

	/** Binds a row's data to its holder. */
	protected abstract void setViewContent(E holder, T content, int position);

	/** Loads the list from its first page; with rows already shown it refreshes them. */
	public void request() {
		// With rows already shown, request() becomes a refresh, so the old rows stay visible until
		// the reply arrives.
		if (!mBeanList.isEmpty()) {
			doRefreshRequest();
			return;
		}
		// An empty list starts over: mIsEnd is cleared and the load view with its spinner is added
		// before the request goes out.
		mIsEnd = false;
		changeRequestStatus(STATUS_NORMAL);
		showLoadView().startLoading(0);
		doRequest(mUrl);
	}

	/** Reloads from the first page (pull-down). The subclass resets its cursor, then calls this. */
	protected void doRefreshRequest() {
		changeRequestStatus(STATUS_REFRESHING);
		// mLoadView exists here only when the list has no rows, for example after an error, and
		// its spinner starts again.
		if (mLoadView != null) {
			mLoadView.startLoading(0);
		}
		doRequest(mUrl);
	}

	/** Called when a scroll starts loading the next page (for the subclass's statistics). */
	protected void doUmengAction() {
	}

	private void loadNextPage() {
		// An empty list never pages this way; its first page comes from request(), not from
		// scrolling.
		if (mIsLoading || mIsEnd || mIsFromDisconnect || commentIsNull || mBeanList.isEmpty()) {
			return;
		}
		changeRequestStatus(STATUS_NORMAL);
		if (mFootView != null) {
			mFootView.showFooterView();
		}
		doUmengAction();
		doRequest(mUrl);
	}

	/**
	 * A page has arrived. list: its rows; isEnd: no page follows it; refreshPos: where the rows of a
	 * refresh that keeps the old rows go; refreshReplace: the rows of a refresh replace the rows
	 * shown (false: they go in at refreshPos). A page that is not a refresh is added at the end.
	 */
	protected void appendData(List<T> list, boolean isEnd, int refreshPos, boolean refreshReplace) {
		// Read before anything changes, since showResult moves mCurrentStatus off
		// STATUS_REFRESHING.
		boolean refresh = mCurrentStatus == STATUS_REFRESHING;
		mIsLoading = false;
		// Example: with 20 rows shown, a refresh with refreshReplace false and refreshPos 0 that
		// brings 3 rows gives 23 rows, the new ones first; with refreshReplace true the list
		// becomes those 3. refreshPos must lie between 0 and the size, or addAll throws.
		if (refresh && refreshReplace) {
			mBeanList.clear();
		}
		// A null list adds nothing but still ends loading and updates the status, so an empty
		// first page shows the empty view.
		if (list != null) {
			if (refresh && !refreshReplace) {
				mBeanList.addAll(refreshPos, list);
			} else {
				mBeanList.addAll(list);
			}
		}
		// With offline rows, every page counts as the last one.
		mIsEnd = isEnd || mIsFromDisconnect;
		showResult();
	}

	/** A page came back with no rows while more may follow: loading stops, the rows stay. */
	protected void apendData() {
		// mIsEnd is left as it was, so the next scroll to the end asks for a page again. A refresh
		// that ends here still closes its header through showResult.
		mIsLoading = false;
		showResult();
	}

	/** Shows list as the whole content, with no paging after it (offline rows, a placeholder row). */
	protected void releaseDisconnect(List<T> list) {
		mIsLoading = false;
		// Replaces the rows whatever mCurrentStatus is; list must not be null, because
		// ArrayList.addAll throws on null.
		mBeanList.clear();
		mBeanList.addAll(list);
		mIsEnd = true;
		showResult();
	}

	private void showResult() {
		// With no rows, the empty view goes into mLoadView; with rows, mLoadView is dropped and
		// the footer shows only while more pages may follow.
		if (mBeanList.isEmpty()) {
			changeRequestStatus(STATUS_EMPTY);
		} else {
			removeLoadView();
			changeRequestStatus(mIsEnd ? STATUS_FINISH : STATUS_NORMAL);
			if (mFootView != null) {
				if (mIsEnd) {
					mFootView.hideFooterView();
				} else {
					mFootView.showFooterView();
				}
			}
		}
		notifyDataSetChanged();
	}

	/** The request failed: an empty list shows the error view with retry, a paged one says so in its footer. */
	protected void notifyRequestError() {
		// A failed refresh keeps its rows and leaves the footer alone; a failed page load marks
		// the footer FINISH_FAILED instead.
		boolean refresh = mCurrentStatus == STATUS_REFRESHING;
		mIsLoading = false;
		// mIsEnd is unchanged and mIsLoading is now false, so the next scroll to the end retries a
		// failed page.
		changeRequestStatus(STATUS_ERROR);
		if (mBeanList.isEmpty()) {
			showLoadView().showError(mContext.getString(R.string.lists_load_error), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry goes through request(), which starts over from the first page because
					// the list has no rows.
					request();
				}
			});
		} else if (!refresh && mFootView != null) {
			mFootView.showFootViewForFinish(PullToRefreshListView.FINISH_FAILED);
		}
	}

	/** The list cannot load for want of the location: the error view says so and runs mErrorClickLisenter. */
	protected void notifyNativeError() {
		mIsLoading = false;
		changeRequestStatus(STATUS_ERROR);
		// The error view's click runs whatever mErrorClickLisenter holds, not request().
		showLoadView().showError(mContext.getString(R.string.lists_location_error), mErrorClickLisenter);
	}

	/** Sets mCurrentStatus; STATUS_EMPTY brings up the empty view, whose text a subclass may change. */
	protected void changeRequestStatus(int status) {
		if (mCurrentStatus == STATUS_REFRESHING && status != STATUS_REFRESHING && mFootView != null) {
			mFootView.onRefreshComplete();
		}
		mCurrentStatus = status;
		// STATUS_EMPTY also ends loading and hides the paging footer, so an empty list shows only
		// mLoadView.
		if (status == STATUS_EMPTY) {
			mIsLoading = false;
			showLoadView().showEmptyView();
			if (mFootView != null) {
				mFootView.hideFooterView();
			}
		}
	}

	private LoadingView showLoadView() {
		// Built on first use and added as a non-selectable footer, so it sits after any rows.
		if (mLoadView == null) {
			mLoadView = new LoadingView(mContext);
			mLoadView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.lists_load_view_min_height));
			mListView.addFooterView(mLoadView, null, false);
		}
		return mLoadView;
	}

	private void removeLoadView() {
		if (mLoadView != null) {
			mLoadView.stopLoading();
			mListView.removeFooterView(mLoadView);
			// Setting the field to null marks the footer as gone; the next showLoadView builds a
			// fresh one.
			mLoadView = null;
		}
	}

	/** Empties the list. */
	public void clearData() {
		// Only the rows and the footer change here; the status and paging flags stay, which is
		// what reset() adds.
		mBeanList.clear();
		if (mFootView != null) {
			mFootView.hideFooterView();
		}
		notifyDataSetChanged();
	}

	/** Empties the list and forgets the paging state; the next request() starts from the first page. */
	public void reset() {
		mIsEnd = false;
		mIsLoading = false;
		// Moving to STATUS_NORMAL also closes a pull header left open by a refresh still in
		// progress.
		changeRequestStatus(STATUS_NORMAL);
		clearData();
	}

	/** Offline rows: nothing is loaded after them. */
	protected void setIsFromDisconnect(boolean fromDisconnect) {
		// Takes effect on the next reply: appendData then treats that page as the last one.
		mIsFromDisconnect = fromDisconnect;
	}

	protected void setconmentisNull(boolean isNull) {
		// While true, loadNextPage does nothing; mIsEnd is not changed.
		commentIsNull = isNull;
	}

	/** A data row was clicked; position counts data rows only. */
	protected void onDataItemClick(View view, int position) {
	}

	protected void addSystemEvent() {
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
	}

	protected void removeSystemEvent() {
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, this);
	}

	/** Night mode: the rows are drawn again in the new colours. */
	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.NIGHT_MODE) {
			notifyDataSetChanged();
		}
	}

	/** Scrolled to the end and stopped: the next page loads. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// view.getCount() includes header and footer rows. Example: with 22 rows, one header and
		// one footer the count is 24, so loading starts when scrolling stops with position 23
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
			loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mVisibleItemListener != null) {
			mVisibleItemListener.firstVisibleItem(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	/** The row's data, or null outside the list. */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < mBeanList.size() ? mBeanList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		E holder;
		if (convertView == null) {
			// createItem(position) is tried first so a subclass can choose the layout by position;
			// when it returns null, the item-based version builds the row.
			convertView = createItem(position);
			if (convertView == null) {
				convertView = createItem(getItem(position));
			}
			holder = initHolder(convertView);
			// The holder travels with the view in its tag, so a recycled convertView reuses it and
			// only setViewContent runs again; every recycled view must have been built by this
			// adapter.
			convertView.setTag(holder);
		} else {
			holder = (E) convertView.getTag();
		}
		setViewContent(holder, getItem(position), position);
		return convertView;
	}
}
