/*
 * Writes a bitmap as a JPEG; failures are only printed, so the caller gets no sign of them.
 */
package com.solrovia.mobo.sdk.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtil {

	/** Saves bitmap as a JPEG of the given quality (0-100) at path, replacing the file. */
	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG has no alpha channel, so transparent pixels are not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
