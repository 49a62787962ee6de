/*
 * Pages slide over a wide wallpaper image that moves in proportion to how far the pager has
 * scrolled across all its pages. setBackroundView sizes the image and records how far it may
 * travel. Every onPageScrolled then shifts it by that distance times the scroll fraction. Touches
 * go to the pager first, and a down/up pair that stays within the touch slop counts as a tap for
 * the listener.
 */
package android.support.v4.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The app's desktop-preview pager (not a support-library class): the wallpaper behind it is wider
 * than the screen and slides with the pages, like a home screen; a tap (no drag) reports
 * OnPreviewClickListener.onClick().
 */
public class WallpaperPreviewViewPager extends ViewPager {

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private OnPreviewClickListener mPreviewClickListener;
	private ImageView mBackgroundView;
	/** How far the wallpaper can slide: its width minus the screen width, in pixels. */
	private int mBackgroundRange;

	public WallpaperPreviewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform distance a finger may move and still count as a tap; it is read once.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPreviewClickListener(OnPreviewClickListener listener) {
		mPreviewClickListener = listener;
	}

	/**
	 * Sizes backgroundView to the screen height at the wallpaper's aspect ratio (width x height
	 * of the bitmap; at least the screen width) and lines it up with the current page.
	 */
	public void setBackroundView(Activity activity, ImageView backgroundView, int width, int height) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int viewHeight = dm.heightPixels;
		// Height fills the screen and width keeps the bitmap's ratio, but never falls below the
		// screen width: a 2000x1000 bitmap on a 1080x1920 screen gives 2000*1920/1000 = 3840 wide.
		// height must not be 0.
		int viewWidth = Math.max(dm.widthPixels, width * viewHeight / height);
		ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
		params.width = viewWidth;
		params.height = viewHeight;
		backgroundView.setLayoutParams(params);
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mBackgroundView = backgroundView;
		// With the example above the image can travel 3840 - 1080 = 2760 pixels. A bitmap no wider
		// than the screen's ratio gives 0, so the image never moves.
		mBackgroundRange = viewWidth - dm.widthPixels;
		// Aligns the image now, so it sits right before any scroll happens.
		moveBackground(getCurrentItem(), 0);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		moveBackground(position, offset);
	}

	private void moveBackground(int position, float offset) {
		// With fewer than two pages there is no span to divide by below, so the image stays where
		// it is.
		if (mBackgroundView == null || getAdapter() == null || getAdapter().getCount() < 2) {
			return;
		}
		// This is the fraction of the whole run scrolled. Page 2 of 5, halfway across, gives (2 +
		// 0.5) / 4 = 0.625, shifting the image 0.625 * range to the left; the last page reaches 1,
		// the full range.
		float fraction = (position + offset) / (getAdapter().getCount() - 1);
		mBackgroundView.setTranslationX(-fraction * mBackgroundRange);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The pager handles the event first so swipes keep working; the tap check below only
		// watches it.
		boolean handled = super.dispatchTouchEvent(ev);
		// Down records where the touch started. Up fires onClick only when both axes moved less
		// than the slop, so a swipe never counts as a tap.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPreviewClickListener != null
				&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			mPreviewClickListener.onClick();
		}
		return handled;
	}
}
