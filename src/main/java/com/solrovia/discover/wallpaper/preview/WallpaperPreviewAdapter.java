/*
 * Until the pager gets its adapter, each successful page is appended and then either opens the
 * pager at mPosition, shows the end of a shorter list or the empty view, or chains the next
 * request. Once the pager is set, replies only append and notify, failures pass silently, and
 * selecting a page near the end asks for more. mLoading keeps one request out at a time, an empty
 * cursor stops loading, and clear makes late replies do nothing.
 */
package com.solrovia.discover.wallpaper.preview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.LazyViewPager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.CustomPagerAdapter;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.WallpaperBean;
import com.solrovia.discover.requestor.WallpaperRequestor;
import com.solrovia.discover.wallpaper.desktop.PreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers of a wallpaper tab full screen, one per page, from the tab's URL. It loads pages
 * until the wallpaper at the start position is there (a spinner, or the error with retry, covers the
 * content layout meanwhile), then shows the pager at it; the next page loads as the user nears the
 * end. Each page offers the desktop preview (PreviewActivity) of its wallpaper.
 */
public class WallpaperPreviewAdapter extends CustomPagerAdapter {

    private Activity mActivity;
    private LazyViewPager mPager;
    private String mUrl;
    /**
     * The start index in the whole list, as passed from the tapped row; it may lie several pages
     * in.
     */
    private int mPosition;
    private FrameLayout mContentLayout;
    private LoadingView mLoadView;
    private List<WallpaperBean> mList = new ArrayList<WallpaperBean>();
    /** Cursor of the next page: null before the first page, "" once the last page is in. */
    private String mCallback;
    /**
     * True while a request is out, so page changes do not start a second one.
     */
    private boolean mLoading;
    /**
     * Set by clear and never reset; replies arriving afterwards are dropped before they touch any
     * view.
     */
    private boolean mCleared;

    public WallpaperPreviewAdapter(Activity activity, LazyViewPager pager, String url, int position,
            FrameLayout contentLayout) {
        mActivity = activity;
        mPager = pager;
        mUrl = url;
        mPosition = position;
        mContentLayout = contentLayout;
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Loads when two or fewer pages lie ahead: with 20 wallpapers, selecting index 18
                // or 19 asks for more.
                if (position >= mList.size() - 2) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        // A null cursor, for the first page, passes; only "" stops further loads.
        if (mLoading || "".equals(mCallback)) {
            return;
        }
        mLoading = true;
        // The spinner appears only before the pager is set, so later page loads never cover the
        // wallpaper being viewed.
        if (mPager.getAdapter() == null) {
            showLoadView().startLoading(0);
        }
        new WallpaperRequestor(mActivity, mUrl, mCallback).request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor, String message) {
                if (mCleared) {
                    return;
                }
                mLoading = false;
                WallpaperRequestor result = (WallpaperRequestor) requestor;
                mList.addAll(result.getWallpaperList());
                mCallback = result.getCallback();
                // Once the pager shows wallpapers, new ones are simply appended behind them.
                if (mPager.getAdapter() != null) {
                    notifyDataSetChanged();
                } else if (mList.size() > mPosition) {
                    show(mPosition);
                } else if ("".equals(mCallback)) {
                    // The list is shorter than it was: its last wallpaper, or nothing.
                    if (mList.isEmpty()) {
                        showLoadView().showEmptyView();
                    } else {
                        show(mList.size() - 1);
                    }
                } else {
                    // The start position is not loaded yet and more pages exist, so the next page
                    // is requested at once; mLoading was cleared above, so the guard lets it
                    // through.
                    loadPage();
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
                if (mCleared) {
                    return;
                }
                mLoading = false;
                // Once the pager is shown a failure leaves no trace; the next selection near the
                // end retries with the same cursor.
                if (mPager.getAdapter() == null) {
                    showLoadView().showError(mActivity.getString(R.string.lists_load_error), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage();
                        }
                    });
                }
            }
        });
    }

    private void show(int position) {
        if (mLoadView != null) {
            // The spinner or error view is removed before the pager gets its adapter, so nothing
            // covers the pages.
            mContentLayout.removeView(mLoadView);
            mLoadView = null;
        }
        mPager.setAdapter(this);
        // Jumps straight to the page, without the scroll animation.
        mPager.setCurrentItem(position, false);
    }

    private LoadingView showLoadView() {
        if (mLoadView == null) {
            mLoadView = new LoadingView(mActivity);
            // Added once to the content layout, filling it, and reused for the spinner, error and
            // empty states.
            mContentLayout.addView(mLoadView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return mLoadView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    protected View getView(int position) {
        final WallpaperBean bean = mList.get(position);
        // A fresh page view is inflated each time the pager asks; its button keeps its own
        // wallpaper's URL for the desktop preview.
        View page = View.inflate(mActivity, R.layout.wallpaper_preview_item, null);
        ImageLoader.getInstance().displayImage(bean.url, (ImageView) page.findViewById(R.id.wallpaper_preview_image));
        page.findViewById(R.id.wallpaper_preview_desktop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PreviewActivity.class);
                intent.putExtra("wallpaperUrl", bean.url);
                mActivity.startActivity(intent);
            }
        });
        return page;
    }

    /** The screen is closing: drops the pages and ignores replies still on their way. */
    public void clear() {
        mCleared = true;
        release();
    }
}
