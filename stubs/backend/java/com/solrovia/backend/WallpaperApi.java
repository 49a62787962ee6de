// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Wallpaper endpoint: a wallpaper tab's list (the tab's URL, content "/service?act=2104&placeid="),
 * PAGE wallpapers at a time from the body's "callback" (an offset; none = the first page; the next
 * one is "" after the last page): data {callback, list:[{id, name, url}]}. Seeded from
 * data/wallpaper_list.json: placeid -> [wallpaper]; the images are data/img/wallpaper_*.png.
 */
public class WallpaperApi {

	static final int PAGE = 6;

	/** placeid -> [wallpaper {id, name, url}]. */
	static JSONObject lists;

	static void register() {
		try {
			lists = JSON.parseObject(Backend.read("wallpaper_list.json"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Backend.register(Backend.CONTENT, "/service", "2104", WallpaperApi::list);
	}

	static Object list(Request r) throws ApiError {
		JSONArray all = lists.getJSONArray(String.valueOf(r.query.get("placeid")));
		if (all == null) {
			throw new ApiError(1, "壁纸栏目不存在");
		}
		String callback = r.param("callback");
		int offset;
		try {
			offset = callback == null || callback.isEmpty() ? 0 : Integer.parseInt(callback.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(1, "参数错误");
		}
		offset = Math.max(0, Math.min(offset, all.size()));
		int end = Math.min(offset + PAGE, all.size());
		JSONObject data = new JSONObject(true);
		data.put("callback", end < all.size() ? String.valueOf(end) : "");
		data.put("list", new JSONArray(all.subList(offset, end)));
		return data;
	}
}
