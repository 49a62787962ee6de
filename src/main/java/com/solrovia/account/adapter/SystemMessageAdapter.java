/*
 * Loads the session user's system messages page by page and keeps a selection for deleting them.
 * Each request sends the server cursor (myCallback, null for the first page) and the read marker.
 * The reply is appended, the cursor updated, and the marker raised to the largest id seen. Row
 * taps, select-all and delete all work on one set of message ids. deleteItems removes the rows at
 * once and sends one request; while it is pending, mDeleting holds reloads back and deleteDone
 * replays them.
 */
package com.solrovia.account.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.bean.SystemMessageInfo;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.account.business.SystemMsgRequestor;
import com.solrovia.account.sessionmanage.SessionManage;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.base.adapter.AbsListViewAdapter;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.mobo.sdk.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The session user's system messages, newest first, paged by the server's cursor. In edit mode
 * (isEditStatu) a row tap selects it; the selected messages are deleted on the server. Reading the
 * list moves the user's read marker (account + "SYSTEMMESSAGE") to the newest message shown.
 */
public class SystemMessageAdapter extends AbsListViewAdapter<SystemMessageInfo, SystemMessageAdapter.ViewHolder> {

	/**
	 * The number sent with each page request.
	 */
	private static final int REQUEST = 20;

	/** Edit mode: rows show their selection box and a tap selects them. */
	public boolean isEditStatu = false;
	/** Every row is selected (set by the screen before selectAllItems). */
	public boolean mIsAllSelected = false;

	private TextView mRightBtn;
	private Button mDeleteBtn;
	private Button mSelectAllBtn;
	/**
	 * The server cursor for the next page. null means start from the first page, and it is also
	 * set back to null once the list has ended.
	 */
	private String myCallback = null;
	/**
	 * Holds message ids, not positions, so the selection survives rows being removed or reloaded.
	 */
	private Set<Integer> mSelectedIds = new HashSet<Integer>();
	/** A delete is on its way to the server: a reload waits for it. */
	private boolean mDeleting = false;
	/**
	 * Set when a reload is asked for, or a delete fails, while a delete is in flight; deleteDone
	 * consumes it.
	 */
	private boolean mReloadAfterDelete = false;

	public SystemMessageAdapter(Context context, ListView listView, String url, TextView rightBtn,
			Button deleteBtn, Button selectAllBtn) {
		super(context, listView, url);
		mRightBtn = rightBtn;
		mDeleteBtn = deleteBtn;
		mSelectAllBtn = selectAllBtn;
	}

	/** Loads the list from its first page; while a delete is being sent, once it is done. */
	@Override
	public void request() {
		// Deferred so the reload cannot bring back rows that the pending delete has not yet
		// removed on the server.
		if (mDeleting) {
			mReloadAfterDelete = true;
			return;
		}
		// A fresh load starts with no cursor.
		myCallback = null;
		super.request();
	}

	@Override
	protected void doRefreshRequest() {
		// A refresh also restarts from the first page.
		myCallback = null;
		super.doRefreshRequest();
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		AccountBusiness.getInstance().getSystemMessage(mContext, myCallback, readMarker(), REQUEST,
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						try {
							JSONObject data = ((SystemMsgRequestor) requestor).getResultJson();
							List<SystemMessageInfo> list = new ArrayList<SystemMessageInfo>();
							JSONArray rows = data.getJSONArray("list");
							// Stays 0 on an empty page, which never moves the marker.
							int newest = 0;
							for (int i = 0; i < rows.length(); i++) {
								SystemMessageInfo info = new SystemMessageInfo();
								info.initDataFromJson(rows.getJSONObject(i));
								list.add(info);
								newest = Math.max(newest, info.id);
							}
							String callback = data.optString("callback");
							// An empty cursor or "0" ends paging. For example, a callback of "57"
							// is kept and sent with the next request.
							boolean isEnd = StringUtil.isNullOrEmpty(callback) || "0".equals(callback);
							myCallback = isEnd ? null : callback;
							appendData(list, isEnd, 0, true);
							// The marker only moves forward. With marker 40, a page whose largest
							// id is 35 leaves it at 40, while one with 52 stores "52".
							if (newest > StringUtil.stringToInt(readMarker())) {
								PreferenceUtil.putString(mContext, markerKey(), String.valueOf(newest));
							}
							showEditButton();
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply is reported like a failed request.
							notifyRequestError();
						}
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
						notifyRequestError();
					}
				});
	}

	/** The read marker's key, as MainBusiness reads it for the badge. */
	private String markerKey() {
		// Keyed per account so each user keeps a separate marker; with no session the bare
		// "SYSTEMMESSAGE" key is used.
		return SessionManage.getSessionUserInfo() == null ? "SYSTEMMESSAGE"
				: SessionManage.getSessionUserInfo().account + "SYSTEMMESSAGE";
	}

	private String readMarker() {
		String marker = PreferenceUtil.getString(mContext, markerKey());
		// A missing marker reads as "0", so every message counts as newer.
		return StringUtil.isNullOrEmpty(marker) ? "0" : marker;
	}

	/** The edit button is offered only while there are messages. */
	private void showEditButton() {
		boolean hasRows = !mBeanList.isEmpty();
		// INVISIBLE rather than GONE keeps the button's space, and clickability follows
		// visibility.
		mRightBtn.setVisibility(hasRows ? View.VISIBLE : View.INVISIBLE);
		mRightBtn.setClickable(hasRows);
	}

	/** Clears the selection. */
	public void resetSelected() {
		// Also sets the delete button label back to its plain form.
		mSelectedIds.clear();
		mIsAllSelected = false;
		updateDeleteButton();
	}

	/** Selects every row shown when mIsAllSelected is set, else none. */
	public void selectAllItems() {
		// Rebuilt from scratch so rows already removed from the list leave no stale ids.
		mSelectedIds.clear();
		if (mIsAllSelected) {
			for (SystemMessageInfo info : mBeanList) {
				mSelectedIds.add(info.id);
			}
		}
		updateDeleteButton();
	}

	/**
	 * Removes the selected messages from the list and deletes them on the server; returns how many
	 * were selected (0: nothing is done).
	 */
	public int deleteItems() {
		// Ids are joined with commas in list order; selected ids 3, 7 and 9 give "3,7,9".
		StringBuilder ids = new StringBuilder();
		int n = 0;
		Iterator<SystemMessageInfo> it = mBeanList.iterator();
		while (it.hasNext()) {
			SystemMessageInfo info = it.next();
			if (mSelectedIds.contains(info.id)) {
				// Removing through the iterator is the only way to drop items while looping
				// without a ConcurrentModificationException.
				it.remove();
				ids.append(n == 0 ? "" : ",").append(info.id);
				n++;
			}
		}
		// The selection is cleared whether or not anything was found.
		resetSelected();
		if (n == 0) {
			return 0;
		}
		mDeleting = true;
		AccountBusiness.getInstance().deleteSystemMessage(mContext, ids.toString(),
				new AbstractRequestor.OnRequestListener() {
					@Override
					public void onSuccess(AbstractRequestor requestor, String message) {
						deleteDone();
					}

					@Override
					public void onFailed(AbstractRequestor requestor, int errorType, String errorMessage) {
						ToastUtil.showToast(mContext, StringUtil.isNullOrEmpty(errorMessage)
								? mContext.getString(R.string.sysmsg_delete_failed) : errorMessage);
						// The rows come back from the server with the reload.
						mReloadAfterDelete = true;
						deleteDone();
					}
				});
		// The rows vanish from the list at once, before the server answers.
		notifyDataSetChanged();
		return n;
	}

	private void deleteDone() {
		// Cleared before request() runs; otherwise request() would defer itself again and the
		// reload would never happen.
		mDeleting = false;
		if (mReloadAfterDelete) {
			mReloadAfterDelete = false;
			request();
		}
	}

	private void updateDeleteButton() {
		mDeleteBtn.setText(mSelectedIds.isEmpty()
				? mContext.getString(R.string.my_discover_news_collection_delete)
				: mContext.getString(R.string.sysmsg_delete_num, mSelectedIds.size()));
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		if (!isEditStatu) {
			return;
		}
		SystemMessageInfo info = getItem(position);
		// Set.remove returns false when the id was not selected, so one tap toggles the row.
		if (!mSelectedIds.remove(info.id)) {
			mSelectedIds.add(info.id);
		}
		// All-selected is recomputed from the counts. With 5 rows, selecting the fifth makes 5 ==
		// 5 and switches the button to cancel-all.
		mIsAllSelected = mSelectedIds.size() == mBeanList.size();
		mSelectAllBtn.setText(mIsAllSelected ? R.string.my_discover_news_collection_cancelall
				: R.string.my_discover_news_collection_selectall);
		updateDeleteButton();
		// Redraws the rows so the check boxes follow the selection.
		notifyDataSetChanged();
	}

	@Override
	protected View createItem(int position) {
		return View.inflate(mContext, R.layout.system_message_item, null);
	}

	@Override
	protected View createItem(Object item) {
		return View.inflate(mContext, R.layout.system_message_item, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.root = view;
		holder.check = (CheckBox) view.findViewById(R.id.sysmsg_check);
		holder.title = (TextView) view.findViewById(R.id.sysmsg_title);
		holder.time = (TextView) view.findViewById(R.id.sysmsg_time);
		holder.content = (TextView) view.findViewById(R.id.sysmsg_content);
		return holder;
	}

	@Override
	protected void setViewContent(ViewHolder holder, SystemMessageInfo info, int position) {
		// Colors are read on every bind, so a row follows night mode as soon as the list redraws.
		boolean night = NightModeBusiness.getNightMode();
		holder.root.setBackgroundColor(mContext.getResources().getColor(
				night ? R.color.common_list : R.color.android_white));
		holder.title.setTextColor(mContext.getResources().getColor(
				night ? R.color.new_common_text_night : R.color.new_common_text));
		holder.title.setText(info.title);
		holder.time.setText(info.time);
		holder.content.setText(info.content);
		// Boxes show only in edit mode, but their checked state always follows the id set.
		holder.check.setVisibility(isEditStatu ? View.VISIBLE : View.GONE);
		holder.check.setChecked(mSelectedIds.contains(info.id));
	}

	/**
	 * The views of one row, looked up once by initHolder.
	 */
	static class ViewHolder {
		View root;
		CheckBox check;
		TextView title;
		TextView time;
		TextView content;
	}
}
