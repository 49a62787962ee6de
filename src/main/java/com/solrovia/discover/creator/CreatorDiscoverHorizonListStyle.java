/*
 * Binds a row holding a horizontal RecyclerView to a NewsPlusBean's horizonList. The creator
 * registers itself for subscription-status and night-mode events when it is constructed. Every row
 * shares the single HorizonListAdapter in mAdapter, which each bind refills with that bean's list.
 * A night-mode event clears the adapter so the next bind builds a new one, and a subscription
 * change redraws the current adapter.
 */
package com.solrovia.discover.creator;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.HorizonListAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.common.DividerItemDecoration;

/**
 * 横向列表
 */
public class CreatorDiscoverHorizonListStyle extends AbstractItemCreator implements SystemEventListener {

    /**
     * One adapter is shared by every row this creator binds. A null value makes the next bind
     * build a new one.
     */
    private HorizonListAdapter mAdapter;

    public CreatorDiscoverHorizonListStyle() {
        super(R.layout.discover_list_horizon_list);
        // Registering in the constructor means events reach this creator whether or not any row
        // has been bound yet.
        SystemEvent.addListener(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE,this);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE,this);
    }

    @Override
    protected AbstractItemCreator.IViewHolder applyViewsToHolder(Context context, View parent) {
        ViewHolder holder = new ViewHolder();
        holder.recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerview_horizontal);
        return holder;
    }

    @Override
    protected void setupItemView(final AbstractItemCreator.IViewHolder view, Object item,
                                 final ImageLoader imageLoader, final Context context) {

        ViewHolder holder = (ViewHolder) view;
        if (item instanceof NewsPlusBean) {
            final NewsPlusBean bean = (NewsPlusBean) item;
            // A new RecyclerView gets its layout manager and divider once; the shared adapter is
            // (re)attached to whichever RecyclerView the row has now.
            if (holder.recyclerView.getLayoutManager() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Auto-measure lets the horizontal list size its height to its cards.
                linearLayoutManager.setAutoMeasureEnabled(true);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                // The decoration is added only inside the layout-manager check; adding it on every
                // bind would stack one more divider each time.
                DividerItemDecoration decor = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.addItemDecoration(decor);
            }
            if (mAdapter == null) {
                mAdapter = new HorizonListAdapter(context);
            }
            // The adapter is set only when it changed, so binding again does not detach and
            // rebuild the list's child views.
            if (holder.recyclerView.getAdapter() != mAdapter) {
                holder.recyclerView.setAdapter(mAdapter);
            }
            // setData is called on the shared adapter, so the list from the most recent bind is
            // the one any attached RecyclerView shows.
            mAdapter.setData(bean.horizonList);
        }
    }

    public static class ViewHolder implements AbstractItemCreator.IViewHolder {

        public RecyclerView recyclerView;
    }

    @Override
    public void onEvent(SystemEventConst sec, Intent intent) {
        if (sec == SystemEventConst.NIGHT_MODE) {
            // Dropping the adapter makes the next bind build a new one, whose cards take the new
            // mode.
            mAdapter = null;
        } else if (sec == SystemEventConst.SUBSCRIPTION_STATUS_CHANGE) {
            // The adapter is null before the first bind and after a night-mode event, so there may
            // be nothing to refresh.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
