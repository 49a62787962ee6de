/*
 * Builds each page of the image pager: it inflates a layout holding a still-image view and a GIF
 * view, shows one of them and loads the image into it. In edit mode the entries are local file
 * paths, decoded and downsampled here. Otherwise the entries are URLs, loaded by Glide when the
 * matching type is "gif" and by Universal Image Loader for any other type. Each page view is
 * tagged with its URL so getItemPosition can locate it after the list changes. Tapping an image
 * fires the event that closes PageImageActivity.
 */
package com.solrovia.commonlib.ui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.LazyViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.ui.CustomPagerAdapter;
import com.solrovia.commonlib.utils.SystemVal;

import java.util.ArrayList;

public class PageImageAdapter extends CustomPagerAdapter{
	private Context mContext;
    private ArrayList<String> mImgList;
	private LazyViewPager mViewPager;
	private boolean mEditJoke;

    private ArrayList<String> mImgTypeList;

    /**
     * Keeps the caller's lists by reference, so later changes to them affect what getView and
     * getCount see.
     */
    public PageImageAdapter(Context context, ArrayList<String> imagelist, ArrayList<String> imgTypeList, boolean editJoke) {
		mContext = context;
		this.mEditJoke = editJoke;
        mImgList = imagelist;
        mImgTypeList = imgTypeList;
    }
	@Override
	public int getCount() {
		return null == mImgList?0:mImgList.size();
	}
	
	@Override
	public int getItemPosition(Object view) {
		if(mImgList != null)
		{
			Object tag = ((View) view).getTag();
			for (int i = 0; i < mImgList.size(); i++) {
				if (tag != null && tag.equals(mImgList.get(i))) {
					return i;
				}
			}
			return POSITION_NONE;
		}
		return POSITION_NONE;
	}
	

	@Override
	protected View getView(int position) {
		View wrapView = createItem();
		if(wrapView == null){
			return null;
		}
		// The URL tag is the key that getItemPosition matches against the list.
		wrapView.setTag(mImgList.get(position));
		//获取本项的布局对象
		ViewHolder holder = initHolder(wrapView);

		final String url = mImgList.get(position);
		
		// Placeholder that stays visible until the asynchronous load replaces it.
		holder.imageview.setImageResource(R.drawable.photo_bg);
		if(mEditJoke){
			// Height and width are passed in h, w order; the decoder only uses the larger of the
			// two.
			Bitmap bitmap = bitmapZoomToSize(mImgList.get(position), SystemVal.sysHeight, SystemVal.sysWidth);
            holder.gifImageView.setVisibility(View.GONE);
            holder.imageview.setVisibility(View.VISIBLE);
			holder.imageview.setImageBitmap(bitmap);
		}else{
            String type = mImgTypeList.get(position);
            if (type.equals("gif")) {
                holder.gifImageView.setVisibility(View.VISIBLE);
                holder.imageview.setVisibility(View.GONE);
                holder.gifImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemEvent.fireEvent(SystemEventConst.EXIT_PAGEIMAGE_ACTIVITY);
                    }
                });
                // Caching the source bytes keeps the full GIF on disk, so revisiting the page
                // replays it without a new download.
                Glide.with(mContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.photo_bg)
                        .into(holder.gifImageView);
            }else{
                holder.imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemEvent.fireEvent(SystemEventConst.EXIT_PAGEIMAGE_ACTIVITY);
                    }
                });
                holder.gifImageView.setVisibility(View.GONE);
                holder.imageview.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.imageview);
            }
		}
		// Only the still-image view is tinted in night mode; the GIF view is left as is.
		if (NightModeBusiness.getNightMode()) {
			holder.imageview.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
		}
		return wrapView;
	}
	
	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes pixels at an
	 * integer downsampling factor derived from the larger image side over the larger target side.
	 */
	public static Bitmap bitmapZoomToSize(String filePath, final int h, final int w) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(filePath, opts);
			
			opts.inJustDecodeBounds = false;
			int max = Math.max(h, w);
			// Example: a 4000x3000 image with targets 1920 and 1080 gives floor(4000/1920) = 2, a
			// half-size decode; BitmapFactory treats factors below 1 as 1, so small images decode
			// at full size.
			opts.inSampleSize = (int) Math.floor((float) Math.max(opts.outHeight,opts.outWidth) / max);
			bmp = BitmapFactory.decodeFile(filePath, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public void clear() {
		// Empties and drops the list that the activity also holds, so getCount returns 0
		// afterwards.
		super.release();
		if(mImgList != null){
			mImgList.clear();
			mImgList = null;
		}
	}
	
	/**
	 * 
	 * @param view
	 * @return 初始化持有类
	 */
	protected ViewHolder initHolder(View view) {
		// Both views are set to fill the page, so whichever one is visible covers the whole
		// screen.
		ViewHolder holder = new ViewHolder();
		holder.imageview = (ImageView) view.findViewById(R.id.iv_photo);
		holder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		holder.gifImageView = (ImageView) view.findViewById(R.id.gif_img);
		holder.gifImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return holder;
	}

	private View createItem()
	{
		// Inflated without a parent, so layout params come from initHolder instead of a container.
		return View.inflate(mContext,R.layout.page_image_view_fragment, null);
	}
	
	//列表项的持有类
		public class ViewHolder {
			public ImageView imageview;
			public ImageView gifImageView;
		}

}
