/*
 * Binds a NewsPlusBean to a news row. applyViewsToHolder looks the views up once per inflated row
 * and keeps only the picture slots the layout actually has, so one holder type serves both the
 * title-only and the picture layouts. setupItemView then sets every shown view on each bind,
 * because rows are recycled and an untouched view would keep the previous item's state. The
 * per-item decisions are the read colours, the reading highlight, the last-refresh marker, the
 * "not interested" button and which picture slots load images.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.commonlib.utils.emoji.EmojiParser;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.discover.util.Utils;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * News row with a title and a source line (tag, source, comment count, time, "not interested").
 * The picture styles extend it: their layouts add the pictures news_img1..news_img3, filled from
 * the item's imgs in order.
 */
public class CreatorDiscoverTitleStyle extends AbstractItemCreator {

	/**
	 * The order matters: holder.images[i] shows imgs[i]. An id missing from a layout is skipped,
	 * so a title-only layout ends up with an empty list.
	 */
	private static final int[] IMAGE_IDS = {R.id.news_img1, R.id.news_img2, R.id.news_img3};

	/** Outside the home feed the row has no "not interested" button. */
	private final boolean isFromDiscover;

	public static class ViewHolder implements IViewHolder {
		public TextView title, source, comment, time, tag;
		public ImageView noInterest;
		public View refreshHere;
		public List<ImageView> images = new ArrayList<ImageView>();
	}

	public CreatorDiscoverTitleStyle(boolean isFromDiscover) {
		this(R.layout.discover_list_title_item, isFromDiscover);
	}

	/**
	 * The picture styles call this constructor to swap in their own layout while keeping all the
	 * binding below.
	 */
	protected CreatorDiscoverTitleStyle(int layoutRes, boolean isFromDiscover) {
		super(layoutRes);
		this.isFromDiscover = isFromDiscover;
	}

	@Override
	protected IViewHolder applyViewsToHolder(Context context, View view) {
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.news_title);
		holder.source = (TextView) view.findViewById(R.id.news_source);
		holder.comment = (TextView) view.findViewById(R.id.news_comment);
		holder.time = (TextView) view.findViewById(R.id.news_time);
		holder.tag = (TextView) view.findViewById(R.id.news_tag);
		holder.noInterest = (ImageView) view.findViewById(R.id.no_interest);
		holder.refreshHere = view.findViewById(R.id.last_refresh);
		for (int id : IMAGE_IDS) {
			ImageView image = (ImageView) view.findViewById(id);
			if (image != null) {
				// The night tint is set once, when the row is built, not on each bind.
				if (NightModeBusiness.getNightMode()) {
					image.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
				}
				holder.images.add(image);
			}
		}
		return holder;
	}

	@Override
	protected void setupItemView(IViewHolder view, Object item, ImageLoader imageLoader, final Context context) {
		// Items of any other type return here without changing the row.
		if (!(item instanceof NewsPlusBean)) {
			return;
		}
		final ViewHolder holder = (ViewHolder) view;
		final NewsPlusBean bean = (NewsPlusBean) item;

		String title = EmojiParser.demojizedText(StringUtil.nullToString(bean.title));
		// Search results highlight the searched keyword in the title, and below in the author.
		holder.title.setText(bean.isFromSearch ? Utility.setWordLight(title, bean.keyword) : title);
		if (StringUtil.isNullOrEmpty(bean.author)) {
			holder.source.setVisibility(View.GONE);
		} else {
			holder.source.setVisibility(View.VISIBLE);
			holder.source.setText(bean.isFromSearch ? Utility.setWordLight(bean.author, bean.keyword) : bean.author);
		}
		// The count is shown only when positive. For example, comments 12 gives "12" followed by
		// the discover_tab_comment string.
		if (bean.comments > 0) {
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText(bean.comments + context.getString(R.string.discover_tab_comment));
		} else {
			holder.comment.setVisibility(View.GONE);
		}
		holder.time.setText(StringUtil.nullToString(bean.time));
		bindTag(holder.tag, bean, context);

		// Read rows are greyed; the row being read aloud has the highlight colour.
		boolean read = PreferenceUtil.getBoolean(context, bean.title)
				|| PreferenceUtil.getBoolean(context, String.valueOf(bean.id));
		// A row counts as read when the boolean preference under its title, or under its id as a
		// string, is true.
		int infoColor = context.getResources().getColor(read ? R.color.discover_news_read : R.color.discover_time_gray);
		holder.source.setTextColor(infoColor);
		holder.comment.setTextColor(infoColor);
		holder.time.setTextColor(infoColor);
		// The reading highlight replaces only the title colour; the source, comment and time lines
		// keep the read or unread grey.
		if (bean.isReading) {
			holder.title.setTextColor(context.getResources().getColor(R.color.tag_default_bg));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					read ? R.color.discover_news_read : R.color.common_text_new_color));
		}

		if (bean.isLastRefresh) {
			holder.refreshHere.setVisibility(View.VISIBLE);
			// The marker's click fires the same refresh event that NewsFragment listens for.
			holder.refreshHere.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemEvent.fireEvent(SystemEventConst.HEADER_REFRESH_CLICK);
				}
			});
		} else {
			holder.refreshHere.setVisibility(View.GONE);
		}

		if (isFromDiscover) {
			holder.noInterest.setVisibility(View.VISIBLE);
			// A new listener is made on each bind so that it captures the current bean; a recycled
			// row then never removes the item it showed before.
			holder.noInterest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that Utils.isFastClick reports as too quick are ignored, so a double
					// tap opens a single pop-up.
					if (!Utils.isFastClick()) {
						showNOInterestDialog(context, holder.noInterest, bean);
					}
				}
			});
		} else {
			holder.noInterest.setVisibility(View.GONE);
		}

		// The default picture stays where the item has no picture, or in no-picture mode.
		boolean noPicture = bean.isNoPicture && UpOrDownUtils.isOpenNoPictureType();
		for (int i = 0; i < holder.images.size(); i++) {
			ImageView image = holder.images.get(i);
			// Each slot is reset to the placeholder first. For example, with imgs of length 1 in a
			// three-slot layout, slot 0 loads imgs[0], and slots 1 and 2 keep the default and have
			// any pending load cancelled.
			image.setImageResource(R.drawable.news_default);
			if (!noPicture && bean.imgs != null && i < bean.imgs.length && !StringUtil.isNullOrEmpty(bean.imgs[i])) {
				imageLoader.displayImage(bean.imgs[i], image);
			} else {
				// Cancelling stops a load started for the row's previous item from later
				// overwriting the placeholder.
				imageLoader.cancelDisplayTask(image);
			}
		}
	}

	/** The item's label (e.g. "热") in its colour, given as hex digits without '#'. */
	private void bindTag(TextView tag, NewsPlusBean bean, Context context) {
		// Empty tag text hides the label and skips the colour work.
		if (StringUtil.isNullOrEmpty(bean.tagText)) {
			tag.setVisibility(View.GONE);
			return;
		}
		tag.setVisibility(View.VISIBLE);
		tag.setText(bean.tagText);
		int color;
		// In night mode a fixed colour is used, and the item's own colour is ignored.
		if (NightModeBusiness.getNightMode()) {
			color = context.getResources().getColor(R.color.rect);
		} else if (!TextUtils.isEmpty(bean.tagColor)) {
			// For example, tagColor "FF6600" becomes "#FF6600". Color.parseColor accepts only
			// #RRGGBB or #AARRGGBB forms.
			color = Color.parseColor("#" + bean.tagColor);
		} else {
			color = context.getResources().getColor(R.color.tag_default_bg);
		}
		// The text and the 1px border share one colour. mutate() gives this row's background its
		// own state, so changing the stroke does not spread to other rows sharing the same
		// drawable. The layout's tag background must be a GradientDrawable for the cast.
		tag.setTextColor(color);
		((GradientDrawable) tag.getBackground().mutate()).setStroke(1, color);
	}
}
