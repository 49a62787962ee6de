/*
 * Keeps the news channel list in an SQLite table and refreshes it from the server menu.
 * requestTabs merges the menu into the table, adding only ids the table lacks, then rebuilds
 * DiscoverTab.customTabList from the flagged rows. It rebuilds the list even when the request
 * fails, so the tab bar comes from whatever the table holds. query maps rows back to DiscoverTab
 * in rowid order, and updateOrInsert writes a channel keyed by its id. CURRENT_PLACEID is shared
 * state that the host sets and getPosition reads.
 */
package com.solrovia.account.discover.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrovia.account.discover.provider.DiscoverDatabaseHelper;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.resmodule.CommonConfigURL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news channels: fetched from the server menu and kept in discover_tab_table (in menu order),
 * where the user's choices (tab bar flag, city alias and URL) stay.
 */
public class DiscoverTabBusiness {

	public static final String TABLE = "discover_tab_table";
	public static final String FLAG = "flag";
	public static final String ALIAS = "alias";
	public static final String EDIT = "edit";
	public static final String HISTORY = "history";
	public static final String PLACEID = "placeid";
	public static final String ISNEW = "isnew";
	public static final String ISWECHAT = "iswechat";

	/** The placeid of the channel on screen, set by the host as the user changes channel. */
	public static int CURRENT_PLACEID = -1;

	private static SQLiteDatabase db(Context context) {
		// Uses the application context, so the helper is never handed an Activity; every call asks
		// for the writable database.
		return DiscoverDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * Fetches the server menu, adds the channels not yet kept (a channel already kept keeps the
	 * user's state) and reloads customTabList.
	 */
	public static void requestTabs(final Context context, final OnRequestListener listener) {
		final DiscoverBaseRequestor requestor = new DiscoverBaseRequestor(context,
				CommonConfigURL.getDiscoverTabUrl());
		requestor.request(new OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String message) {
				// Collects the ids already in the table, so a kept channel is skipped and its
				// flag, alias and url are not overwritten by the menu.
				Set<Integer> kept = new HashSet<Integer>();
				for (DiscoverTab tab : queryAll(context)) {
					kept.add(tab.id);
				}
				// Reads the reply from the requestor captured here rather than from r; a missing
				// or non-array data adds nothing.
				JSONArray array = requestor.getMyResultJson().optJSONArray("data");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					// kept is not updated inside the loop, so two new entries with the same id
					// both reach updateOrInsert and the later one overwrites the earlier; null
					// entries are skipped.
					if (json != null && !kept.contains(json.optInt("id"))) {
						DiscoverTab tab = new DiscoverTab();
						tab.initDataFromJson(json);
						updateOrInsert(context, tab);
					}
				}
				// Rebuilt even when nothing was added, so the list always matches the table after
				// a refresh, before the caller's listener runs.
				DiscoverTab.customTabList = querylistbycondition(context, "1", false);
				listener.onSuccess(r, message);
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String errorMessage) {
				// On failure the list is still rebuilt from what the table already holds, so the
				// caller gets usable tabs along with the error.
				DiscoverTab.customTabList = querylistbycondition(context, "1", false);
				listener.onFailed(r, errorType, errorMessage);
			}
		});
	}

	/** The channels with this flag ("1" = in the tab bar) and history mark, in kept order. */
	public static List<DiscoverTab> querylistbycondition(Context context, String flag, boolean history) {
		// history is stored as 0 or 1; for example, ("1", false) selects the tab-bar channels
		// whose history is 0.
		return query(context, FLAG + "=? AND " + HISTORY + "=?", new String[]{flag, history ? "1" : "0"});
	}

	static List<DiscoverTab> queryAll(Context context) {
		return query(context, null, null);
	}

	private static List<DiscoverTab> query(Context context, String selection, String[] args) {
		List<DiscoverTab> list = new ArrayList<DiscoverTab>();
		// Sorted by rowid, so new channels come after the ones already kept, whatever their
		// position in the menu; an update does not move a row.
		Cursor c = db(context).query(TABLE, null, selection, args, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				DiscoverTab tab = new DiscoverTab();
				tab.id = c.getInt(c.getColumnIndex("id"));
				tab.name = c.getString(c.getColumnIndex("name"));
				tab.icon = c.getString(c.getColumnIndex("icon"));
				tab.type = c.getInt(c.getColumnIndex("type"));
				tab.url = c.getString(c.getColumnIndex("url"));
				tab.flag = c.getString(c.getColumnIndex(FLAG));
				tab.alias = c.getString(c.getColumnIndex(ALIAS));
				tab.edit = c.getInt(c.getColumnIndex(EDIT));
				tab.history = c.getInt(c.getColumnIndex(HISTORY));
				tab.placeid = c.getInt(c.getColumnIndex(PLACEID));
				tab.isnew = c.getInt(c.getColumnIndex(ISNEW));
				tab.iswechat = c.getInt(c.getColumnIndex(ISWECHAT));
				list.add(tab);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Saves a channel over the kept one with its id, or adds it at the end. */
	public static void updateOrInsert(Context context, DiscoverTab tab) {
		ContentValues values = new ContentValues();
		// _ID holds the channel id as text and is the key that update matches on; id holds the
		// same number as an integer.
		values.put("_ID", String.valueOf(tab.id));
		values.put("id", tab.id);
		values.put("name", tab.name);
		values.put("icon", tab.icon);
		values.put("type", tab.type);
		values.put("url", tab.url);
		values.put(FLAG, tab.flag);
		values.put(ALIAS, tab.alias);
		values.put(EDIT, tab.edit);
		values.put(HISTORY, tab.history);
		values.put(PLACEID, tab.placeid);
		values.put(ISNEW, tab.isnew);
		values.put(ISWECHAT, tab.iswechat);
		SQLiteDatabase db = db(context);
		// update returns the number of changed rows; 0 means no row has this id yet, so the
		// channel is inserted and comes last in rowid order.
		if (db.update(TABLE, values, "_ID=?", new String[]{String.valueOf(tab.id)}) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	/** The index in list of the channel on screen (CURRENT_PLACEID), or -1. */
	public static int getPosition(List<DiscoverTab> list) {
		// A linear scan that returns the first match, so with duplicate placeids the earliest
		// channel wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).placeid == CURRENT_PLACEID) {
				return i;
			}
		}
		return -1;
	}
}
