/*
 * Subclasses supply buildBody. The base class owns the vertical container, the header, the folding
 * and each app's row with its download action. Callers set the title, call init once, and call
 * release when the card goes away, so a pending callback cannot reach a host that is gone. Results
 * are posted to a main-looper Handler, so the listener runs on the main thread after init has
 * returned.
 */
package com.solrovia.cardsmodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.cardsmodule.R;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.bean.SoftBean;
import com.solrovia.cardsmodule.download.DownloadProvider;

import java.util.List;

/**
 * One app-recommendation card: a title header and a body with the card's apps (CardsBean.softList),
 * each with icon, name, size and a download button that downloads the app (DownloadProvider). The
 * subclasses lay the apps out. init() builds the body and then tells the listener, on the main
 * thread, whether the card is ready (addBaseClass, addView) or has nothing to show (requestFail).
 */
public abstract class ACardView {

	public interface ICallBackViewListener {
		/** The card is built and shows apps. */
		void addBaseClass(ACardView cardView);

		/** The card's view, ready to be shown. */
		void addView(View view);

		/** The card has no apps to show. */
		void requestFail(CardsBean bean);
	}

	public CardsBean mCardBean;
	public int sortId;

	protected Context mContext;
	private ICallBackViewListener mListener;
	/**
	 * Bound to the main looper, so the callbacks run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout mView;
	private String mTitle;

	public ACardView(Context context, ICallBackViewListener listener, CardsBean cardBean) {
		mContext = context;
		mListener = listener;
		mCardBean = cardBean;
	}

	/** Lays the apps out in body. */
	protected abstract void buildBody(LinearLayout body, List<SoftBean> softs);

	public void setTitleText(String title) {
		mTitle = title;
	}

	public void init() {
		// A new container on each call: calling init twice replaces mView and posts a second
		// callback.
		mView = new LinearLayout(mContext);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setBackgroundResource(R.color.card_bg);
		// Captured as final for the posted runnable, so the outcome reflects the list as it was at
		// init.
		final boolean empty = mCardBean.softList.isEmpty();
		if (!empty) {
			buildBody(mView, mCardBean.softList);
		}
		// Posted: the host (a list adapter building its rows) may change its list in these callbacks.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// release() may have cleared the listener before this runs.
				if (mListener == null) {
					return;
				}
				if (empty) {
					mListener.requestFail(mCardBean);
				} else {
					mListener.addBaseClass(ACardView.this);
					mListener.addView(mView);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	/** A new header view with the card's title (no title: a header of no height). */
	public View getHeadView() {
		// Inflated anew on each call, with the title as it is at that moment.
		View head = View.inflate(mContext, R.layout.card_head_view, null);
		TextView title = (TextView) head.findViewById(R.id.card_title);
		title.setText(mTitle);
		title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
		return head;
	}

	/** A tap on the header folds the card's body, or unfolds it. */
	public void onTitleClick() {
		if (mView != null) {
			// Only the body folds; the head view is not part of mView, so it stays visible.
			mView.setVisibility(mView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	public void release() {
		// Drops the pending init callback and the listener, so nothing reaches the host after it
		// is released.
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}

	/** Inflates layoutId (with card_app_icon, card_app_name, card_app_size, card_app_download) for soft. */
	protected View createSoftView(int layoutId, final SoftBean soft) {
		View view = View.inflate(mContext, layoutId, null);
		// The image loader fetches the icon asynchronously and fills the view later.
		ImageLoader.getInstance().displayImage(soft.icon, (ImageView) view.findViewById(R.id.card_app_icon));
		((TextView) view.findViewById(R.id.card_app_name)).setText(soft.name);
		((TextView) view.findViewById(R.id.card_app_size)).setText(Formatter.formatFileSize(mContext, soft.size));
		view.findViewById(R.id.card_app_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloaded by the app, so the package shows in the downloads (DownloadActivity).
				DownloadProvider.download(soft, DownloadProvider.TYPE_APP);
				Toast.makeText(mContext, mContext.getString(R.string.card_download_start, soft.name),
						Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}
}
