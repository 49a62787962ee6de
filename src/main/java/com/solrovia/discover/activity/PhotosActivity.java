/*
 * onCreate takes the NewsPlusBean, shows its title, source and collect state at once, then fills
 * the photo rows either from the bean's imgs (offline) or from a detail request that replaces
 * header, collect state and rows. mLoadingContainer is one area that holds the loading view, the
 * error view with its retry, or nothing. showPhotos removes only the rows it added before, so it
 * can run again. The collect state is toggled in onClick, read back from its store, and handed to
 * the caller in finish.
 */
package com.solrovia.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.ui.justifytext.GifSupprot;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.commonlib.utils.TiniManagerUtils;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.PhotoBean;
import com.solrovia.discover.requestor.NewsDetailRequestor;
import com.solrovia.discover.util.CollectOrNotUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Photo article (news type 6): the article's photos with their captions, from the article detail;
 * opened from the offline list ("fromdisconnect") it shows the photos the row carries. A tap on a
 * photo opens the gallery (PageImageActivity) there. Collect button; started from the collection
 * ("startSource" 1) it hands the collect state back as AccountCollectionActivity reads it.
 */
public class PhotosActivity extends BaseActivity implements View.OnClickListener {

	/** AccountCollectionActivity.FROM_COLLECTION and COLLECTION_STATUS. */
	private static final int FROM_COLLECTION = 1;
	/**
	 * The result extra key for the collect state.
	 */
	private static final String COLLECTION_STATUS = "collection_status";

	private NewsPlusBean mNewsBean;
	private int mStartSource;
	/**
	 * Always COLLECT or NOTCOLLECT.
	 */
	private int mCollectStatus;
	private boolean mNight;

	private LinearLayout mContainer;
	private TextView mTitleView;
	private TextView mSourceView;
	private Button mCollectBtn;
	/**
	 * Holds the loading view or the error view; each shows after removeAllViews, so they never
	 * stack.
	 */
	private RelativeLayout mLoadingContainer;
	private LoadingView mLoadingView;
	/** Rows added after the headline and source. */
	private List<View> mRows = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_activity);
		mNewsBean = (NewsPlusBean) getIntent().getSerializableExtra("extra_newsbean");
		mStartSource = getIntent().getIntExtra("startSource", 0);
		// Any value other than COLLECT counts as not collected.
		mCollectStatus = mNewsBean.collection == CollectOrNotUtils.COLLECT
				? CollectOrNotUtils.COLLECT : CollectOrNotUtils.NOTCOLLECT;

		mNight = NightModeBusiness.getNightMode();
		CommonTitleUtils.setTitle(this, getString(R.string.photos_activity_title));
		CommonTitleUtils.setNightMode(this, (RelativeLayout) findViewById(R.id.main_layout), mNight ? 2 : 1);
		TiniManagerUtils.myStatusBar(this, true);

		mContainer = (LinearLayout) findViewById(R.id.photos_container);
		mTitleView = (TextView) findViewById(R.id.photos_title);
		mSourceView = (TextView) findViewById(R.id.photos_source);
		if (mNight) {
			mTitleView.setTextColor(getResources().getColor(R.color.common_title_text_night));
		}
		mCollectBtn = (Button) findViewById(R.id.photos_collect);
		mCollectBtn.setOnClickListener(this);
		mLoadingContainer = (RelativeLayout) findViewById(R.id.loadingview);
		showCollectState();
		// Shown from the bean right away; a successful request replaces it with the detail's
		// values.
		showHeader(mNewsBean.title, mNewsBean.author, mNewsBean.time);

		if (getIntent().getBooleanExtra("fromdisconnect", false)) {
			// Offline rows get only a URL, so no caption shows; with no imgs the list is empty and
			// showPhotos shows the empty-data error.
			List<PhotoBean> photos = new ArrayList<PhotoBean>();
			if (mNewsBean.imgs != null) {
				for (String url : mNewsBean.imgs) {
					PhotoBean photo = new PhotoBean();
					photo.url = url;
					photos.add(photo);
				}
			}
			showPhotos(photos);
		} else {
			request();
		}
	}

	private void request() {
		showLoading();
		// Final so the callback can read the parsed detail from it.
		final NewsDetailRequestor requestor = new NewsDetailRequestor(this, mNewsBean, SystemVal.cuid);
		requestor.request(new AbstractRequestor.OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String msg) {
				if (isFinishing()) {
					return;
				}
				NewsDetailBean detail = requestor.getNewsDetailBean();
				showHeader(detail.title, detail.author, detail.time);
				// The detail says 0 for collected, 1 for not.
				mCollectStatus = detail.collection == 0 ? CollectOrNotUtils.COLLECT : CollectOrNotUtils.NOTCOLLECT;
				showCollectState();
				showPhotos(detail.photoList);
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String msg) {
				if (!isFinishing()) {
					showError(R.string.blank_page_connet_network_fail_msg);
				}
			}
		});
	}

	private void showHeader(String title, String author, String time) {
		mTitleView.setText(title);
		StringBuilder source = new StringBuilder();
		// Author and time are joined by two spaces and trimmed. Example: author "Daily" and time
		// "10:00" give "Daily  10:00"; author alone gives "Daily".
		if (!TextUtils.isEmpty(author)) {
			source.append(author).append("  ");
		}
		if (!TextUtils.isEmpty(time)) {
			source.append(time);
		}
		mSourceView.setText(source.toString().trim());
	}

	private void showCollectState() {
		mCollectBtn.setBackgroundResource(mCollectStatus == CollectOrNotUtils.COLLECT
				? R.drawable.discover_new_collected : R.drawable.discover_new_nocollect);
	}

	private void showPhotos(List<PhotoBean> photos) {
		// Only earlier photo rows are removed; the headline and source views in the container
		// stay.
		for (View row : mRows) {
			mContainer.removeView(row);
		}
		mRows.clear();
		// An empty list shows the error view; the loading view was already removed by hideLoading
		// inside showError.
		if (photos.isEmpty()) {
			showError(R.string.blank_page_connet_network_null_msg);
			return;
		}
		final ArrayList<String> urls = new ArrayList<String>();
		final ArrayList<String> types = new ArrayList<String>();
		for (PhotoBean photo : photos) {
			urls.add(photo.url);
			// Type is "gif" for a URL ending in .gif (any case), else "jpg", index-aligned with
			// urls.
			types.add(isGif(photo.url) ? "gif" : "jpg");
		}
		for (final PhotoBean photo : photos) {
			View row = View.inflate(this, R.layout.photos_item, null);
			ImageView image = (ImageView) row.findViewById(R.id.photo_img);
			GifImageView gif = (GifImageView) row.findViewById(R.id.photo_gif);
			// GIFs play in the GifImageView and the still image is hidden; the night filter
			// applies only to still images.
			if (isGif(photo.url)) {
				image.setVisibility(View.GONE);
				new GifSupprot(this, gif, photo.url);
			} else {
				ImageLoader.getInstance().displayImage(photo.url, image);
				if (mNight) {
					image.setColorFilter(getResources().getColor(R.color.common_discover_image));
				}
			}
			TextView desc = (TextView) row.findViewById(R.id.photo_desc);
			if (TextUtils.isEmpty(photo.desc)) {
				desc.setVisibility(View.GONE);
			} else {
				desc.setText(photo.desc);
				if (mNight) {
					desc.setTextColor(getResources().getColor(R.color.common_title_text_night));
				}
			}
			View.OnClickListener openGallery = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies: the gallery empties its list when it closes.
					Intent intent = new Intent(PhotosActivity.this, PageImageActivity.class);
					intent.putStringArrayListExtra(PageImageActivity.IMG_LIST, new ArrayList<String>(urls));
					intent.putStringArrayListExtra(PageImageActivity.IMG_TYPE_LIST, new ArrayList<String>(types));
					// The gallery opens at the tapped photo within the whole list.
					intent.putExtra(PageImageActivity.IMG_URL, photo.url);
					startActivity(intent);
				}
			};
			image.setOnClickListener(openGallery);
			// Both views get the listener, since either one is the visible image.
			gif.setOnClickListener(openGallery);
			mContainer.addView(row);
			mRows.add(row);
		}
		// Loading hides only after all rows are in.
		hideLoading();
	}

	private static boolean isGif(String url) {
		return url != null && url.toLowerCase().endsWith(".gif");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photos_collect) {
			// Nothing in this class makes the button clickable again; CollectOrNotUtils is handed
			// the button.
			v.setClickable(false);
			String id = String.valueOf(mNewsBean.id);
			int type = mCollectStatus == CollectOrNotUtils.COLLECT ? CollectOrNotUtils.NOTCOLLECT : CollectOrNotUtils.COLLECT;
			// setClickEvent stores the new state only when it sends the request (online and
			// logged in), so the stored state after it is the state now.
			CollectOrNotUtils.operateCollection(this, id, mCollectStatus);
			new CollectOrNotUtils(this, mCollectBtn, id, mCollectStatus).setClickEvent(type);
			// mCollectStatus becomes the stored state, not the tapped one, so finish hands back
			// what was actually kept.
			mCollectStatus = CollectOrNotUtils.collectType(this, id);
		}
	}

	@Override
	public void finish() {
		if (mStartSource == FROM_COLLECTION) {
			Intent data = new Intent();
			data.putExtra(COLLECTION_STATUS, mCollectStatus);
			// Result code FROM_COLLECTION (1) with the state under COLLECTION_STATUS, only when
			// started from the collection.
			setResult(FROM_COLLECTION, data);
		}
		super.finish();
	}

	private void showLoading() {
		mLoadingContainer.setVisibility(View.VISIBLE);
		mLoadingContainer.removeAllViews();
		View view = View.inflate(this, R.layout.layout_loading, null);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadView);
		mLoadingContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingView.startLoading(0);
	}

	private void hideLoading() {
		// Null when showLoading never ran, as on the offline path.
		if (mLoadingView != null) {
			mLoadingView.stopLoading();
		}
		mLoadingContainer.removeAllViews();
		mLoadingContainer.setVisibility(View.GONE);
	}

	private void showError(int msgRes) {
		hideLoading();
		// hideLoading hid the container, so it is shown again for the error view.
		mLoadingContainer.setVisibility(View.VISIBLE);
		View view = View.inflate(this, R.layout.webview_error, null);
		mLoadingContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((TextView) view.findViewById(R.id.webview_error_msg)).setText(msgRes);
		view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry always requests from the network, also for a screen opened offline.
				request();
			}
		});
		view.findViewById(R.id.go_network_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startActivitySafely returns false when the settings screen cannot be opened, and
				// a toast says so.
				if (!Utility.startActivitySafely(v.getContext(), new Intent(android.provider.Settings.ACTION_SETTINGS))) {
					Toast.makeText(v.getContext(), R.string.cant_open_setting_page, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
