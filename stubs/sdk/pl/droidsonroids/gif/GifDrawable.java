// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable). The
// library's native decoder cannot load in a JVM, so this one decodes the GIF's first frame with
// BitmapFactory and shows it still; its intrinsic size is the GIF's size in pixels.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * The library's GifDrawable is an Animatable Drawable rather than a BitmapDrawable, so this one
 * has no start or stop.
 */
public class GifDrawable extends BitmapDrawable {

	public GifDrawable(byte[] bytes) throws IOException {
		super(null, decode(bytes));
	}

	private static Bitmap decode(byte[] bytes) throws IOException {
		Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (frame == null) {
			throw new IOException("not a decodable GIF");
		}
		return frame;
	}

	@Override
	public int getIntrinsicWidth() {
		return getBitmap().getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return getBitmap().getHeight();
	}
}
