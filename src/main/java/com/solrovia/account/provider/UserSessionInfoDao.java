/*
 * Stores user sessions in a SQLite table keyed by account and stamps each write with
 * System.nanoTime, so getUserSessionInfo can return the row saved last. The helper is rebuilt
 * whenever CommonLib.mCtx changes. Every public method is synchronized on the class, so reads and
 * writes do not interleave.
 */
package com.solrovia.account.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrovia.account.bean.UserSessionInfo;
import com.solrovia.commonlib.CommonLib;

/**
 * Keeps the session in SQLite, one row per account; the row saved last is the current one.
 */
public class UserSessionInfoDao {

	private static final String TABLE = "user_session";
	/**
	 * The order matters: getUserSessionInfo reads the cursor by index, from 0 for account through
	 * 7 for signinScore.
	 */
	private static final String[] COLUMNS = {"account", "nick", "headurl", "st", "haspws", "signinDays",
			"signinDaysScore", "signinScore"};

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			// onCreate runs only on a fresh database, so any schema change has to raise this
			// version.
			super(context, "userSessionDB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, nick TEXT, headurl TEXT, st TEXT,"
					+ " haspws INTEGER, signinDays INTEGER, signinDaysScore INTEGER, signinScore INTEGER,"
					+ " updated INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static Helper sHelper;
	private static Context sContext;

	private static synchronized SQLiteDatabase getDatabase() {
		// Rebuilt when the app context object changes, so the helper follows the current context.
		if (sHelper == null || sContext != CommonLib.mCtx) {
			sHelper = new Helper(CommonLib.mCtx);
			sContext = CommonLib.mCtx;
		}
		return sHelper.getWritableDatabase();
	}

	public static synchronized void updateOrInsertUserSessionInfo(UserSessionInfo info) {
		ContentValues values = new ContentValues();
		values.put("account", info.account);
		values.put("nick", info.nick);
		values.put("headurl", info.headurl);
		values.put("st", info.st);
		values.put("haspws", info.haspws);
		values.put("signinDays", info.signinDays);
		values.put("signinDaysScore", info.signinDaysScore);
		values.put("signinScore", info.signinScore);
		// A larger stamp marks the later save, and getUserSessionInfo sorts on it.
		values.put("updated", System.nanoTime());
		// CONFLICT_REPLACE swaps the whole row for an account that is already stored, so saving
		// again both updates that row and makes it the newest.
		getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The session saved last, or null. */
	public static synchronized UserSessionInfo getUserSessionInfo() {
		// Sorting by updated DESC with a limit of 1 picks the row saved last; an empty table
		// returns null below.
		Cursor c = getDatabase().query(TABLE, COLUMNS, null, null, null, null, "updated DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserSessionInfo info = new UserSessionInfo();
			info.account = c.getString(0);
			info.nick = c.getString(1);
			info.headurl = c.getString(2);
			info.st = c.getString(3);
			info.haspws = c.getInt(4);
			info.signinDays = c.getInt(5);
			info.signinDaysScore = c.getInt(6);
			info.signinScore = c.getInt(7);
			return info;
		} finally {
			c.close();
		}
	}
}
