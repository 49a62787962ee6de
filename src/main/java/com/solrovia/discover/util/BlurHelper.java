/*
 * Copies the bitmap to a mutable ARGB_8888 one, reads its pixels into an array, runs blurLines
 * once with rows as lines and once with columns as lines, and writes the result back into the
 * copy. The two one-dimensional passes together average a square of side 2r+1 around each pixel.
 */
package com.solrovia.discover.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (the background of a subscription account's header) with a box blur run across
 * the rows and then down the columns; the source bitmap is left as it was.
 */
public class BlurHelper {

	public static Bitmap doBlur(Context context, Bitmap source, float radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The radius is rounded and kept at least 1: 2.4 gives r = 2, a window of 5 pixels, and
		// 0.3 still gives r = 1.
		int r = Math.max(1, Math.round(radius));
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		blurLines(pixels, out, w, h, 1, w, r);
		// The second pass reads the first pass's output and writes back into pixels, treating each
		// column as a line: len h, lines w, step w, lineStep 1.
		blurLines(out, pixels, h, w, w, 1, r);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with the r pixels on either side along its line (edges repeat).
	 * len: pixels per line, lines: number of lines, step: distance between neighbours in a line,
	 * lineStep: distance between the starts of two lines.
	 */
	private static void blurLines(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
		int size = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, red = 0, g = 0, b = 0;
			// Seeds the running sums with the window around position 0; indices below 0 clamp to
			// the first pixel, so that pixel is counted r+1 times.
			for (int i = -r; i <= r; i++) {
				int p = in[start + clamp(i, len) * step];
				// Alpha uses >>> because a pixel with alpha above 127 is a negative int; the shift
				// still yields 0..255.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Each channel sum is at most 255 times size and integer division truncates, so
				// every average stays in 0..255. Example with r = 1 on a channel 0, 30, 60: the
				// seed sums 0+0+30 = 30, giving 10; then 60 enters and 0 leaves for 90, giving 30;
				// then the clamped 60 enters and 0 leaves for 150, giving 50.
				out[start + i * step] = ((a / size) << 24) | ((red / size) << 16) | ((g / size) << 8) | (b / size);
				// The window slides one pixel: the pixel r+1 ahead is added and the one r behind
				// is dropped, both clamped, so each line costs len steps whatever r is.
				int add = in[start + clamp(i + r + 1, len) * step];
				int drop = in[start + clamp(i - r, len) * step];
				a += (add >>> 24) - (drop >>> 24);
				red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}

	/**
	 * Keeps an index inside 0..len-1, which repeats the edge pixels for windows that hang over
	 * either end of the line.
	 */
	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
