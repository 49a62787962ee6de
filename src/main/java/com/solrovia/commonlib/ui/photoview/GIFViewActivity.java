package com.solrovia.commonlib.ui.photoview;

import com.solrovia.commonlib.base.NobackActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF screen. Nothing in the app starts it; GifSupprot uses its stream reader.
 */
public class GIFViewActivity extends NobackActivity {

	/** Reads the stream to its end and closes it. */
	public static byte[] input2byte(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
