/*
 * Previews a wallpaper, given by URL in the intent, behind three sample desktop pages in a pager.
 * The pager opens on the middle page, and a cursor image slides one step for each page change.
 * Each page's app grid stays hidden until the wallpaper image has loaded. At that point the
 * background is sized to the bitmap, the grids are revealed and the pager adapter is refreshed.
 * Tapping the preview closes the activity with no transition animation.
 */
package com.solrovia.discover.wallpaper.desktop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.OnPreviewClickListener;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WallpaperPreviewViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.ScreenUtil;
import com.solrovia.discover.R;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
    
	private ImageView cursorView;//引導線
	private String wallpaperUrl;
	/**
	 * Holds the selected page minus one, so the middle page is 0 and the range is -1 to 1; the
	 * cursor offset is step times this value.
	 */
	private int currIndex = 0;
	ImageView backgroundView;
	PreviewPagerAdapter mPreviewPagerAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_preview_layout);
		wallpaperUrl = getIntent().getStringExtra("wallpaperUrl");
		backgroundView = (ImageView)findViewById(R.id.backgroundView);
		cursorView = (ImageView)findViewById(R.id.cursor);
        final WallpaperPreviewViewPager desktopPager = (WallpaperPreviewViewPager)findViewById(R.id.desktopPager);
		mPreviewPagerAdapter = new PreviewPagerAdapter(getDesktopView());
		desktopPager.setAdapter(mPreviewPagerAdapter);
		// Page 1 is the middle of the pages 0 to 2, which matches currIndex starting at 0.
		desktopPager.setCurrentItem(1);
		desktopPager.setOnPageChangeListener(new MyOnPageChangeListener());
		desktopPager.setOnPreviewClickListener(new OnPreviewClickListener() {
            
            @Override
            public void onClick() {
                PreviewActivity.this.finish();
            }
        });
		ImageLoader.getInstance().displayImage(wallpaperUrl, backgroundView, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // When the bitmap is null, the background sizing is skipped, but the grids are
                // still revealed.
                if (bitmap!=null) {
                    desktopPager.setBackroundView(PreviewActivity.this, backgroundView, bitmap.getWidth(), bitmap.getHeight());
                }
                // mPageViews holds the same views the pager adapter was built with, so this
                // reveals the grids on the pages being shown.
                for (int i = 0; i < mPageViews.size(); i++) {
                    mPageViews.get(i).findViewById(R.id.appsGridView).setVisibility(View.VISIBLE);
                }
                // Tells the pager that its pages changed after the grids became visible.
                mPreviewPagerAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
	}
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that both the enter and the exit animations are turned off.
        overridePendingTransition(0, 0);
    }
    ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Appends to the mPageViews field and returns it; it is called once from onCreate, giving
	 * three pages.
	 */
	private ArrayList<View> getDesktopView(){
	    mPageViews.add(getPage(0));
	    mPageViews.add(getPage(1));
	    mPageViews.add(getPage(2));
		return mPageViews;
	}
	/**
	 * Each page gets a grid adapter for its own index and carries that index as its tag. The grid
	 * starts as GONE until the wallpaper loads.
	 */
	private View getPage(int page){
		View pageView = getLayoutInflater().inflate(R.layout.preview_apps_layout, null);
		GridView gridView = (GridView)pageView.findViewById(R.id.appsGridView);
		gridView.setAdapter(new AppsGridViewAdapter(this,page));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               
            }
        });
		gridView.setVisibility(View.GONE);
		pageView.setTag(page);
		return pageView;
	}
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Converted from dp to pixels once, when the listener is created.
         */
        int step = ScreenUtil.dip2px(16);
        @Override
        public void onPageSelected(int position) {
            
            // Slides the cursor from its old offset to the new one, one step per page. Example:
            // page 1 to page 2 moves it from 0 to step * 1, which is 16dp in pixels.
            Animation animation = new TranslateAnimation(step*currIndex, step*(position-1), 0, 0);
            // Saves the end offset so the next animation starts where this one stopped; for
            // example, going from page 2 back to page 0 moves the cursor from 16dp to -16dp.
            currIndex = position-1;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursorView.startAnimation(animation); 
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
