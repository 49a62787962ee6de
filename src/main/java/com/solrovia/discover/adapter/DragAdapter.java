/*
 * Backs a draggable grid of discover tabs and holds the caller's DiscoverTab list by reference, so
 * each reorder, add and removal here changes that list too. The constructor drops "native" tabs
 * that have no alias. getView builds each cell from scratch and blanks cells that are being
 * dragged, are marked for removal, or are hidden at the end. Removal takes two calls: setRemove
 * marks and blanks a position, then remove deletes it and clears the mark.
 */
package com.solrovia.discover.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.analytics.MoboAnalyticsEvent;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.R;
import com.solrovia.discover.business.DragGridViewBusiness;
import com.solrovia.discover.view.draggridview.DragGridBaseAdapter;
import com.solrovia.mobo.sdk.event.MoboEvent;
import com.solrovia.mobo.sdk.util.StringUtil;

import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    /**
     * Position marked by setRemove and blanked in getView; -1 means nothing is marked.
     */
    public int remove_position = -1;
    private List<DiscoverTab> mList;
    private LayoutInflater mInflater;
    /**
     * When false, getView blanks the last cell; setVisible does not refresh, so the change only
     * shows on the next redraw.
     */
    private boolean isVisible = true;
    private int hidePosition = AdapterView.INVALID_POSITION;
    /**
     * Position of the cell being dragged, set through setHideItem; -1 hides nothing.
     */
    private int mHidePosition = -1;
    private Context mContext;

    public DragAdapter(Context context, List<DiscoverTab> list) {
        this.mList = list;
        // remove(i--) makes the loop check index i again, which now holds the element that moved
        // down; without it, a second "native" tab without an alias right after the first would be
        // skipped.
        for(int i = 0;i<mList.size();i++){
        	if(mList.get(i).name.equals("native")){
        		if(StringUtil.isNullOrEmpty(mList.get(i).alias)){
        			 mList.remove(i--);
        		}
        	}
        }
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over into this one.
        View view = mInflater.inflate(R.layout.discover_tablist_item, null);
        view.findViewById(R.id.custom_tab_list_item).setBackgroundColor(mContext.getResources().getColor(R.color.view_bg));
        TextView textView = (TextView) view.findViewById(R.id.item_tv);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_delete);
        // Tabs whose edit is not 1 get a gray label, with the shade chosen by night mode.
        if(mList.get(position).edit != 1){
        	if(NightModeBusiness.getNightMode()){
        		textView.setTextColor(mContext.getResources().getColor(R.color.common_setting_gray));
        	}else{
        		textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        	}
        }
        if (position != hidePosition) {
        	if(StringUtil.isNullOrEmpty(mList.get(position).alias)){
        		textView.setText(mList.get(position).name);
        	}else{
        		// The alias is shown only for the "native" tab; other tabs show their name even
        		// when an alias is set.
        		textView.setText(mList.get(position).name.equals("native")?mList.get(position).alias:mList.get(position).name);
        	}
            // The tab that DiscoverTabBusiness.getPosition reports gets the highlight colour; it
            // is set after the gray, so it wins for a fixed tab too.
            if (DiscoverTabBusiness.getPosition(mList) == position) {
            	if(NightModeBusiness.getNightMode()){
            		textView.setTextColor(mContext.getResources().getColor(R.color.new_common_tab_bg_night));
            	}else{
            		textView.setTextColor(mContext.getResources().getColor(R.color.new_common_tab_bg_day));
            	}
            }
            // INVISIBLE rather than GONE keeps the cell's space, so the other cells do not shift
            // while it is blank.
            if (!isVisible && (position == -1 + mList.size())) {
                textView.setText("");
                view.setVisibility(View.INVISIBLE);
            }
            if(remove_position == position) {
            	textView.setText("");
            	view.setVisibility(View.INVISIBLE);
            }
        } else {
            textView.setText("");
            view.setVisibility(View.INVISIBLE);
        }
        if (position == mHidePosition) {
            textView.setText("");
            view.setVisibility(View.INVISIBLE);
        }
        // The delete icon is toggled only for editable tabs and is shown only while
        // DragGridViewBusiness.CURRENT_MODE is 1; other tabs keep the layout's own visibility for
        // it.
        if(mList.get(position).edit == 1){
        	if(DragGridViewBusiness.CURRENT_MODE == 1) {
            	imageView.setVisibility(View.VISIBLE);
            }else{
            	imageView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /** 设置要删除的标签位置*/
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
    	DiscoverTab temp = mList.get(oldPosition);
    	// A drag is ignored when the target slot holds a tab whose edit is not 1, or when the
    	// dragged tab has edit 0, so fixed tabs neither move nor get displaced.
    	if(mList.get(newPosition).edit != 1||temp.edit == 0){
    		return;
    	}
        // Adjacent swaps carry the dragged tab step by step to its target and shift each tab in
        // between by one. Example: moving 1 to 3 on [A,B,C,D] swaps (1,2) then (2,3), giving
        // [A,C,D,B].
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
        	for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        mList.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, reports the add event to both analytics calls and refreshes the grid.
     */
    public void addItem(DiscoverTab info) {
        mList.add(info);
        MoboEvent.onEvent(mContext, "101000");
    	MoboAnalyticsEvent.onEvent(mContext, 101000,"101000", 0,101000,"101000",0,SystemVal.cuid,null);
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /** 删除之前设置位置的标签*/
    public void remove() {
        // The bounds check means a call with no mark (-1) or an out-of-range mark only clears the
        // mark and refreshes.
        if(remove_position>=0&&remove_position<mList.size()){
        	mList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }

    public List<DiscoverTab> getmList() {
        return mList;
    }
}
