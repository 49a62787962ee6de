/*
 * Shows a paged wallpaper preview screen with no title bar, opened with an image URL, a start
 * position and an origin flag in the intent. onCreate reads the extras before building views,
 * because the adapter is built with the URL and position. onPause stores the pager's current view
 * in CustomPagerAdapter under this layout id, and onDestroy removes that entry and clears the
 * adapter.
 */
package com.solrovia.discover.wallpaper.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.LazyViewPager;
import android.view.Window;
import android.widget.FrameLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.ui.CustomPagerAdapter;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.discover.R;

public class WallpaperPreviewActivity extends BaseActivity {

    private WallpaperPreviewAdapter mAdpater;
    private LazyViewPager pager;

    public String mOriginalUrl = null;
    private int mPosition;

    private int fromWhere;

    private FrameLayout contentLayout;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setIsScrollFinish(false);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wallpaper_preview);
        CommonTitleUtils.setTitle(this, getIntent().getStringExtra(
                "TAB_NAME"));
        // Must run before initView, or the adapter would get a null URL and position 0.
        initData();
        initView();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initView() {
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        pager = (LazyViewPager) findViewById(R.id.viewpager);
        mAdpater = new WallpaperPreviewAdapter(this, pager, mOriginalUrl,
                mPosition, contentLayout);
    }

    private void initData() {
        mContext = this;
        try {
            if (getIntent() != null) {
                mOriginalUrl = getIntent().getStringExtra("ORIGINAL_URL");
                // With no extras, getExtras() returns null and the exception is swallowed, leaving
                // position and origin at 0.
                mPosition = getIntent().getExtras().getInt("POSITION");
                fromWhere = getIntent().getExtras().getInt("FROM_WHERE");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            CustomPagerAdapter.setPerView(R.layout.wallpaper_preview,
                    this.pager.getCurrentView());
        }
    }

    @Override
    protected void onDestroy() {
        CustomPagerAdapter.cleanPerView(R.layout.wallpaper_preview);
        if (mAdpater != null) {
            mAdpater.clear();
            // Nulling the field makes a later pass skip the clear.
            mAdpater = null;
            System.gc();
        }
        super.onDestroy();

    }
}
