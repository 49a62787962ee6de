// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize): width and height in dp,
// -1 = the full width of the parent, -2 = the height the ad chooses (50 dp for the placeholder ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdSize {

	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	/** Full width, automatic height. */
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	private final int mWidth;
	private final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	int widthInPixels(Context ctx) {
		return mWidth == FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : dp(ctx, mWidth);
	}

	int heightInPixels(Context ctx) {
		// Automatic height is fixed at 50 dp here; the real smart banner varies it with the screen
		// height.
		return dp(ctx, mHeight == AUTO_HEIGHT ? 50 : mHeight);
	}

	private static int dp(Context ctx, int dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
