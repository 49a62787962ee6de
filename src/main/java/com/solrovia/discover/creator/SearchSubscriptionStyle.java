/*
 * Builds and fills list rows that show one subscription: a header image, a name, a summary and a
 * follow button, with an optional read-more area. applyViewsToHolder looks up the row's views once
 * and stores them in a SubscriptionViewHolder, and setupItemView then binds a SubscriptionBean to
 * that holder and wires up the follow button. A click sends a follow or unfollow request through
 * SubscriptionBusiness. Only when that request succeeds does it flip the bean's isfollow flag,
 * relabel the button and broadcast the change as a system event. The context saved by
 * applyViewsToHolder is shared with these click callbacks.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.Utility;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

public class SearchSubscriptionStyle extends AbstractItemCreator {

    /**
     * Plain cache of one row's views; its fields are filled once in applyViewsToHolder and read
     * again on every bind.
     */
    public static class SubscriptionViewHolder implements IViewHolder {
        public ImageView subscription_head;
        public TextView subscription_name;
        public TextView subscription_information;
        public TextView subscription_operation;
        public RelativeLayout read_more;
    }

    private Context mContext;
    /**
     * Decides whether read_more is shown; the constructor always overwrites this default.
     */
    private Boolean isFromSearchHome = true;

    /**
     * The layout id goes to the base class; passing false hides the read-more area in every row
     * this instance builds.
     */
    public SearchSubscriptionStyle(boolean fromSearchHome) {
        super(R.layout.search_subcription_item);
        this.isFromSearchHome = fromSearchHome;
    }


    @Override
    protected IViewHolder applyViewsToHolder(Context context, View view) {
        // Kept for the click callbacks in setupItemView, which use this context rather than the
        // one passed to that method; it holds whichever context last built a holder.
        mContext = context;
        final SubscriptionViewHolder subscriptionViewHolder = new SubscriptionViewHolder();

        subscriptionViewHolder.subscription_head = (ImageView) view.findViewById(R.id.subscription_head_img);
        subscriptionViewHolder.subscription_name = (TextView) view.findViewById(R.id.subscription_name);
        subscriptionViewHolder.subscription_information = (TextView) view.findViewById(R.id.subscription_information);
        subscriptionViewHolder.subscription_operation = (TextView) view.findViewById(R.id.subscription_operation);
        subscriptionViewHolder.read_more = (RelativeLayout) view.findViewById(R.id.read_more);

        if (!isFromSearchHome) {
            subscriptionViewHolder.read_more.setVisibility(View.GONE);
        } else {
            subscriptionViewHolder.read_more.setVisibility(View.VISIBLE);
        }

        //日夜间模式
        if (NightModeBusiness.getNightMode()) {
            // The tint is applied only when a holder is built in night mode; binding a row never
            // changes it.
            subscriptionViewHolder.subscription_head.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
        }

        return subscriptionViewHolder;
    }

    @Override
    protected void setupItemView(IViewHolder holder, Object object,
                                 ImageLoader imageLoader, Context context) {
        final SubscriptionViewHolder subscriptionViewHolder = (SubscriptionViewHolder) holder;
        // Any other object type leaves the holder untouched, so the row keeps its previous
        // contents.
        if (object instanceof SubscriptionBean) {
            final SubscriptionBean bean = (SubscriptionBean) object;

            // A null or empty URL shows the bundled default head image; otherwise the shared
            // ImageLoader instance loads it, not the imageLoader argument.
            if (StringUtil.isNullOrEmpty(bean.headerImg))
                subscriptionViewHolder.subscription_head.setImageResource(R.drawable.subscription_default_headimg);
            else
                ImageLoader.getInstance().displayImage(bean.headerImg, subscriptionViewHolder.subscription_head);

            // Search results pass the name and summary through Utility.setWordLight together with
            // the search keyword; other rows show the plain text.
            if (bean.isFromSearch) {
                subscriptionViewHolder.subscription_name.setText(Utility.setWordLight(bean.subName, bean.keyword));
                subscriptionViewHolder.subscription_information.setText(Utility.setWordLight(bean.summary, bean.keyword));
            } else {
                subscriptionViewHolder.subscription_name.setText(bean.subName);
                subscriptionViewHolder.subscription_information.setText(bean.summary);
            }


            //isfollow 0未关注，1已关注
            if (bean.isfollow == 0) {
                subscriptionViewHolder.subscription_operation.setText(R.string.subscribe_text);
            } else {
                subscriptionViewHolder.subscription_operation.setText(R.string.subscribed_text);
            }


            // The listener reads bean.isfollow at click time, so after a successful follow the
            // next click unfollows; the request sends 1 to follow and 0 to cancel.
            subscriptionViewHolder.subscription_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isfollow == 0) {
                        SubscriptionBusiness.postOrCancelSubscript(mContext, String.valueOf(bean.id)
                                , 1, new AbstractRequestor.OnRequestListener() {

                                    @Override
                                    public void onSuccess(AbstractRequestor requestor, String message) {
                                        // State changes only after the request succeeds, in this
                                        // order: broadcast, then the bean, then the label. A
                                        // failed request therefore leaves both the bean and the
                                        // button as they were.
                                        fireSubscriptionStatus(bean.id, 1);
                                        bean.isfollow = 1;
                                        subscriptionViewHolder.subscription_operation.setText(R.string.subscribed_text);
                                        ToastUtil.showToast(mContext, message);
                                    }

                                    @Override
                                    public void onFailed(AbstractRequestor requestor, int resultCode,
                                                         String reason) {
                                        // A failure with a null or empty reason shows nothing.
                                        if (!StringUtil
                                                .isNullOrEmpty(reason))
                                            ToastUtil.showToast(mContext, reason);
                                    }
                                });
                    } else {
                        SubscriptionBusiness.postOrCancelSubscript(mContext, String.valueOf(bean.id)
                                , 0, new AbstractRequestor.OnRequestListener() {

                                    @Override
                                    public void onSuccess(AbstractRequestor requestor, String message) {
                                        fireSubscriptionStatus(bean.id, 0);
                                        bean.isfollow = 0;
                                        subscriptionViewHolder.subscription_operation.setText(R.string.subscribe_text);
                                        ToastUtil.showToast(mContext, message);
                                    }

                                    @Override
                                    public void onFailed(AbstractRequestor requestor, int resultCode,
                                                         String reason) {
                                        if (!StringUtil
                                                .isNullOrEmpty(reason))
                                            ToastUtil.showToast(mContext, reason);
                                    }
                                });
                    }


                }
            });

        }
    }

    /**
     * Tells listeners of SUBSCRIPTION_STATUS_CHANGE which subscription changed; for example,
     * following id 42 sends status 1 and subscriptionId 42.
     */
    private void fireSubscriptionStatus(int id, int state) {
        Intent intent = new Intent();
        intent.putExtra("status", state);
        intent.putExtra("subscriptionId", id);
        SystemEvent.fireEvent(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE, intent);
    }
}
