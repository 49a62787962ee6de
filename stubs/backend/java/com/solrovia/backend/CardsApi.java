// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Cards endpoints: app-wall card lists (the app-wall tab's URL, content "/service?act=2105&placeid="),
 * advertisement card lists by key (api "/wifi/soft.ashx"), ad placement setups by placeid
 * ("/wifi/soft.ashx?act=1001") and the self-update check (upgrade host "/update.ashx", plain JSON
 * with "Code"). Seeded from data/cards_lists.json, cards_ads.json, cards_adinfo.json and
 * cards_update.json.
 */
public class CardsApi {

	static final String UPGRADE = "upgrade.backend.example";

	/** placeid -> [card {name, placeid, showtype, softs:[{name, icon, downloadurl, size}]}]. */
	static JSONObject lists;
	/** ad key -> [card], same shape. */
	static JSONObject ads;
	/** placeid -> [{showtype, adlist:[{adtype, adid, adsource, index}]}]. */
	static JSONObject adInfo;
	/** package name -> its latest version {Name, VersionCode, VersionName, DownloadUrl, Size, ...}. */
	static JSONObject latest;

	static void register() {
		try {
			lists = JSON.parseObject(Backend.read("cards_lists.json"));
			ads = JSON.parseObject(Backend.read("cards_ads.json"));
			adInfo = JSON.parseObject(Backend.read("cards_adinfo.json"));
			latest = JSON.parseObject(Backend.read("cards_update.json"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Backend.register(Backend.CONTENT, "/service", "2105", CardsApi::cardList);
		Backend.register(Backend.API, "/wifi/soft.ashx", null, CardsApi::adList);
		Backend.register(Backend.API, "/wifi/soft.ashx", "1001", CardsApi::adSetup);
		Backend.register(UPGRADE, "/update.ashx", null, CardsApi::update);
	}

	/** The cards of the list named by the URL's placeid, at most the body's "length" of them. */
	static Object cardList(Request r) throws ApiError {
		return firstCards(lists.getJSONArray(String.valueOf(r.query.get("placeid"))), r, "卡片列表不存在");
	}

	/** The advertisement cards of the body's "key", at most its "length" of them. */
	static Object adList(Request r) throws ApiError {
		return firstCards(ads.getJSONArray(String.valueOf(r.param("key"))), r, "广告位不存在");
	}

	private static Object firstCards(JSONArray cards, Request r, String missing) throws ApiError {
		if (cards == null) {
			throw new ApiError(1, missing);
		}
		int length = Math.max(0, Math.min(r.intParam("length", cards.size()), cards.size()));
		return new JSONArray(cards.subList(0, length));
	}

	/** The ad setup of the body's "placeid". */
	static Object adSetup(Request r) throws ApiError {
		JSONArray setup = adInfo.getJSONArray(String.valueOf(r.param("placeid")));
		if (setup == null) {
			throw new ApiError(1, "广告位不存在");
		}
		return setup;
	}

	/**
	 * Plain JSON: the package's latest version with "Code":0 when it is newer than the query's
	 * versioncode, else {"Code":1}.
	 */
	static Object update(Request r) {
		JSONObject newest = latest.getJSONObject(String.valueOf(r.query.get("pkg")));
		JSONObject reply = new JSONObject(true);
		if (newest != null && newest.getIntValue("VersionCode") > r.intParam("versioncode", 0)) {
			reply.put("Code", 0);
			reply.putAll(newest);
		} else {
			reply.put("Code", 1);
		}
		return JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
	}
}
