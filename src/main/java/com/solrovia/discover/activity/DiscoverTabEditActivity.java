/*
 * Loads the user's channels (condition "1") and the others (condition "0") from
 * DiscoverTabBusiness and shows them in two grids whose adapters share these lists. Edit mode is
 * the static DragGridViewBusiness.CURRENT_MODE (0 normal, 1 edit), so it outlives this screen; it
 * is reset on open and on finish. Entries the drag adapter drops from mMine are remembered with
 * their indexes and put back before DragGridViewBusiness.saveTabs stores both lists.
 */
package com.solrovia.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.CommonTitleUtils;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.DragAdapter;
import com.solrovia.discover.business.DragGridViewBusiness;
import com.solrovia.discover.view.draggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel editor. The user's channels sit in a drag grid: a long press and drag reorders them;
 * in edit mode a tap removes a movable channel, outside it a tap picks the channel. The channels
 * left out are listed below; a tap adds one. Leaving saves the channels and answers RESULT_OK with
 * EXTRA_PLACEID, the picked channel's placeid (-1 when none was picked).
 */
public class DiscoverTabEditActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_PLACEID = "placeid";

	private List<DiscoverTab> mMine;
	/** The user's channels the editor does not show (the city channel before it has a city), by place. */
	private final List<DiscoverTab> mHidden = new ArrayList<DiscoverTab>();
	/**
	 * Index each mHidden entry had in the loaded list, kept parallel to mHidden and in ascending
	 * order, which finish relies on.
	 */
	private final List<Integer> mHiddenAt = new ArrayList<Integer>();
	private List<DiscoverTab> mOthers;
	private DragAdapter mMineAdapter;
	private OtherTabAdapter mOtherAdapter;
	private Button mEditButton;
	private int mPickedPlaceId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_tab_edit_activity);
		// Dragging in the grid must not close the screen.
		setIsScrollFinish(false);
		CommonTitleUtils.setTitle(this, getString(R.string.discover_tab_edit_title));
		// The mode is static, so a screen left in edit mode would otherwise open in it next time.
		DragGridViewBusiness.CURRENT_MODE = 0;

		mMine = DiscoverTabBusiness.querylistbycondition(this, "1", false);
		mOthers = DiscoverTabBusiness.querylistbycondition(this, "0", false);

		mEditButton = (Button) findViewById(R.id.tab_edit_button);
		mEditButton.setOnClickListener(this);

		DragGridView mineGrid = (DragGridView) findViewById(R.id.my_tab_grid);
		// The adapter gets mMine itself and may drop entries from it; this copy, taken before it
		// is built, lets the loop find what went missing and where. Example: loaded [A, B, C],
		// adapter drops B, so mHidden is [B] and mHiddenAt is [1].
		List<DiscoverTab> before = new ArrayList<DiscoverTab>(mMine);
		mMineAdapter = new DragAdapter(this, mMine);
		for (int i = 0; i < before.size(); i++) {
			if (!mMine.contains(before.get(i))) {
				mHidden.add(before.get(i));
				mHiddenAt.add(i);
			}
		}
		mineGrid.setAdapter(mMineAdapter);
		mineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiscoverTab tab = mMine.get(position);
				if (DragGridViewBusiness.CURRENT_MODE == 1) {
					// Only channels with edit == 1 can be removed; a tap on any other channel in
					// edit mode does nothing.
					if (tab.edit == 1) {
						mMineAdapter.setRemove(position);
						mMineAdapter.remove();
						// The removed channel is appended to the end of the lower list, which is
						// the same list mOtherAdapter draws.
						mOthers.add(tab);
						mOtherAdapter.notifyDataSetChanged();
					}
				} else {
					// finish() does the saving, so a pick keeps any edits made before it.
					mPickedPlaceId = tab.placeid;
					finish();
				}
			}
		});

		GridView otherGrid = (GridView) findViewById(R.id.more_tab_grid);
		mOtherAdapter = new OtherTabAdapter(this, mOthers);
		otherGrid.setAdapter(mOtherAdapter);
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tab leaves mOthers (shared with mOtherAdapter, hence the notify) and is
				// appended to the user's grid.
				mMineAdapter.addItem(mOthers.remove(position));
				mOtherAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_edit_button) {
			DragGridViewBusiness.CURRENT_MODE = DragGridViewBusiness.CURRENT_MODE == 1 ? 0 : 1;
			mEditButton.setText(DragGridViewBusiness.CURRENT_MODE == 1 ? R.string.discover_tab_done
					: R.string.discover_tab_edit);
			mMineAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// Hidden channels keep their place in the tab bar.
		List<DiscoverTab> mine = new ArrayList<DiscoverTab>(mMine);
		for (int i = 0; i < mHidden.size(); i++) {
			// Ascending order puts each hidden channel back at its old index; Math.min clamps when
			// channels were removed. Example: B hidden at 1, the user removed C so mMine is [A]: B
			// goes in at min(1, 1) = 1, giving [A, B]; had A gone too, min(1, 0) = 0 gives [B].
			mine.add(Math.min(mHiddenAt.get(i), mine.size()), mHidden.get(i));
		}
		DragGridViewBusiness.saveTabs(this, mine, mOthers);
		DragGridViewBusiness.CURRENT_MODE = 0;
		Intent data = new Intent();
		data.putExtra(EXTRA_PLACEID, mPickedPlaceId);
		// Always RESULT_OK, also when the user just backs out, in which case the placeid is -1.
		setResult(RESULT_OK, data);
		super.finish();
	}

	/** The channels left out of the tab bar. */
	private static class OtherTabAdapter extends BaseAdapter {

		private final Context mContext;
		/**
		 * The activity's own mOthers list, so its adds and removes show here after
		 * notifyDataSetChanged.
		 */
		private final List<DiscoverTab> mTabs;

		OtherTabAdapter(Context context, List<DiscoverTab> tabs) {
			mContext = context;
			mTabs = tabs;
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Object getItem(int position) {
			return mTabs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_tablist_item, parent, false);
			}
			DiscoverTab tab = mTabs.get(position);
			((TextView) convertView.findViewById(R.id.item_tv)).setText(
					"native".equals(tab.name) ? tab.alias : tab.name);
			return convertView;
		}
	}
}
