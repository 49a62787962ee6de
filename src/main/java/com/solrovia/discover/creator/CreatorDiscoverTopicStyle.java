/*
 * Binds a topic card from a NewsPlusBean: a title and description, a cover image, a "last refresh"
 * bar and a not-interested button. Which text goes where depends on whether subTitle has non-blank
 * content. The image depends on the bean's no-picture flag, the UpOrDownUtils no-picture setting,
 * whether GIFs exist and whether Wi-Fi is on; GIFs load through Glide and stills through Universal
 * Image Loader. The night-mode tint is applied when the holder is created, not on each bind.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.util.UpOrDownUtils;
import com.solrovia.discover.util.Utils;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.TelephoneUtil;

public class CreatorDiscoverTopicStyle extends AbstractItemCreator {
    private Boolean isFromDiscover = true;

    public CreatorDiscoverTopicStyle() {
        super(R.layout.discover_list_news_topic_item);
    }

    public CreatorDiscoverTopicStyle(boolean isFromDiscover) {
        super(R.layout.discover_list_news_topic_item);
        this.isFromDiscover = isFromDiscover;
    }

    @Override
    protected AbstractItemCreator.IViewHolder applyViewsToHolder(Context context, View parent) {
        ViewHolder holder = new ViewHolder();
        holder.topicTitle = (TextView) parent.findViewById(R.id.topic_title);
        holder.imageView = (ImageView) parent.findViewById(R.id.large_image_news_img);
        holder.topicDesc = (TextView) parent.findViewById(R.id.topic_desc);
        holder.no_interest = (ImageView) parent.findViewById(R.id.no_interest_topic);
        holder.refresh_here = (RelativeLayout) parent.findViewById(R.id.last_refresh);
        // Night mode is checked only here, when the holder is made; setupItemView does not change
        // the filter afterwards.
        if (NightModeBusiness.getNightMode()) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.common_discover_image));
        }
        return holder;
    }

    @Override
    protected void setupItemView(AbstractItemCreator.IViewHolder view, final Object item,
                                 final ImageLoader imageLoader, final Context context) {
        final ViewHolder holder = (ViewHolder) view;
        if (item instanceof NewsPlusBean) {
            final NewsPlusBean bean = (NewsPlusBean) item;
            // The holder keeps the bean it currently shows, and every bind replaces it.
            holder.bean = bean;
            // A blank subTitle such as "  " puts title in the title line and summary below it. A
            // subTitle such as "Weekly" goes in the title line and pushes title into the
            // description.
            if (bean.subTitle != null && !"".equals(bean.subTitle.trim())) {
                holder.topicTitle.setText(StringUtil.nullToString(bean.subTitle));
                holder.topicDesc.setText(StringUtil.nullToString(bean.title));
            } else {
                holder.topicTitle.setText(StringUtil.nullToString(bean.title));
                holder.topicDesc.setText(StringUtil.nullToString(bean.summary));
            }
            // Only the row marked isLastRefresh shows the bar. A tap fires the same header-refresh
            // event as the list header.
            if (bean.isLastRefresh) {
                holder.refresh_here.setVisibility(View.VISIBLE);
                holder.refresh_here.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemEvent.fireEvent(SystemEventConst.HEADER_REFRESH_CLICK);
                    }
                });
            } else {
                holder.refresh_here.setVisibility(View.GONE);
            }
            // With a null or empty imgs array the default drawable is shown, even if gifImgs has
            // entries. Otherwise: no-picture bean with the setting on shows the default; a GIF
            // with Wi-Fi loads through Glide with the default as placeholder; anything else loads
            // imgs[0].
            if ((bean.imgs != null) && (bean.imgs.length >= 1)) {
                if (bean.isNoPicture) {
                    //无图
                    if (UpOrDownUtils.isOpenNoPictureType()) {
                        holder.imageView.setImageResource(R.drawable.news_default);
                    } else {
                        if ((bean.gifImgs != null) && (bean.gifImgs.length >= 1) &&
                                TelephoneUtil.isWifiEnable(context)) {
                            // 加载显示gif图片
                            Glide.with(context).load(bean.gifImgs[0])
                                    .placeholder(R.drawable.news_default).into(holder.imageView);
                        } else {
                            ImageLoader.getInstance().displayImage(bean.imgs[0], holder.imageView);
                        }
                    }
                } else {
                    if ((bean.gifImgs != null) && (bean.gifImgs.length >= 1) &&
                            TelephoneUtil.isWifiEnable(context)) {
                        // 加载显示gif图片
                        Glide.with(context).load(bean.gifImgs[0])
                                .placeholder(R.drawable.news_default).into(holder.imageView);
                    } else {
                        ImageLoader.getInstance().displayImage(bean.imgs[0], holder.imageView);
                    }
                }
            } else {
                holder.imageView.setImageResource(R.drawable.news_default);
            }
            // The button is made visible and its listener replaced on every bind, so a recycled
            // row acts on the bean it now shows.
            holder.no_interest.setVisibility(View.VISIBLE);
            holder.no_interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that Utils.isFastClick reports as quick repeats are dropped, so a
                    // double tap opens one dialog.
                    if (!Utils.isFastClick()) {
                        showNOInterestDialog(context, holder.no_interest, bean);
                    }
                }
            });
        }
    }

    public static class ViewHolder implements AbstractItemCreator.IViewHolder {

        public TextView topicDesc;

        public TextView topicTitle;

        public ImageView imageView;

        /**
         * 不感兴趣
         */
        public ImageView no_interest;
        public RelativeLayout refresh_here;

        public NewsPlusBean bean;

    }
}
