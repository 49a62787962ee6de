/*
 * Turns one list item into a row view. A recycled row is reused only when the same concrete
 * creator class built it. createView inflates the layout given to the constructor and stores the
 * subclass's view holder as the view's plain tag. It stores the creator class under
 * R.id.creator_tag_creator, copies every tag registered through addTag onto the row, and then
 * hands the holder and item to setupItemView. Subclasses supply applyViewsToHolder, called once
 * per inflated row, and setupItemView, called on every bind. The "not interested" pop-up is shared
 * by the subclasses and reports removals to the listener given to setNoInterestListener.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.NoInterestInterface;

/**
 * Base of the row creators: inflates the creator's layout for a row that is not already its own,
 * keeps the row's view holder in the view's tag, and binds each item through setupItemView.
 */
public abstract class AbstractItemCreator implements IListItemCreator {

	/** The looked-up views of one row. */
	public interface IViewHolder {
	}

	private final int mLayoutRes;
	/**
	 * Extra keyed tags, written onto the row on every createView call, so a tag added later also
	 * reaches recycled rows on their next bind; adding the same key again replaces the value.
	 */
	private final SparseArray<Object> mTags = new SparseArray<Object>();
	private NoInterestInterface mNoInterestListener;

	public AbstractItemCreator(int layoutRes) {
		mLayoutRes = layoutRes;
	}

	protected abstract IViewHolder applyViewsToHolder(Context context, View view);

	protected abstract void setupItemView(IViewHolder holder, Object item, ImageLoader imageLoader, Context context);

	@Override
	public View createView(Context context, ImageLoader imageLoader, Object item, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused only when this kind of creator built it.
		if (view == null || view.getTag(R.id.creator_tag_creator) != getClass()) {
			// getClass() compares the exact runtime class, so a row built by
			// CreatorDiscoverSmallPictureStyle is never rebound by CreatorDiscoverTitleStyle, even
			// though both use the same holder type.
			view = LayoutInflater.from(context).inflate(mLayoutRes, parent, false);
			// The holder lives in the plain tag, which the cast below reads back. The creator
			// class and the addTag entries use keyed tags, so they never overwrite it.
			view.setTag(applyViewsToHolder(context, view));
			view.setTag(R.id.creator_tag_creator, getClass());
		}
		for (int i = 0; i < mTags.size(); i++) {
			view.setTag(mTags.keyAt(i), mTags.valueAt(i));
		}
		// Runs for new and recycled rows alike, so setupItemView must set every view it owns.
		setupItemView((IViewHolder) view.getTag(), item, imageLoader, context);
		return view;
	}

	@Override
	public void addTag(int key, Object value) {
		mTags.put(key, value);
	}

	/** The list that drops a row marked "not interested". */
	public void setNoInterestListener(NoInterestInterface listener) {
		mNoInterestListener = listener;
	}

	/**
	 * A small pop-up under the anchor with a "not interested" button; the button closes it and has
	 * the list drop the item.
	 */
	protected void showNOInterestDialog(Context context, View anchor, final NewsPlusBean bean) {
		View content = LayoutInflater.from(context).inflate(R.layout.discover_no_interest_popup, null);
		content.setBackgroundColor(context.getResources().getColor(
				NightModeBusiness.getNightMode() ? R.color.discover_popup_bg_night : R.color.discover_popup_bg));
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable (colour 0), together with the focusable flag and
		// outside touch, lets a touch outside the pop-up close it.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		content.findViewById(R.id.no_interest_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pop-up closes first. The item is dropped only when a listener was set;
				// otherwise the tap just closes the pop-up.
				popup.dismiss();
				if (mNoInterestListener != null) {
					mNoInterestListener.removeNew(bean);
				}
			}
		});
		// Right edge under the anchor's right edge.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The x offset is the anchor width minus the pop-up width. For example, an anchor of 48px
		// and a pop-up of 200px give -152, so the pop-up reaches left of the anchor. The pop-up
		// must be measured first, because it has no width before it is shown.
		popup.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}
}
