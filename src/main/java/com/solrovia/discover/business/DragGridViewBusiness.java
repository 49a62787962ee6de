/*
 * Keeps the channel editor's mode flag and writes the edited channel lists back to the discover
 * database in one transaction. It then reloads the cached list of the user's channels.
 */
package com.solrovia.discover.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.discover.provider.DiscoverDatabaseHelper;

import java.util.List;

/**
 * The channel editor's state and storage: whether it is in edit mode, and saving the user's
 * channels (in their new order) and the channels left out to the discover DB.
 */
public class DragGridViewBusiness {

	/** 1 while the channel editor is in edit mode (delete marks shown, a tap removes a channel). */
	public static int CURRENT_MODE = 0;

	/**
	 * Keeps mine (flag "1", in this order) and others (flag "0") in the DB. The table lists its
	 * channels in insertion order, so these rows are written again, mine first.
	 */
	public static void saveTabs(Context context, List<DiscoverTab> mine, List<DiscoverTab> others) {
		SQLiteDatabase db = DiscoverDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
		db.beginTransaction();
		try {
			// Every row is deleted before any row is written again, so no channel keeps its old
			// place. endTransaction in finally rolls back the changes made through db if an
			// exception stops the method before setTransactionSuccessful.
			for (DiscoverTab tab : mine) {
				db.delete(DiscoverTabBusiness.TABLE, "_ID=?", new String[]{String.valueOf(tab.id)});
			}
			for (DiscoverTab tab : others) {
				db.delete(DiscoverTabBusiness.TABLE, "_ID=?", new String[]{String.valueOf(tab.id)});
			}
			for (DiscoverTab tab : mine) {
				// The flag is set on the passed object itself, so the caller's tabs change too.
				tab.flag = "1";
				DiscoverTabBusiness.updateOrInsert(context, tab);
			}
			for (DiscoverTab tab : others) {
				tab.flag = "0";
				DiscoverTabBusiness.updateOrInsert(context, tab);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reloaded after the transaction ends, so the static customTabList shows the stored rows
		// with flag 1.
		DiscoverTab.customTabList = DiscoverTabBusiness.querylistbycondition(context, "1", false);
	}
}
