/*
 * Feeds a RecyclerView of subscription cards from the HorizonListBean items given by setData. Each
 * bind resets the picture to the default head image before loading imageUlr, so a recycled holder
 * never shows the previous card's picture. The follow button sends the opposite of the card's
 * state to SubscriptionBusiness. On success the change is announced as SUBSCRIPTION_STATUS_CHANGE,
 * and this adapter, registered for that event from its constructor, updates the card through
 * onEvent, just as it does for cards changed on other screens.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.SubscriptionHomePageActivity;
import com.solrovia.discover.bean.HorizonListBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a horizontal subscription row: picture, name and a follow button. A card opens its
 * web page (relateUrl) or else the account's home page (relateId). The button follows or unfollows
 * the account and announces it as SUBSCRIPTION_STATUS_CHANGE; changes announced elsewhere update
 * the matching cards.
 */
public class HorizonListAdapter extends RecyclerView.Adapter<HorizonListAdapter.ViewHolder>
		implements SystemEventListener {

	private Context mContext;
	/**
	 * setData may replace this with null; getItemCount and onEvent treat null as no cards.
	 */
	private List<HorizonListBean> mList = new ArrayList<HorizonListBean>();

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView button;

		public ViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.horizon_item_img);
			title = (TextView) view.findViewById(R.id.horizon_item_title);
			button = (TextView) view.findViewById(R.id.horizon_item_button);
		}
	}

	public HorizonListAdapter(Context context) {
		mContext = context;
		// Registered as soon as the adapter exists, so a follow sent from this adapter also
		// reaches its own cards.
		SystemEvent.addListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, this);
	}

	public void setData(List<HorizonListBean> list) {
		// The given list is kept, not copied, and onEvent later writes buttonStatus into its
		// beans.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.horizon_list_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		// The night tint is set once per holder, when it is created; a holder made in day mode
		// gets no tint after a mode switch.
		if (NightModeBusiness.getNightMode()) {
			holder.image.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final HorizonListBean bean = mList.get(position);
		holder.image.setImageResource(R.drawable.subscription_default_headimg);
		if (!StringUtil.isNullOrEmpty(bean.imageUlr)) {
			ImageLoader.getInstance().displayImage(bean.imageUlr, holder.image);
		}
		holder.title.setText(StringUtil.nullToString(bean.title));
		holder.button.setText(buttonText(bean));
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow(bean);
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(bean);
			}
		});
	}

	/**
	 * Subscribed cards show buttonAfterText and others show buttonBeforeText; an empty server text
	 * falls back to the app's own subscribed or subscribe string.
	 */
	private String buttonText(HorizonListBean bean) {
		if (bean.buttonStatus == HorizonListBean.HORIZON_LIST_BUTTON_STATUS_SUBSCRIBER) {
			return TextUtils.isEmpty(bean.buttonAfterText) ? mContext.getString(R.string.subscribed_text)
					: bean.buttonAfterText;
		}
		return TextUtils.isEmpty(bean.buttonBeforeText) ? mContext.getString(R.string.subscribe_text)
				: bean.buttonBeforeText;
	}

	private void follow(final HorizonListBean bean) {
		// status is what is asked of the server: 0 (leave) when the card is currently subscribed,
		// 1 (follow) otherwise. For example, a card whose buttonStatus equals
		// HORIZON_LIST_BUTTON_STATUS_SUBSCRIBER sends 0.
		final int status = bean.buttonStatus == HorizonListBean.HORIZON_LIST_BUTTON_STATUS_SUBSCRIBER ? 0 : 1;
		SubscriptionBusiness.postOrCancelSubscript(mContext, String.valueOf(bean.relateId), status,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						// Any server message is toasted, on success and on failure alike.
						if (!StringUtil.isNullOrEmpty(message)) {
							ToastUtil.showToast(mContext, message);
						}
						Intent intent = new Intent();
						// "status" and "subscriptionId" are the keys that onEvent reads back, here
						// and in other listeners.
						intent.putExtra("status", status);
						intent.putExtra("subscriptionId", bean.relateId);
						SystemEvent.fireEvent(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, intent);
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String message) {
						if (!StringUtil.isNullOrEmpty(message)) {
							ToastUtil.showToast(mContext, message);
						}
					}
				});
	}

	private void open(HorizonListBean bean) {
		Intent intent;
		// A non-empty relateUrl wins; only without one does the card open the account's home page,
		// built from the card's own fields.
		if (!StringUtil.isNullOrEmpty(bean.relateUrl)) {
			intent = new Intent(mContext, SimpleWebViewActivity.class);
			intent.putExtra("URL", bean.relateUrl);
			intent.putExtra("TITLE", bean.title);
		} else {
			SubscriptionBean subscription = new SubscriptionBean();
			subscription.id = bean.relateId;
			subscription.subName = bean.title;
			subscription.headerImg = bean.imageUlr;
			// The card's buttonStatus is passed as isfollow, so the home page starts in the same
			// follow state.
			subscription.isfollow = bean.buttonStatus;
			intent = new Intent(mContext, SubscriptionHomePageActivity.class);
			intent.putExtra("subscriptionBean", subscription);
		}
		mContext.startActivity(intent);
	}

	/** A follow change of an account shown here updates its card. */
	@Override
	public void onEvent(SystemEventConst event, Intent intent) {
		if (event == SystemEventConst.SUBSCRIPTION_STATUS_CHANGE && intent != null && mList != null) {
			// The -1 defaults stand for missing extras: a missing status updates nothing, and a
			// missing id can match only a card whose relateId is -1.
			int id = intent.getIntExtra("subscriptionId", -1);
			int status = intent.getIntExtra("status", -1);
			for (int i = 0; i < mList.size(); i++) {
				HorizonListBean bean = mList.get(i);
				// Cards already in the new state are skipped, so only cards that change are
				// redrawn; every card with the id is checked, not just the first.
				if (bean.relateId == id && status != -1 && bean.buttonStatus != status) {
					bean.buttonStatus = status;
					notifyItemChanged(i);
				}
			}
		}
	}
}
