/*
 * Loads a GIF from a URL in the background and shows it in a given GifImageView, scaled to the
 * screen width. The constructor starts the task at once. doInBackground downloads the bytes and
 * decodes them; onPostExecute then makes the view visible, sets the drawable, resizes the view and
 * tints it in night mode. The outer instance holds the view that the inner task writes to.
 */
package com.solrovia.commonlib.ui.justifytext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.photoview.GIFViewActivity;
import com.solrovia.commonlib.utils.AsyncTask;
import com.solrovia.commonlib.utils.ScreenUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifSupprot {
    private Context mContext;
    private GifImageView mImageView;
    private String mUrl;
    private View container;

    public GifSupprot(Context context, GifImageView imageView, String url) {
        mContext = context;
        mImageView = imageView;
        mUrl = url;
        // Null, empty and whitespace-only URLs start no download, so the view keeps its current
        // state.
        if (!TextUtils.isEmpty(mUrl) && !"".equals(mUrl.trim())) {
            new MyAsyncTask(mContext).execute(new String[]{mUrl});
        }
    }

    class MyAsyncTask extends AsyncTask<String, Void, GifDrawable> {
        Context mContext;

        public MyAsyncTask(Context mContext) {
            super();
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GifDrawable doInBackground(final String... params) {
            // Only the read timeout is set, at 5 seconds, and the whole body is read into memory
            // before decoding. Any throwable, including an OutOfMemoryError on a large file, is
            // printed and turns into a null result.
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(5000);
                conn.setRequestMethod("GET");
                byte[] data = GIFViewActivity.input2byte(conn.getInputStream());
                return new GifDrawable(data);
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final ProtocolException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final GifDrawable result) {
            super.onPostExecute(result);
            // The view is made visible even when result is null; it then shows no drawable and
            // keeps its size, since testGIFSize skips null.
            GifSupprot.this.mImageView.setVisibility(View.VISIBLE);
            GifSupprot.this.mImageView.setImageDrawable(result);
            this.testGIFSize(result);
            // In night mode the image is tinted with the common_discover_image color.
            if (NightModeBusiness.getNightMode()) {
                GifSupprot.this.mImageView.setColorFilter(this.mContext
                        .getResources().getColor(R.color.common_discover_image));
            }
        }

        /**
         * Width is the screen width less 20dp, and height keeps the GIF's aspect ratio. Example:
         * on a 1080px screen where 20dp converts to 60px, right is 1020; a 340x200 GIF gives a
         * ratio of 3.0 and a bottom of 600.
         */
        public void testGIFSize(final GifDrawable gifDrawable) {
            if (gifDrawable != null) {
                final int srcWidth = gifDrawable.getIntrinsicWidth();
                final int srcHeight = gifDrawable.getIntrinsicHeight();
                // Scale to screen width minus margins, keeping the aspect ratio
                int right = ScreenUtil.getScreenWidth(this.mContext)
                        - ScreenUtil.dip2px(this.mContext, 20.0f);
                final double ratio = right / (double) srcWidth;
                int bottom = (int) (srcHeight * ratio);
                if (GifSupprot.this.mImageView != null) {
                    GifSupprot.this.mImageView.getLayoutParams().width = right;
                    GifSupprot.this.mImageView.getLayoutParams().height = bottom;
                }
            }
        }
    }
}
