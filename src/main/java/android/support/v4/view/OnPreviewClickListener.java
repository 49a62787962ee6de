/*
 * Callback for a tap without a drag on the preview pager.
 */
package android.support.v4.view;

/**
 * Tap on a WallpaperPreviewViewPager (the app's own interface, not a support-library one).
 */
public interface OnPreviewClickListener {
	void onClick();
}
