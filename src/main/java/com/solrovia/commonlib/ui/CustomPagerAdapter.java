package com.solrovia.commonlib.ui;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for LazyViewPager screens. The pager gets an empty frame for each page it keeps;
 * the page itself is built by getView(position) only when it becomes the current page, so
 * neighbouring pages are not loaded in advance.
 */
public abstract class CustomPagerAdapter extends PagerAdapter {

    /** The page each screen (keyed by its layout id) showed when it was last paused. */
    private static final SparseArray<View> sPerViews = new SparseArray<View>();

    private final List<FrameLayout> mFrames = new ArrayList<FrameLayout>();

    /** Builds the view of the page at position (null when it cannot be built). */
    protected abstract View getView(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout frame = new FrameLayout(container.getContext());
        container.addView(frame);
        mFrames.add(frame);
        return frame;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        FrameLayout frame = (FrameLayout) object;
        if (frame.getChildCount() == 0) {
            View page = getView(position);
            if (page != null) {
                // The frame carries the page's tag, so getItemPosition can match it.
                frame.setTag(page.getTag());
                frame.addView(page);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mFrames.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Drops the built pages of every frame this adapter handed out. */
    public void release() {
        for (FrameLayout frame : mFrames) {
            frame.removeAllViews();
        }
        mFrames.clear();
    }

    /** Keeps the page a screen shows (layoutId = the screen's layout) until cleanPerView. */
    public static void setPerView(int layoutId, View view) {
        sPerViews.put(layoutId, view);
    }

    /** Forgets the page kept for the screen and drops the images it shows. */
    public static void cleanPerView(int layoutId) {
        View view = sPerViews.get(layoutId);
        sPerViews.remove(layoutId);
        clearImages(view);
    }

    private static void clearImages(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearImages(group.getChildAt(i));
            }
        }
    }
}
