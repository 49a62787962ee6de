// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Download host: the app packages the cards offer (each soft's "downloadurl" in cards_lists.json
 * and cards_ads.json). A package is served as a small zip standing in for it, holding one text
 * entry that names the app; a URL no card offers is 404.
 */
public class DownloadsApi {

	static final String DOWNLOAD = "download.backend.example";

	static void register() {
		Backend.register(DOWNLOAD, "/*", null, DownloadsApi::apk);
	}

	static Object apk(Request r) {
		String url = "http://" + DOWNLOAD + r.path;
		String name = softName(CardsApi.lists, url);
		if (name == null) {
			name = softName(CardsApi.ads, url);
		}
		if (name == null) {
			return Backend.NOT_FOUND;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("app.txt"));
			zip.write(("app: " + name + "\nurl: " + url + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The name of the soft with this download URL in any card list of cardLists, or null. */
	private static String softName(JSONObject cardLists, String url) {
		for (Object cards : cardLists.values()) {
			for (Object card : (JSONArray) cards) {
				JSONArray softs = ((JSONObject) card).getJSONArray("softs");
				for (int i = 0; softs != null && i < softs.size(); i++) {
					if (url.equals(softs.getJSONObject(i).getString("downloadurl"))) {
						return softs.getJSONObject(i).getString("name");
					}
				}
			}
		}
		return null;
	}
}
