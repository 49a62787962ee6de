/*
 * Builds the banner from an inflated layout whose ViewFlipper holds one ImageView per entry:
 * updateView fills it, showTitle keeps title and counter in step with the shown child, and open
 * turns the shown entry into an Intent. A Handler-posted task flips every FLIP_INTERVAL ms, but
 * only while the view is attached to a window and has more than one entry; a swipe or new data
 * restarts the countdown. Touches on the head view go through a GestureDetector: a tap opens the
 * shown entry, a horizontal fling flips.
 */
package com.solrovia.discover.util.flipperview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.NewsTopicActivity;
import com.solrovia.discover.bean.BannerDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's banner (the list header getHeadView returns): the entries' pictures flip by themselves
 * every few seconds or with a swipe, under the shown entry's title and number. A tap opens the
 * entry: a topic (bannerType 5), the store page to rate the app (detailurltype 4), the browser
 * (detailurltype 3), the article's detail page when the entry names an article (relatedId), else
 * the entry's page in the in-app web view. In night mode a dark cover lies over it.
 */
public class AdViewFlipperView {

	/**
	 * Milliseconds between automatic flips, and also the wait after a swipe before the next one.
	 */
	private static final long FLIP_INTERVAL = 4000;

	private final Context mContext;
	private final View mHeadView;
	private final ViewFlipper mFlipper;
	private final TextView mTitle;
	private final TextView mIndex;
	private final View mNightCover;
	/**
	 * A copy of the entries whose order matches the flipper's children, so the displayed child
	 * index picks the entry to open and to title.
	 */
	private final List<BannerDetailBean> mList = new ArrayList<BannerDetailBean>();
	/**
	 * Created on the constructing thread's looper, so the flip task runs there; the banner must be
	 * built on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set by the attach and detach callbacks; startFlipping posts nothing while it is false, so a
	 * banner scrolled out of the list stops flipping.
	 */
	private boolean mAttached;

	private final Runnable mFlipTask = new Runnable() {
		@Override
		public void run() {
			// Flips and reposts itself, so one post keeps the timer going until removeCallbacks;
			// startFlipping removes any pending post first so two chains never run at once.
			show(true);
			mHandler.postDelayed(this, FLIP_INTERVAL);
		}
	};

	public AdViewFlipperView(Context context, List<BannerDetailBean> list) {
		mContext = context;
		mHeadView = LayoutInflater.from(context).inflate(R.layout.ad_view_flipper, null);
		mFlipper = (ViewFlipper) mHeadView.findViewById(R.id.banner_flipper);
		mFlipper.setInAnimation(context, android.R.anim.fade_in);
		mFlipper.setOutAnimation(context, android.R.anim.fade_out);
		mTitle = (TextView) mHeadView.findViewById(R.id.banner_title);
		mIndex = (TextView) mHeadView.findViewById(R.id.banner_index);
		mNightCover = mHeadView.findViewById(R.id.banner_night_cover);

		final GestureDetector gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the touch listener consume the down event, which is
				// what makes the head view receive the moves and the up that taps and flings need.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!mList.isEmpty()) {
					open(mList.get(mFlipper.getDisplayedChild()));
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings more vertical than horizontal return false and are not taken as a banner
				// swipe.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocity) goes to the next entry and a rightward one
				// to the previous; the timer then restarts so an automatic flip does not follow
				// right after.
				show(velocityX < 0);
				startFlipping();
				return true;
			}
		});
		mHeadView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		mHeadView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				mAttached = true;
				// Attaching again resumes flipping with a full interval.
				startFlipping();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mAttached = false;
				// Without this the handler would keep flipping a banner that is off screen.
				mHandler.removeCallbacks(mFlipTask);
			}
		});
		// The cover follows the current mode at build time; later changes come through
		// nightModeCover.
		nightModeCover(NightModeBusiness.getNightMode());
		updateView(list);
	}

	public View getHeadView() {
		return mHeadView;
	}

	/** Shows these entries from the first one. */
	public void updateView(List<BannerDetailBean> list) {
		mList.clear();
		mList.addAll(list);
		// Old images are dropped and one full-size ImageView per entry is added in list order;
		// entries marked isNoPicture or without an image URL get the default picture instead of a
		// load.
		mFlipper.removeAllViews();
		for (BannerDetailBean bean : mList) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (bean.isNoPicture || StringUtil.isNullOrEmpty(bean.image)) {
				image.setImageResource(R.drawable.default_image);
			} else {
				ImageLoader.getInstance().displayImage(bean.image, image);
			}
			mFlipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		showTitle();
		// Called last so the timer sees the new entry count: with 0 or 1 entries nothing is
		// posted.
		startFlipping();
	}

	public void nightModeCover(boolean isNight) {
		mNightCover.setVisibility(isNight ? View.VISIBLE : View.GONE);
	}

	/** (Re)starts the timer that flips to the next entry, while the banner is on screen. */
	private void startFlipping() {
		mHandler.removeCallbacks(mFlipTask);
		// A pending flip is removed in every case, so a list shrinking to one entry also stops the
		// timer.
		if (mAttached && mList.size() > 1) {
			mHandler.postDelayed(mFlipTask, FLIP_INTERVAL);
		}
	}

	private void show(boolean next) {
		// With one entry or none, nothing flips and the title is left as it is.
		if (mList.size() > 1) {
			if (next) {
				mFlipper.showNext();
			} else {
				mFlipper.showPrevious();
			}
			showTitle();
		}
	}

	private void showTitle() {
		if (mList.isEmpty()) {
			mTitle.setText("");
			mIndex.setText("");
			return;
		}
		int shown = mFlipper.getDisplayedChild();
		mTitle.setText(mList.get(shown).title);
		// The counter is 1-based: the third of five entries reads 3/5.
		mIndex.setText((shown + 1) + "/" + mList.size());
	}

	private void open(BannerDetailBean bean) {
		Intent intent;
		// Checks run in order, so a topic entry opens the topic page whatever its detailurltype,
		// and an entry with a relatedId but detailurltype 3 or 4 still goes to the browser or the
		// store.
		if (bean.bannerType == BannerDetailBean.BANNER_TYPE_NEWSTOPIC) {
			NewsPlusBean topic = new NewsPlusBean();
			topic.id = bean.relatedId;
			topic.type = NewsPlusBean.DISCOVER_CARD_TYPE_TOPIC;
			topic.detailType = NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW;
			topic.title = bean.title;
			intent = new Intent(mContext, NewsTopicActivity.class);
			intent.putExtra("extra_newsbean", topic);
		} else if (bean.detailurltype == BannerDetailBean.FIVE_STAR) {
			// Store link for this app's own package name.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
		} else if (bean.detailurltype == BannerDetailBean.WEBVIEW_OPEN_TYPE_EXPLORER) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.relateUrl));
		} else if (bean.relatedId != 0) {
			NewsPlusBean news = new NewsPlusBean();
			news.id = bean.relatedId;
			news.type = NewsPlusBean.DISCOVER_CARD_TYPE_INFO;
			news.detailType = NewsPlusBean.DETAIL_TYPE_CUSTOMVIEW;
			news.title = bean.title;
			news.detailurl = bean.relateUrl;
			news.commenturl = bean.commenturl;
			news.recommendurl = bean.recommendurl;
			intent = new Intent(mContext, NewsDetailPlusActivity.class);
			intent.putExtra("extra_newsbean", news);
		} else {
			intent = new Intent(mContext, SimpleWebViewActivity.class);
			intent.putExtra("URL", bean.relateUrl);
			intent.putExtra("TITLE", bean.title);
		}
		Utility.startActivitySafely(mContext, intent);
	}
}
