/*
 * Decodes an image file in two passes: first it reads only the size, then it decodes at a reduced
 * sample and applies a final exact scale.
 */
package com.solrovia.mobo.sdk.fetchimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files.
 */
public class BitmapFetchHelper {

	/**
	 * Decodes the image file at path no larger than maxWidth x maxHeight, keeping its aspect ratio;
	 * null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapFromDisk(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while both halved sides still reach the limit. For 4000x3000 into
		// 800x600, 2 gives 2000x1500 and 4 gives 1000x750, but 8 would give 500 wide, so the
		// sample is 4.
		while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// In that example, 1000x750 scales by min(0.8, 0.8) to 800x600; a factor of 1 or more
		// returns the decoded bitmap as it is.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
