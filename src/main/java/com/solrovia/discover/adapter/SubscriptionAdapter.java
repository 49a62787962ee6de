/*
 * Shows a fixed list of subscriptions, each with an avatar, an HTML-formatted name, a follower
 * count and a checkbox. Every row starts selected. The position-keyed selection map is exposed
 * through getIsSelectedMap, and getView renders the checkbox from it. Night-mode and word-size
 * events only set flags. The next getView passes then inflate fresh views until the last row is
 * built.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter implements SystemEventListener {
    private List<SubscriptionBean> mSubscriptionList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Keys are list positions, not subscription ids; the constructor sets every position to true.
     */
    private HashMap<Integer, Boolean> mIsSelectedMap = new HashMap<Integer, Boolean>();
    /**
     * These two flags are set by onEvent and cleared by getView when the last position is built.
     */
    private boolean isChangeMode = false;
    private boolean isTextChangeMode = false;

    public SubscriptionAdapter(Context context, List<SubscriptionBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        mSubscriptionList = list;
        // The list must be non-null here, although getCount tolerates null. For example, 4 beans
        // give keys 0 to 3, all true.
        for (int i = 0; i < mSubscriptionList.size(); i++) {
            mIsSelectedMap.put(i, true);
        }
        // Listeners are registered during construction, and this class never removes them.
        addEvent();
    }

    @Override
    public int getCount() {
        return mSubscriptionList == null ? 0 : mSubscriptionList.size();
    }

    @Override
    public SubscriptionBean getItem(int position) {
        return mSubscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubscriptionBean bean = getItem(position);
        ViewHolder holder = null;
        // After a night-mode or word-size event, recycled views are discarded so rows pick up the
        // new colours and text size, until the last row has been built again.
        if (isTextChangeMode || isChangeMode) {
            view = null;
        }
        // With 10 rows the flags clear when row 9 is built. If the last row is never shown, fresh
        // views keep being inflated.
        if (position == mSubscriptionList.size() - 1) {
            isChangeMode = false;
            isTextChangeMode = false;
        }
        if (view == null) {
            view = mInflater.inflate(R.layout.subscription_item_layout, null);
            holder = new ViewHolder();
            holder.subUserHeader = (ImageView) view.findViewById(R.id.sub_user_header);
            holder.subName = (TextView) view.findViewById(R.id.sub_name);
            holder.subNum = (TextView) view.findViewById(R.id.sub_num);
            holder.subCb = (CheckBox) view.findViewById(R.id.subscription_cb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name is parsed as HTML; a null or empty name shows blank text.
        if (!StringUtil.isNullOrEmpty(bean.subName)) {
            holder.subName.setText(Html.fromHtml(bean.subName));
        } else {
            holder.subName.setText("");
        }
        ImageLoader.getInstance().displayImage(bean.headerImg, holder.subUserHeader);
        holder.subNum.setText(mContext.getString(R.string.sub_num, bean.followersNum));
        // A missing key or a false value unchecks the box. The state is set on every bind because
        // recycled views keep their old check state.
        if (mIsSelectedMap.containsKey(position) && mIsSelectedMap.get(position)) {
            holder.subCb.setChecked(true);
        } else {
            holder.subCb.setChecked(false);
        }

        /** 夜间模式 */
        if (NightModeBusiness.getNightMode()) {
            holder.subUserHeader.setColorFilter(mContext.getResources().getColor(R.color.common_discover_image));
        } else {
            holder.subUserHeader.setColorFilter(mContext.getResources().getColor(R.color.view_bg));
        }
        return view;
    }

    @Override
    public void onEvent(SystemEventConst event, Intent intent) {
        // No redraw is requested here; the flags take effect on the next getView.
        if (event == SystemEventConst.NIGHT_MODE) {
            isChangeMode = true;
        } else if (event == SystemEventConst.WORD_SIZE_CHANGE) {
            isTextChangeMode = true;
        }
    }

    private void addEvent() {
        SystemEvent.addListener(SystemEventConst.WORD_SIZE_CHANGE, this);
        SystemEvent.addListener(SystemEventConst.NIGHT_MODE, this);
    }

    class ViewHolder {
        ImageView subUserHeader;
        TextView subName;
        TextView subNum;
        CheckBox subCb;
    }

    /**
     * Returns the live map, not a copy: changes made by a caller show on the next getView, and any
     * reading of selection goes through it.
     */
    public HashMap<Integer, Boolean> getIsSelectedMap() {
        return mIsSelectedMap;
    }
}
