/*
 * The base AbsListViewAdapter drives paging and refresh through doRequest; each call sends a new
 * WallpaperRequestor, with no cursor on a pull-down and the saved one otherwise, and appendData
 * adds the reply's wallpapers. Each reply stores the next cursor, and whether that cursor is empty
 * goes to appendData as its second argument. Tapping a row passes the tab's URL and the position,
 * not the beans, to WallpaperPreviewActivity.
 */
package com.solrovia.discover.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.PullToRefreshListView;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.WallpaperBean;
import com.solrovia.discover.requestor.WallpaperRequestor;
import com.solrovia.discover.wallpaper.preview.WallpaperPreviewActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The wallpaper tab's list, a page at a time from the tab's URL; pull-down reloads the first page.
 * A tap opens the wallpapers full screen (WallpaperPreviewActivity) at the tapped one.
 */
public class WallpaperAdapter extends AbsListViewAdapter<WallpaperBean, WallpaperAdapter.ViewHolder> {

	/** How many wallpapers the last pull-down brought that the list did not show before. */
	public static int refreshNum;

	/**
	 * Passed through untouched to the preview screen.
	 */
	private int mFromWhere;
	private String mTabName;
	/** Cursor of the next page; "" once the last page is shown. */
	private String mCallback;

	static class ViewHolder {
		ImageView image;
		TextView name;
	}

	public WallpaperAdapter(Context context, PullToRefreshListView listView, String url, int fromWhere,
			String tabName) {
		super(context, listView, url);
		mFromWhere = fromWhere;
		mTabName = tabName;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		// A refresh sends a null cursor so the first page comes back; the flag is captured now
		// because the reply arrives later.
		final boolean refresh = mCurrentStatus == STATUS_REFRESHING;
		new WallpaperRequestor(mContext, url, refresh ? null : mCallback).request(
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						WallpaperRequestor result = (WallpaperRequestor) requestor;
						if (refresh) {
							// Counted before appendData, while mBeanList still holds the old rows,
							// and only on refresh; the field is static, so the latest refresh of
							// any wallpaper list overwrites it.
							refreshNum = countNew(result.getWallpaperList());
						}
						mCallback = result.getCallback();
						appendData(result.getWallpaperList(), TextUtils.isEmpty(mCallback), 0, true);
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
						// A failure leaves mCallback as it was, so the next load asks for the same
						// page again.
						notifyRequestError();
					}
				});
	}

	/**
	 * Compares by id: if the list showed ids 1, 2, 3 and the refresh brings 4, 1, 2, the count is
	 * 1; an id that appears twice in the reply and is new is counted twice.
	 */
	private int countNew(List<WallpaperBean> list) {
		Set<Integer> shown = new HashSet<Integer>();
		for (WallpaperBean bean : mBeanList) {
			shown.add(bean.id);
		}
		int count = 0;
		for (WallpaperBean bean : list) {
			if (!shown.contains(bean.id)) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected View createItem(int position) {
		return null;
	}

	@Override
	protected View createItem(Object item) {
		return View.inflate(mContext, R.layout.wallpaper_list_item, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.wallpaper_image);
		holder.name = (TextView) view.findViewById(R.id.wallpaper_name);
		return holder;
	}

	@Override
	protected void setViewContent(ViewHolder holder, WallpaperBean content, int position) {
		// The image is requested again on every bind, including for recycled rows.
		ImageLoader.getInstance().displayImage(content.url, holder.image);
		holder.name.setText(content.name);
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		Intent intent = new Intent(mContext, WallpaperPreviewActivity.class);
		intent.putExtra("TAB_NAME", mTabName);
		// The preview rebuilds the list itself from this URL and loads pages until the tapped
		// position exists, so no beans are passed.
		intent.putExtra("ORIGINAL_URL", mUrl);
		intent.putExtra("POSITION", position);
		intent.putExtra("FROM_WHERE", mFromWhere);
		mContext.startActivity(intent);
	}
}
