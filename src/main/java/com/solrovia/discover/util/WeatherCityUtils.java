/*
 * Saves and loads the weather city list as UTF-8 text in a file under the app's private files
 * directory, through CommonLib.mCtx, which must be set before either method runs.
 */
package com.solrovia.discover.util;

import com.solrovia.commonlib.CommonLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cities that have weather, as last fetched (WeatherNotifyBusiness), kept in a file:
 * {"data":[{"Id","Name","BaiduCityCode","PinYin"}...]}, the shape CityPlusBean parses. The city
 * picker lists them.
 */
public class WeatherCityUtils {

	private static final String FILE_NAME = "weather_city.txt";

	/** The kept list, "" when none was fetched yet. */
	public static String read() {
		File file = new File(CommonLib.mCtx.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return "";
		}
		try {
			// Reads the whole file at once; an IO failure is logged and treated like a missing
			// file, so callers get "" in both cases.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void save(String json) {
		try {
			// MODE_PRIVATE replaces the file's contents, so the file holds only the latest list; a
			// failed write is logged and not reported to the caller.
			FileOutputStream out = CommonLib.mCtx.openFileOutput(FILE_NAME, android.content.Context.MODE_PRIVATE);
			out.write(json.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
