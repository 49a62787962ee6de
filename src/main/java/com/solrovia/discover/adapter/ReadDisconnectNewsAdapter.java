/*
 * Lists the offline channels from DisconnectNewsUtils in a ListView, one channel name per row. The
 * list is read once, in the constructor, and never reloaded, so a new adapter is needed to see
 * later changes.
 */
package com.solrovia.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.account.disconnect.util.DisconnectNewsUtils;
import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.R;

import java.util.List;

/**
 * The channels kept for offline reading, one row each, as DisconnectNewsUtils finds them when the
 * adapter is made.
 */
public class ReadDisconnectNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<DiscoverTab> mTabs;

	public ReadDisconnectNewsAdapter(Context context) {
		mContext = context;
		mTabs = DisconnectNewsUtils.getDisconnectTabs();
	}

	/** The rows' channels, in row order. */
	public List<DiscoverTab> getResult() {
		// The same list object the rows read, not a copy, so a caller gets exactly the rows'
		// order.
		return mTabs;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public DiscoverTab getItem(int position) {
		return mTabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused after that. The text colour is set on
			// every bind, since a reused row may have been drawn in the other mode.
			convertView = View.inflate(mContext, R.layout.read_disconnect_news_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.read_disconnect_name);
		name.setText(getItem(position).name);
		name.setTextColor(mContext.getResources().getColor(
				NightModeBusiness.getNightMode() ? R.color.new_common_text_night : R.color.new_common_text));
		return convertView;
	}
}
