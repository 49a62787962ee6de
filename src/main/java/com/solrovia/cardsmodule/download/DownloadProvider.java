/*
 * Tracks app downloads in a SQLite table keyed by URL and fetches each package on its own thread.
 * download marks a row as running under the class lock, fetches into the path from getFile, then
 * records finished or failed with the final size and time. getDownloadFinishList reads the
 * finished rows back as SoftBeans. db() reopens the helper when CommonLib.mCtx changes and, on
 * each open, marks rows left running as failed.
 */
package com.solrovia.cardsmodule.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.solrovia.cardsmodule.bean.SoftBean;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user downloads (offered by the app-wall cards): each kept in a small database by
 * its URL with its kind and state, the package file under the app's files dir ("download/").
 * The end of a download fires BUTTON_INSTALL_STATE (extras "downloadurl", "success"); a deleted
 * download fires EVENT_TYPE_DELETE.
 */
public class DownloadProvider {

	/** Kind of a download: an app package. */
	public static final String TYPE_APP = "3";

	/**
	 * Stored in the state column; only STATE_DOWNLOADING blocks a new download of the same URL.
	 */
	private static final int STATE_DOWNLOADING = 1;
	private static final int STATE_FINISHED = 2;
	private static final int STATE_FAILED = 3;

	private static final String TABLE = "download";
	private static DbHelper sDbHelper;
	/** The context sDbHelper was opened with (a new application context opens it again). */
	private static Context sDbContext;

	/** The finished downloads of this kind, newest first. */
	public static List<SoftBean> getDownloadFinishList(String type) {
		List<SoftBean> list = new ArrayList<SoftBean>();
		// Only finished rows are listed; running and failed ones stay hidden.
		Cursor c = db().query(TABLE, null, "type=? AND state=?",
				new String[]{type, String.valueOf(STATE_FINISHED)}, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				SoftBean bean = new SoftBean();
				bean.downloadUrl = c.getString(c.getColumnIndex("url"));
				bean.name = c.getString(c.getColumnIndex("name"));
				bean.icon = c.getString(c.getColumnIndex("icon"));
				bean.size = c.getLong(c.getColumnIndex("size"));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Downloads the app's package on a background thread, unless it is already downloading. */
	public static void download(final SoftBean bean, String type) {
		// The check and the insert hold the same class lock that db() uses, so two taps on one URL
		// start only one download.
		synchronized (DownloadProvider.class) {
			Cursor c = db().query(TABLE, new String[]{"state"}, "url=?", new String[]{bean.downloadUrl},
					null, null, null);
			try {
				// A finished or failed row is replaced below, so tapping again downloads the app
				// anew.
				if (c.moveToFirst() && c.getInt(0) == STATE_DOWNLOADING) {
					return;
				}
			} finally {
				c.close();
			}
			ContentValues values = new ContentValues();
			values.put("url", bean.downloadUrl);
			values.put("type", type);
			values.put("name", bean.name);
			values.put("icon", bean.icon);
			values.put("size", bean.size);
			values.put("state", STATE_DOWNLOADING);
			// time holds the start until success resets it to the finish time.
			values.put("time", System.currentTimeMillis());
			// replace removes any earlier row for this URL and resets its state to running.
			db().replace(TABLE, null, values);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The same path that delete uses, derived from the URL alone.
				File file = getFile(bean);
				boolean success = fetch(bean.downloadUrl, file);
				ContentValues values = new ContentValues();
				values.put("state", success ? STATE_FINISHED : STATE_FAILED);
				if (success) {
					// The real file length replaces the size the card gave.
					values.put("size", file.length());
					values.put("time", System.currentTimeMillis());
				} else {
					// Removes the partial file, so no incomplete package is left behind.
					file.delete();
				}
				// Matched by URL; if delete has removed the row meanwhile, nothing is written, but
				// the event still fires.
				db().update(TABLE, values, "url=?", new String[]{bean.downloadUrl});
				Intent intent = new Intent();
				intent.putExtra("downloadurl", bean.downloadUrl);
				intent.putExtra("success", success);
				// Fired from the worker thread with the URL and the outcome.
				SystemEvent.fireEvent(SystemEventConst.BUTTON_INSTALL_STATE, intent);
			}
		}, "download").start();
	}

	/** Forgets the download and deletes its file. */
	public static void delete(SoftBean bean) {
		db().delete(TABLE, "url=?", new String[]{bean.downloadUrl});
		// The file is found by the same URL-derived name, so the table does not need to store a
		// path.
		getFile(bean).delete();
		SystemEvent.fireEvent(SystemEventConst.EVENT_TYPE_DELETE);
	}

	/** Where the package of this app is (or will be) saved. */
	public static File getFile(SoftBean bean) {
		File dir = new File(CommonLib.mCtx.getFilesDir(), "download");
		// mkdirs on each call makes sure the folder exists before a file is written into it.
		dir.mkdirs();
		String name = Uri.parse(bean.downloadUrl).getLastPathSegment();
		// The hash prefix keeps apart two URLs that end in the same segment. For example,
		// .../a/app.apk and .../b/app.apk get different names unless their hashes are equal.
		return new File(dir, Math.abs(bean.downloadUrl.hashCode()) + "_" + name);
	}

	private static boolean fetch(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 seconds to connect and 30 seconds between reads; a stall past these throws, which
			// counts as a failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				// Any status other than 200 fails before the file is created.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	private static synchronized SQLiteDatabase db() {
		if (sDbHelper == null || sDbContext != CommonLib.mCtx) {
			// Set before the helper is made, so the check above sees the new context on the next
			// call.
			sDbContext = CommonLib.mCtx;
			sDbHelper = new DbHelper(sDbContext);
			// A download still marked running was cut off with an earlier run of the app.
			ContentValues failed = new ContentValues();
			failed.put("state", STATE_FAILED);
			// Runs once for each helper, so once for each context, before any caller gets the
			// database.
			sDbHelper.getWritableDatabase().update(TABLE, failed, "state=?",
					new String[]{String.valueOf(STATE_DOWNLOADING)});
		}
		return sDbHelper.getWritableDatabase();
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// onCreate runs only on a fresh database, so any schema change has to raise this
			// version.
			super(context, "downloadDB", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, type TEXT, name TEXT, icon TEXT,"
					+ " size INTEGER, state INTEGER, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
