/*
 * Reads and writes offline news as UTF-8 JSON text files in two directories named by SystemConst,
 * and holds a static reference to the offline list screen while it is open. saveTabNews wraps the
 * rows in the same envelope a feed reply has, so a saved file reads back like a reply, and
 * getDisconnectTabs recovers each channel's name and placeid from it. Detail files are named by
 * article id, so checking for a detail is a plain file test.
 */
package com.solrovia.account.disconnect.util;

import android.app.Activity;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.mobo.sdk.data.SystemConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offline news store. A channel's news list is the file DISCONNECT_TAB_DIR/{hashCode of its
 * name}, holding a feed reply {"code":0,"data":{"name","placeid","list":[rows]}}; an article's
 * detail is the file DISCONNECT_DETAIL_DIR/{article id}, holding the "data" of its detail reply.
 * It also keeps the offline list screen while it is open.
 */
public class DisconnectNewsUtils {

	/**
	 * Static, so the screen stays referenced until removeActivity clears it.
	 */
	private static Activity sReadActivity;

	public static void putActivity(Activity activity) {
		sReadActivity = activity;
	}

	public static void removeActivity() {
		sReadActivity = null;
	}

	/** The offline list screen now open, or null. */
	public static Activity getActivity() {
		return sReadActivity;
	}

	public static boolean isHaveDisconnectNews() {
		// Parses every channel file just to test for emptiness; a directory whose files all fail
		// to parse counts as having no offline news.
		return !getDisconnectTabs().isEmpty();
	}

	public static boolean isContainDisconnectNewsDetail(String articleId) {
		// isFile is false both for a missing path and for a directory with that name.
		return new File(SystemConst.DISCONNECT_DETAIL_DIR, articleId).isFile();
	}

	/** The channels kept offline (name and placeid), the one downloaded longest ago first. */
	public static List<DiscoverTab> getDisconnectTabs() {
		List<DiscoverTab> tabs = new ArrayList<DiscoverTab>();
		File[] files = new File(SystemConst.DISCONNECT_TAB_DIR).listFiles();
		// listFiles returns null when the directory does not exist or cannot be read, which gives
		// an empty list.
		if (files == null) {
			return tabs;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Oldest modification time first; saveTabNews rewrites the whole file, so saving a
				// channel again moves it to the end.
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			try {
				JSONObject data = new JSONObject(read(file)).getJSONObject("data");
				DiscoverTab tab = new DiscoverTab();
				tab.name = data.getString("name");
				tab.placeid = data.optInt("placeid");
				tabs.add(tab);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tabs;
	}

	/** Keeps a channel's news rows under its name, replacing what was kept for it. */
	public static void saveTabNews(String name, int placeId, JSONArray rows) throws IOException {
		try {
			JSONObject data = new JSONObject();
			data.put("name", name);
			data.put("placeid", placeId);
			data.put("list", rows);
			JSONObject reply = new JSONObject();
			reply.put("code", 0);
			reply.put("data", data);
			// The file name is the decimal hashCode of the name, and can start with a minus sign;
			// the name itself is stored inside the JSON, so listing never depends on the file
			// name.
			write(new File(SystemConst.DISCONNECT_TAB_DIR, String.valueOf(name.hashCode())), reply.toString());
		} catch (JSONException e) {
			// JSONException becomes IOException, so callers handle a single failure type.
			throw new IOException(e);
		}
	}

	/** Keeps an article's detail (the "data" of its detail reply). */
	public static void saveNewsDetail(String articleId, JSONObject detail) throws IOException {
		write(new File(SystemConst.DISCONNECT_DETAIL_DIR, articleId), detail.toString());
	}

	private static void write(File file, String text) throws IOException {
		// mkdirs creates the directory on the first save; its result is not checked, so a failure
		// surfaces as the FileOutputStream exception.
		file.getParentFile().mkdirs();
		// FileOutputStream truncates an existing file, so each save replaces the previous contents
		// entirely.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length at open time; the loop stops early at end
			// of stream and decodes only the bytes actually read.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}
}
