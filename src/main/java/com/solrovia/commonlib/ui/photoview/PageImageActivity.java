/*
 * Shows a swipeable full-screen gallery of images passed in the launching intent and lets the user
 * save the current one to the camera folder. onCreate reads the extras first, then builds the
 * pager with a PageImageAdapter, then registers for the exit event, so mPosition and the lists are
 * set before the pager and the page counter use them. Page changes update mPosition, which onClick
 * reads to pick the URL and type to download through xUtils. ImageCallbackManager reports the
 * result and lets the next tap name a fresh file. The activity finishes when
 * EXIT_PAGEIMAGE_ACTIVITY fires, and onDestroy unregisters that listener.
 */
package com.solrovia.commonlib.ui.photoview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.LazyViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.ui.CustomPagerAdapter;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PageImageActivity extends NobackActivity implements View.OnClickListener, SystemEventListener{

	public static final String IMG_LIST = "IMG_LIST";
	
	/**
	 * Parallel to IMG_LIST: entry i is the type of image i, and the value "gif" selects the .gif
	 * extension here and the GIF view in the adapter.
	 */
	public static final String IMG_TYPE_LIST = "IMG_TYPE_LIST";
	public static final String IMG_URL = "IMG_URL";
	/**
	 * When true, the download button is hidden and the adapter decodes each entry as a local file
	 * path instead of a URL.
	 */
	public static final String EDIT_JOKE = "EDIT_JOKE";
	private LazyViewPager viewPager;
	private TextView mNumView;
	private boolean mEditJoke;
	private String mUrl;
	private Context mContext;

    private ArrayList<String> mImgList;
    private ArrayList<String> mImgTypeList;
    private PageImageAdapter adapter;
	private ImageView picDownloadView;
	private String downloadDir;
	private String downloadFile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.page_image_view_layout);
		initData();
		initView();
		addEvent();
	}
	
	private void initView() {
		mNumView = (TextView) findViewById(R.id.page_num);
		picDownloadView = (ImageView) findViewById(R.id.pic_download);
		picDownloadView.setOnClickListener(this);



		
		if(mEditJoke){
			picDownloadView.setVisibility(View.GONE);
		}

		viewPager = (LazyViewPager) findViewById(R.id.viewpager);
        adapter = new PageImageAdapter(this, mImgList, mImgTypeList, mEditJoke);
		viewPager.setAdapter(adapter);
		// Keeps mPosition and the counter label in step with swipes, so onClick always downloads
		// the page on screen.
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				setPageNum();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Jumps to the page found by initPosition before the first label is drawn, so the label
		// matches the starting page.
		viewPager.setCurrentItem(mPosition);
		setPageNum();
	}

	/**
	 * 存取数据
	 */
	@SuppressWarnings("unchecked")
	private void initData(){
        // Base directory only; each onClick names a new timestamped file in it.
        downloadDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";//以时间命名

		try {
			mUrl = this.getIntent().getStringExtra(IMG_URL);
			mImgList =  this.getIntent().getStringArrayListExtra(IMG_LIST);
            mImgTypeList = this.getIntent().getStringArrayListExtra(IMG_TYPE_LIST);

			mEditJoke = false;
			mEditJoke = this.getIntent().getBooleanExtra(EDIT_JOKE, false);
			// A missing or empty list closes the activity.
			if(null == mImgList || mImgList.size() ==0)
				finish();
			// The start page is the index of IMG_URL in the list; with duplicate URLs the first
			// match wins.
			initPosition(mUrl);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * Index of the shown page, shared by setPageNum, onClick and the page listener.
	 */
	private int mPosition = 0;
	/**
	 * 设置当前page
	 */
	private void setPageNum(){
		if(null!=mImgList)
			mNumView.setText((mPosition+1)+"/"+mImgList.size());
	}
	/**
	 * True while no download is pending; only then does onClick name a new file, and onSuccess or
	 * onError sets it back to true.
	 */
	private boolean isClick = true;

	@Override
	public void onClick(View view) {
		// Both lists are read at the same index, so IMG_TYPE_LIST must be at least as long as
		// IMG_LIST.
		String url = mImgList.get(mPosition);
        String type = mImgTypeList.get(mPosition);
        if (view.getId() == R.id.pic_download) {
            if (isClick) {
                if ("gif".equals(type)) {
                    // The millisecond timestamp makes the name unique per tap, and the extension
                    // follows the type so GIFs keep their animation.
                    downloadFile = downloadDir + System.currentTimeMillis() + ".gif";
                }else{
                    downloadFile = downloadDir + System.currentTimeMillis() + ".jpg";
                }
            }
            isClick = false;
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(downloadFile);
            // Thirty-second connect timeout, given in milliseconds.
            params.setCancelFast(true);
            params.setConnectTimeout(1000 * 30);

            // A new callback per request; xUtils downloads into the saveFilePath set above and
            // hands that File to onSuccess.
            ImageCallbackManager manager = new ImageCallbackManager(url);
            x.http().get(params, manager);
        }

	}

	@Override
	protected void onDestroy() {
		CustomPagerAdapter.cleanPerView(R.layout.page_image_view_layout);
		if(adapter != null){
			// The adapter holds the same list object as mImgList, so clear() empties it for the
			// activity as well.
			adapter.clear();	
			adapter = null;
			System.gc();
		}
		if(viewPager != null){
			viewPager.removeAllViewsInLayout();
			viewPager = null;
		}
		// Unregisters so the event bus stops holding a reference to this finished activity.
		removeEvent();
		super.onDestroy();
	}

	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if(event == SystemEventConst.EXIT_PAGEIMAGE_ACTIVITY){
			finish();
		}
	}
	
	private void addEvent(){
		SystemEvent.addListener(SystemEventConst.EXIT_PAGEIMAGE_ACTIVITY,this);
	}
	
	private void removeEvent(){
		SystemEvent.removeListener(SystemEventConst.EXIT_PAGEIMAGE_ACTIVITY,this);
	}
	
	private void initPosition(String url){
		if(null!=mImgList)
			mPosition = mImgList.indexOf(url);
	}


    /**
     * Receives the xUtils download callbacks and reports the outcome with a toast; it reaches the
     * activity's mContext and isClick because it is an inner class.
     */
    class ImageCallbackManager implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

        public static final String CURRENT = "CURRENT";
        public static final String TATOL = "TATOL";

        private String mDownloadUrl;
        private Callback.Cancelable cancelable;
        private boolean cancelled = false;
        private long lastDegress;
        private long lastResultPublishTimeNs;


        private ImageCallbackManager(String downloadUrl) {
            this.mDownloadUrl = downloadUrl;
        }

        public void setCancelable(Callback.Cancelable cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (cancelable != null) {
                cancelable.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void onSuccess(File file) {
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);

            Toast.makeText(mContext,mContext.getString(R.string.image_download_success), Toast.LENGTH_SHORT).show();
            isClick = true;

        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            Toast.makeText(mContext,mContext.getString(R.string.connect_wif_network_error), Toast.LENGTH_SHORT).show();
            isClick = true;
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the cancelled flag never carries over to the
            // next request.
            cancelled = false;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

    }

}
