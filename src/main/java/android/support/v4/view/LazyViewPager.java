/*
 * Hands back the view of the page now shown by matching each child's page record against the
 * current item.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pager for full-screen image pages (not a support-library class). With a
 * CustomPagerAdapter only the current page is built (see that class). It sits in this package to
 * read ViewPager's package-private page records for getCurrentView().
 */
public class LazyViewPager extends ViewPager {

	/** Page change callbacks: onPageScrolled(int, float, int), onPageSelected(int), onPageScrollStateChanged(int). */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view of the current page, or null when the pager has no page. */
	public View getCurrentView() {
		// Scans every child and matches it by its page record's position rather than by child
		// index; a child with no record is skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo info = infoForChild(child);
			if (info != null && info.position == getCurrentItem()) {
				return child;
			}
		}
		// Reached when no child records the current position, e.g. before the adapter has built
		// any page.
		return null;
	}
}
