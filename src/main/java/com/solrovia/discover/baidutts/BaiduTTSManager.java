/*
 * Keeps one reader over the app context and maps the screen's reading controls onto it. Until
 * sHasClicked is set, each control (read, faster, slower, next, last) instead loads the current
 * page into the reader and starts from the first visible item that is not a topic card. After
 * that, the controls go straight to the matching reader call. getFirstVisiblePos turns the list
 * view's first visible row into a data index by taking out header rows.
 */
package com.solrovia.discover.baidutts;

import android.content.Intent;
import android.widget.ListView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.discover.bean.NewsPlusBean;

import java.util.ArrayList;
import java.util.List;

public class BaiduTTSManager {
	/**
	 * Set by both readNews methods and cleared by releaseInstance.
	 */
	public static boolean sHasStarted = false;
	/**
	 * True once the reader has been given a list; while it is false, the controls load the page
	 * instead of acting.
	 */
	public static boolean sHasClicked = false;

	private static BaiduTTSManager sInstance;
	private BaiduTTSBusiness mBusiness;

	private List<NewsPlusBean> mCurrentPageData = new ArrayList<NewsPlusBean>();
	private ListView mCurrentListView;

	public static void initBaiduTTSManager() {
		if (sInstance == null) {
			sInstance = new BaiduTTSManager();
		}
	}

	/**
	 * Stops reading and clears both flags but keeps the instance and its reader, then announces
	 * reading mode off with ttsmode false.
	 */
	public void releaseInstance() {
		if (mBusiness != null)
			mBusiness.stop();
		sHasClicked = false;
		sHasStarted = false;
		Intent intent = new Intent();
		intent.putExtra("ttsmode", false);
		SystemEvent.fireEvent(SystemEventConst.BAIDUTTS_READING_MODE, intent);
	}

	private BaiduTTSManager() {
		mBusiness = new BaiduTTSBusiness(CommonLib.mCtx);
	}

	public static BaiduTTSManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduTTSManager();
		}
		return sInstance;
	}

	public void readNews(int position) {
		sHasStarted = true;
		sHasClicked = true;
		// stop() comes first so play() fetches the chosen item instead of toggling pause.
		mBusiness.stop();
		mBusiness.play(position);
	}

	public void readNews() {
		sHasStarted = true;
		if (!sHasClicked && getFirstVisiblePos() != -1) {
			sHasClicked = true;
			mBusiness.setDataList(mCurrentPageData);
			int pos = filterNewsTopic();
			if (pos != -1) {
				mBusiness.play(pos);
			}
		} else {
			// Later calls go to play(), which toggles pause while an item is playing and restarts
			// the current item when stopped.
			mBusiness.play();
		}
	}

	/**
	 * Scans the reader's list, just filled by setDataList, from the first visible index. Example:
	 * first visible 2, with topic cards at 2 and 3, gives 4; if every item from there on is a
	 * topic card it gives -1 and nothing is played.
	 */
	private int filterNewsTopic() {
		int i = 0;
		for (i = getFirstVisiblePos(); i < getData().size(); i++) {
			if (getData().get(i).type != NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC) {
				return i;
			}
		}
		return -1;
	}

	public void accelerateTTS() {
		if (!sHasClicked && getFirstVisiblePos() != -1) {
			sHasClicked = true;
			mBusiness.setDataList(mCurrentPageData);
			int pos = filterNewsTopic();
			if (pos != -1) {
				mBusiness.play(pos);
			}
		} else {
			mBusiness.speed();
		}

	}

	public void decelerateTTS() {
		if (!sHasClicked && getFirstVisiblePos() != -1) {
			sHasClicked = true;
			mBusiness.setDataList(mCurrentPageData);
			int pos = filterNewsTopic();
			if (pos != -1) {
				mBusiness.play(pos);
			}
		} else {
			mBusiness.slow();
		}
	}

	public void next() {
		if (!sHasClicked && getFirstVisiblePos() != -1) {
			sHasClicked = true;
			mBusiness.setDataList(mCurrentPageData);
			int pos = filterNewsTopic();
			if (pos != -1) {
				mBusiness.play(pos);
			}
		} else {
			mBusiness.nextNew();
		}
	}

	public void last() {
		if (!sHasClicked && getFirstVisiblePos() != -1) {
			sHasClicked = true;
			mBusiness.setDataList(mCurrentPageData);
			int pos = filterNewsTopic();
			if (pos != -1) {
				mBusiness.play(pos);
			}
		} else {
			mBusiness.lastNew();
		}
	}

	public void stop() {
		mBusiness.stop();
	}

	/**
	 * Unlike setCurrentPageData, this also replaces the reader's list and rewinds it to the first
	 * item.
	 */
	public void setData(List<NewsPlusBean> datas) {
		mCurrentPageData = datas;
		mBusiness.setDataList(mCurrentPageData);
	}

	/**
	 * When the current item is removed while reading is on, the reader first advances to the next
	 * one. The position is then stepped back because the removal shifts that item down one index.
	 * Example: current 3 moves to 4, is set back to 3, and index 3 is removed, so the item being
	 * read is now at 3. Removing an item before the current one steps the position back likewise.
	 */
	public void removeNews(int position) {
		if (sHasClicked && position == mBusiness.getCurrentPosition()) {
			next();
			mBusiness.setCurrentPosition(mBusiness.getCurrentPosition() - 1);
		} else if (position < mBusiness.getCurrentPosition()) {
			mBusiness.setCurrentPosition(mBusiness.getCurrentPosition() - 1);
		}
		// A position past the end only shifts the current position; refreshData keeps the reader's
		// cached size in step with the removal.
		if (mBusiness.getDataList().size() > position) {
			mBusiness.getDataList().remove(position);
			mBusiness.refreshData();
		}
	}

	public List<NewsPlusBean> getData() {
		return mBusiness.getDataList();
	}

	/**
	 * Only stores the page for the next first-control load; the reader's list is left unchanged.
	 */
	public void setCurrentPageData(List<NewsPlusBean> datas) {
		mCurrentPageData = datas;
	}

	public void setListView(ListView listview) {
		mCurrentListView = listview;
	}

	/**
	 * Subtracts the header rows after the first, plus the search row when it shows. Example: 3
	 * headers with the search row showing give an offset of 3, so row 7 becomes 4, while rows
	 * below 3 are returned unchanged; without a PullToRefreshListView the result is -1.
	 */
	public int getFirstVisiblePos() {
		int pos = mCurrentListView == null ? -1 : mCurrentListView.getFirstVisiblePosition();
		int headerOffset = 0;
		int realpos = -1;
		if (mCurrentListView instanceof PullToRefreshListView
				&& mCurrentListView != null) {
			int searchRow = ((PullToRefreshListView) mCurrentListView).nowisShowSearchOnScreen ? 1
					: 0;
			if (mCurrentListView.getHeaderViewsCount() >= 1) {
				headerOffset = mCurrentListView.getHeaderViewsCount() - 1;
			}
			headerOffset = headerOffset + searchRow;
			if (headerOffset == 0) {
				realpos = mCurrentListView == null ? -1 : pos;
			} else if (headerOffset >= 1) {
				if (pos < headerOffset) {
					realpos = mCurrentListView == null ? -1 : pos;
				} else {
					realpos = mCurrentListView == null ? -1 : pos - headerOffset;
				}
			}
		}
		return realpos;
	}

}
