// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news side of the content service: channel feeds (cursor paging, pull-down refresh of unseen
 * news), article detail, news by tag, topics, share texts, search, comments (list, send, like),
 * up/down votes, collections, my jokes, reports, the city channel and subscriptions. Seeded from
 * data/discover_*.json; every answer is computed from that state and the request.
 *
 * Who is asking: votes, comment likes and read state go by the account when one is given, else by
 * the device id; collections need an account; follows and push switches go by the device id.
 */
class DiscoverApi {

	static final String NEWS_HOST = "news.app.example";
	static final String IMG_URL = "http://" + Backend.IMG + "/";
	static final String SERVICE = "http://" + Backend.CONTENT + "/service";
	static final int PAGE = 5;
	static final int COMMENT_PAGE = 10;
	static final int CITY_PLACEID = 8000;
	static final int JOKE_PLACEID = 1400;

	/** Articles and jokes by id, in seed order (newest first). */
	static Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
	static Map<Integer, JSONObject> topics = new LinkedHashMap<Integer, JSONObject>();
	static Map<Integer, JSONObject> subs = new LinkedHashMap<Integer, JSONObject>();
	static JSONArray cities;
	/** All comments, oldest first. */
	static List<JSONObject> comments = new ArrayList<JSONObject>();
	static int nextCommentId;
	static int nextJokeId;
	/** "itemId|who" -> 1 up, 2 down. */
	static Map<String, Integer> votes = new HashMap<String, Integer>();
	/** "commentId|who". */
	static Set<String> commentLikes = new HashSet<String>();
	/** account -> collected item ids, newest first. */
	static Map<String, List<Integer>> collections = new HashMap<String, List<Integer>>();
	/** "who|placeid|city" -> ids delivered since the first page. */
	static Map<String, Set<Integer>> seen = new HashMap<String, Set<Integer>>();
	/** devid -> followed subscription ids. */
	static Map<String, Set<Integer>> follows = new HashMap<String, Set<Integer>>();
	/** "devid|subscriptionId" -> push token, for the accounts whose push is on. */
	static Map<String, String> reminds = new HashMap<String, String>();
	static Map<String, Integer> userIds = new HashMap<String, Integer>();
	static List<JSONObject> reports = new ArrayList<JSONObject>();

	static void register() {
		try {
			seed();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String c = Backend.CONTENT;
		Backend.register(c, "/service", "2101", DiscoverApi::detail);
		Backend.register(c, "/service", "2103", DiscoverApi::feed);
		Backend.register(c, "/service", "2106", DiscoverApi::upOrDown);
		Backend.register(c, "/service", "2107", DiscoverApi::newsByTag);
		Backend.register(c, "/service", "2108", DiscoverApi::topic);
		Backend.register(c, "/service", "2109", DiscoverApi::related);
		Backend.register(c, "/service", "2110", DiscoverApi::commentList);
		Backend.register(c, "/service", "2112", DiscoverApi::likeComment);
		Backend.register(c, "/service", "2115", DiscoverApi::collectionList);
		Backend.register(c, "/service", "2116", DiscoverApi::collect);
		Backend.register(c, "/service", "2120", DiscoverApi::report);
		Backend.register(c, "/service", "2238", DiscoverApi::search);
		Backend.register(c, "/service", "2239", DiscoverApi::oneNews);
		Backend.register(c, "/menu/GetCityMenu", null, DiscoverApi::cityMenu);
		Backend.register(c, "/WeChat", "2231", DiscoverApi::subscriptionDetail);
		Backend.register(c, "/WeChat", "2232", DiscoverApi::concern);
		Backend.register(c, "/WeChat", "2234", DiscoverApi::recommendSubscriptions);
		Backend.register(c, "/WeChat", "2236", DiscoverApi::subscriptionCards);
		Backend.register(c, "/WeChat", "2241", DiscoverApi::pushSwitch);
		Backend.register(Backend.API, "/wifi/user.ashx", "1401", DiscoverApi::myJokes);
		Backend.register(Backend.API, "/wifi/user.ashx", "1402", DiscoverApi::postJoke);
		Backend.register(NEWS_HOST, "/topicdetail/*", null, DiscoverApi::share);
		Backend.register(NEWS_HOST, "/newsdetail/*", null, DiscoverApi::share);
	}

	static void seed() throws IOException {
		for (Object o : JSON.parseArray(Backend.read("discover_articles.json"))) {
			JSONObject a = (JSONObject) o;
			items.put(a.getIntValue("id"), a);
		}
		for (Object o : JSON.parseArray(Backend.read("discover_jokes.json"))) {
			JSONObject j = (JSONObject) o;
			j.put("type", 2);
			j.put("channels", new JSONArray());
			items.put(j.getIntValue("id"), j);
			nextJokeId = Math.max(nextJokeId, j.getIntValue("id") + 1);
		}
		for (Object o : JSON.parseArray(Backend.read("discover_topics.json"))) {
			JSONObject t = (JSONObject) o;
			topics.put(t.getIntValue("id"), t);
		}
		for (Object o : JSON.parseArray(Backend.read("discover_subscriptions.json"))) {
			JSONObject s = (JSONObject) o;
			subs.put(s.getIntValue("id"), s);
		}
		cities = JSON.parseArray(Backend.read("discover_cities.json"));
		for (Object o : JSON.parseArray(Backend.read("discover_comments.json"))) {
			JSONObject cm = (JSONObject) o;
			comments.add(cm);
			nextCommentId = Math.max(nextCommentId, cm.getIntValue("commentid") + 1);
			userIds.put(cm.getString("nickname"), cm.getIntValue("userid"));
		}
	}

	// ---- shared helpers

	/** The account when one is given, else "dev:" + the device id. */
	static String who(Request r) {
		String account = account(r);
		return account != null ? account : "dev:" + r.param("devid");
	}

	/** The caller's account, or null when none (absent, empty or "no_account"). */
	static String account(Request r) {
		String account = r.param("account");
		return account == null || account.isEmpty() || "no_account".equals(account) ? null : account;
	}

	static String need(Request r, String name) throws ApiError {
		String v = r.param(name);
		if (v == null || v.trim().isEmpty()) {
			throw new ApiError(1, "参数错误");
		}
		return v.trim();
	}

	static int intOf(String v) throws ApiError {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(1, "参数错误");
		}
	}

	static JSONObject item(int id) throws ApiError {
		JSONObject a = items.get(id);
		if (a == null) {
			throw new ApiError(1, "文章不存在");
		}
		return a;
	}

	static String detailUrl(int id) {
		return SERVICE + "?act=2101&articleid=" + id;
	}

	/** An article's comment list address (the app's BaseConfigURL.getCommentUrl, with the article). */
	static String commentUrl(int id) {
		return SERVICE + "?act=2110&articleid=" + id;
	}

	static String imageUrl(String name) {
		return name.startsWith("http") ? name : IMG_URL + name;
	}

	static int commentCount(int articleId) {
		int n = 0;
		for (JSONObject cm : comments) {
			if (cm.getIntValue("articleid") == articleId) {
				n++;
			}
		}
		return n;
	}

	static boolean collected(String account, int id) {
		return account != null && collections.containsKey(account) && collections.get(account).contains(id);
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An article, joke, topic, ad row (type 9, its seeded "ad") or subscription row (type 10, the
	 * accounts as "horizontalcardlist") as a list row (NewsPlusBean). An article with a "url" is a web
	 * row; "istop" and "videourl" pass on as seeded.
	 */
	static JSONObject row(JSONObject a, Request r, int index, int placeId) {
		JSONObject o = new JSONObject(true);
		int id = a.getIntValue("id");
		int type = a.containsKey("type") ? a.getIntValue("type") : 8;
		o.put("id", id);
		o.put("type", type);
		o.put("index", index);
		o.put("placeid", placeId);
		o.put("time", a.getString("time"));
		if (type == 8) {
			o.put("showtype", 8);
			o.put("title", a.getString("title"));
			o.put("subtitle", a.getString("subtitle"));
			o.put("summary", a.getString("summary"));
			o.put("imgs", new JSONArray(List.of((Object) a.getString("image"))));
			o.put("detailurlType", 2);
			return o;
		}
		if (type == 9 || type == 10) {
			o.put("showtype", a.getIntValue("showtype"));
			if (type == 9) {
				o.put("ad", a.getJSONObject("ad"));
			} else {
				o.put("horizontalcardlist", horizontalCards(r.param("devid")));
			}
			return o;
		}
		String account = account(r);
		Integer vote = votes.get(id + "|" + who(r));
		o.put("up", a.getIntValue("up"));
		o.put("down", a.getIntValue("down"));
		o.put("upordown", vote == null ? 0 : vote);
		o.put("comments", commentCount(id));
		o.put("collection", collected(account, id) ? 6 : 7);
		boolean web = a.containsKey("url");
		o.put("detailurlType", web ? 1 : 2);
		o.put("openurltype", a.getIntValue("openurltype"));
		o.put("commenturl", commentUrl(id));
		o.put("detailurl", web ? a.getString("url") : detailUrl(id));
		if (type == 2) {
			o.put("showtype", 2);
			o.put("title", a.getString("content"));
			o.put("author", a.getString("nick"));
			o.put("usericon", a.getString("usericon"));
			o.put("flag", 1);
			return o;
		}
		o.put("showtype", a.getIntValue("showtype"));
		o.put("title", a.getString("title"));
		o.put("summary", a.getString("summary"));
		o.put("author", a.getString("author"));
		o.put("recommendurl", SERVICE + "?act=2109&placeid=" + placeId);
		JSONArray imgs = new JSONArray();
		for (Object img : a.getJSONArray("imgs")) {
			imgs.add(imageUrl((String) img));
		}
		o.put("imgs", imgs);
		o.put("tags", a.getJSONArray("tags"));
		o.put("istop", a.getIntValue("istop"));
		if (a.containsKey("videourl")) {
			o.put("videourl", a.getString("videourl"));
		}
		if (a.getBooleanValue("hot")) {
			o.put("tag", "热");
			o.put("tagcolor", "f85959");
		}
		return o;
	}

	/** A page of rows from offset (a callback), skipping ids in skip; the next callback is "" at the end. */
	static JSONObject page(List<JSONObject> list, String callback, Set<Integer> skip, Request r, int placeId,
			int size) throws ApiError {
		int offset = callback == null || callback.isEmpty() ? 0 : intOf(callback);
		JSONArray rows = new JSONArray();
		int i = offset;
		for (; i < list.size() && rows.size() < size; i++) {
			int id = list.get(i).getIntValue("id");
			if (skip != null && !skip.add(id)) {
				continue;
			}
			rows.add(row(list.get(i), r, i, placeId));
		}
		JSONObject data = new JSONObject(true);
		data.put("callback", i < list.size() ? String.valueOf(i) : "");
		data.put("list", rows);
		return data;
	}

	static JSONObject menuTab(int placeId) {
		for (Object t : Backend.menu) {
			if (((JSONObject) t).getIntValue("placeid") == placeId) {
				return (JSONObject) t;
			}
		}
		return null;
	}

	// ---- news

	/** The rows of a channel: its topics, articles (of the city on the city channel) and jokes. */
	static List<JSONObject> channel(int placeId, String city) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : topics.values()) {
			if (t.getJSONArray("channels").contains(placeId)) {
				list.add(t);
			}
		}
		for (JSONObject a : items.values()) {
			boolean in = a.getJSONArray("channels").contains(placeId)
					|| (placeId == JOKE_PLACEID && a.getIntValue("type") == 2 && a.getIntValue("status") == 1);
			if (in && (placeId != CITY_PLACEID || city == null || city.equals(a.getString("city")))) {
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * A channel's feed. First load (gettype -1, or no callback): the first page; load more
	 * (gettype 2): the page at the callback; pull-down (gettype 1): up to a page of the channel's
	 * news this caller has not been given yet, and the callback it sent back unchanged.
	 */
	static Object feed(Request r) throws ApiError {
		int placeId = r.intParam("placeid", -1);
		JSONObject tab = menuTab(placeId);
		if (tab == null) {
			throw new ApiError(1, "栏目不存在");
		}
		List<JSONObject> list = channel(placeId, r.query.get("city"));
		int getType = r.intParam("gettype", -1);
		String callback = r.param("callback");
		// Per city too: the city channel of another city is another feed, none of it given yet.
		String key = who(r) + "|" + placeId + "|" + r.query.get("city");
		if (getType == -1 || !seen.containsKey(key)) {
			seen.put(key, new HashSet<Integer>());
		}
		Set<Integer> given = seen.get(key);
		JSONObject data;
		if (getType == 1) {
			data = page(list, "0", given, r, placeId, PAGE);
			data.put("callback", callback == null ? "" : callback);
		} else {
			data = page(list, getType == -1 ? null : callback, given, r, placeId, PAGE);
		}
		data.put("name", tab.getString("name"));
		data.put("placeid", placeId);
		if (getType != 2) {
			JSONObject banner = banner(list, placeId);
			if (banner != null) {
				data.put("banner", banner);
			}
		}
		return data;
	}

	/** The channel's topics and hot news as a banner, or null when it has none. */
	static JSONObject banner(List<JSONObject> list, int placeId) {
		JSONArray entries = new JSONArray();
		for (JSONObject a : list) {
			boolean topic = !a.containsKey("type");
			if (topic || a.getBooleanValue("hot")) {
				JSONObject e = new JSONObject(true);
				e.put("relateid", a.getIntValue("id"));
				e.put("title", a.getString("title"));
				e.put("image", imageUrl(topic ? a.getString("image") : a.getJSONArray("imgs").getString(0)));
				e.put("relateurl", topic ? "" : detailUrl(a.getIntValue("id")));
				e.put("sort", entries.size() + 1);
				e.put("bannertype", topic ? 5 : 1);
				e.put("detailurltype", 2);
				e.put("commenturl", topic ? "" : commentUrl(a.getIntValue("id")));
				entries.add(e);
			}
		}
		if (entries.isEmpty()) {
			return null;
		}
		JSONObject banner = new JSONObject(true);
		banner.put("bannerid", placeId);
		banner.put("typeid", 1);
		banner.put("istop", 1);
		banner.put("bannerdataillist", entries);
		return banner;
	}

	/** One article (NewsDetailBean); each read counts. */
	static Object detail(Request r) throws ApiError {
		int id = intOf(need(r, "articleid"));
		JSONObject a = item(id);
		a.put("readnum", a.getIntValue("readnum") + 1);
		String account = account(r);
		Integer vote = votes.get(id + "|" + who(r));
		JSONObject o = new JSONObject(true);
		o.put("articleid", id);
		boolean joke = a.getIntValue("type") == 2;
		o.put("title", joke ? a.getString("content") : a.getString("title"));
		o.put("author", joke ? a.getString("nick") : a.getString("author"));
		o.put("time", a.getString("time"));
		o.put("content", joke ? "<p>" + a.getString("content") + "</p>" : a.getString("content"));
		o.put("up", a.getIntValue("up"));
		o.put("down", a.getIntValue("down"));
		o.put("upordown", vote == null ? 0 : vote);
		o.put("commentcount", commentCount(id));
		o.put("collection", collected(account, id) ? 0 : 1);
		o.put("readnum", a.getIntValue("readnum"));
		for (String k : new String[]{"profile", "linkurl", "disclaimer"}) {
			o.put(k, a.getOrDefault(k, ""));
		}
		JSONArray images = new JSONArray();
		JSONArray captions = a.getJSONArray("captions");
		if (!joke) {
			for (Object img : a.getJSONArray("imgs")) {
				JSONObject p = new JSONObject(true);
				p.put("url", imageUrl((String) img));
				p.put("desc", captions == null ? "" : captions.getString(images.size()));
				images.add(p);
			}
			o.put("tags", a.getJSONArray("tags"));
		}
		o.put("images", images);
		if (a.containsKey("wechatid")) {
			o.put("wechatdata", subscription(subs.get(a.getIntValue("wechatid")), r.param("devid")));
		}
		return o;
	}

	/** One article's row, for opening it from a link (DiscoverPlusBean with one row). */
	static Object oneNews(Request r) throws ApiError {
		JSONObject a = item(intOf(need(r, "articleid")));
		JSONObject data = new JSONObject(true);
		data.put("callback", "");
		data.put("list", new JSONArray(List.of((Object) row(a, r, 0, 0))));
		return data;
	}

	/**
	 * An up (1) or down (2) vote, one per article and voter: a vote of the other kind moves it (the
	 * old count down, the new one up), the same kind again is refused. Answered as plain JSON
	 * {"code","message"}, the way NewsUpOrDownRequestor reads it.
	 */
	static Object upOrDown(Request r) {
		JSONObject reply = new JSONObject(true);
		try {
			int id = intOf(need(r, "articleid"));
			int type = r.intParam("type", 0);
			JSONObject a = item(id);
			String key = id + "|" + who(r);
			if (type != 1 && type != 2) {
				throw new ApiError(1, "参数错误");
			}
			Integer old = votes.get(key);
			if (old != null && old == type) {
				throw new ApiError(2, "您已经表过态了");
			}
			if (old != null) {
				String was = old == 1 ? "up" : "down";
				a.put(was, a.getIntValue(was) - 1);
			}
			votes.put(key, type);
			String field = type == 1 ? "up" : "down";
			a.put(field, a.getIntValue(field) + 1);
			reply.put("code", 0);
			reply.put("message", "");
		} catch (ApiError e) {
			reply.put("code", e.code);
			reply.put("message", e.getMessage());
		}
		return JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
	}

	/** The news carrying a tag (by its value), paged. */
	static Object newsByTag(Request r) throws ApiError {
		String value = need(r, "tagvalue");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : items.values()) {
			JSONArray tags = a.getJSONArray("tags");
			for (int i = 0; tags != null && i < tags.size(); i++) {
				if (value.equals(tags.getJSONObject(i).getString("value"))) {
					list.add(a);
					break;
				}
			}
		}
		JSONObject data = page(list, r.param("callback"), null, r, 0, PAGE);
		data.put("name", r.param("tagname") == null ? "" : r.param("tagname"));
		return data;
	}

	static Object topic(Request r) throws ApiError {
		JSONObject t = topics.get(intOf(need(r, "topicid")));
		if (t == null) {
			throw new ApiError(1, "专题不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("title", t.getString("title"));
		o.put("summary", t.getString("summary"));
		o.put("image", t.getString("image"));
		o.put("imagetype", t.getIntValue("imagetype"));
		JSONArray modules = new JSONArray();
		for (Object m : t.getJSONArray("modules")) {
			JSONObject module = (JSONObject) m;
			JSONArray rows = new JSONArray();
			for (Object id : module.getJSONArray("articles")) {
				rows.add(row(item((Integer) id), r, rows.size(), 0));
			}
			JSONObject mo = new JSONObject(true);
			mo.put("title", module.getString("title"));
			mo.put("list", rows);
			modules.add(mo);
		}
		o.put("modules", modules);
		return o;
	}

	/** Other news of an article's channel (its recommend URL), up to a page. */
	static Object related(Request r) throws ApiError {
		int articleId = r.intParam("articleId", 0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : channel(r.intParam("placeid", 0), null)) {
			if (a.containsKey("type") && a.getIntValue("id") != articleId) {
				list.add(a);
			}
		}
		JSONObject data = page(list, null, null, r, r.intParam("placeid", 0), PAGE);
		data.put("callback", "");
		return data;
	}

	/** The share text of a topic ("/topicdetail/{id}/share") or an article ("/newsdetail/{id}/share"). */
	static Object share(Request r) throws ApiError {
		String[] parts = r.rest.split("/");
		if (parts.length != 2 || !"share".equals(parts[1])) {
			return Backend.NOT_FOUND;
		}
		int id = intOf(parts[0]);
		JSONObject o = new JSONObject(true);
		if (r.path.startsWith("/topicdetail/")) {
			JSONObject t = topics.get(id);
			if (t == null) {
				throw new ApiError(1, "专题不存在");
			}
			o.put("title", t.getString("title"));
			o.put("imgurl", t.getString("image"));
			o.put("content", t.getString("summary"));
		} else {
			JSONObject a = item(id);
			boolean joke = a.getIntValue("type") == 2;
			o.put("title", joke ? a.getString("content") : a.getString("title"));
			o.put("imgurl", joke ? a.getString("usericon") : imageUrl(a.getJSONArray("imgs").getString(0)));
			o.put("content", joke ? a.getString("content") : a.getString("summary"));
		}
		o.put("url", "http://" + NEWS_HOST + r.path.substring(0, r.path.length() - "/share".length()));
		return o;
	}

	/**
	 * News (type 1 only, paged) and subscription accounts whose name or summary contains the
	 * word: data {callback, list, wechat}.
	 */
	static Object search(Request r) throws ApiError {
		String word = need(r, "word");
		int type = r.intParam("type", 1);
		List<JSONObject> news = new ArrayList<JSONObject>();
		if (type != 2) {
			for (JSONObject a : items.values()) {
				if (a.getIntValue("type") == 1
						&& (a.getString("title").contains(word) || a.getString("summary").contains(word))) {
					news.add(a);
				}
			}
		}
		JSONObject data = page(news, r.param("callback"), null, r, 0, PAGE);
		JSONArray wechat = new JSONArray();
		for (JSONObject s : subs.values()) {
			if (s.getString("name").contains(word) || s.getString("summary").contains(word)) {
				wechat.add(subscription(s, r.param("devid")));
			}
		}
		data.put("wechat", wechat);
		return data;
	}

	/** The report of an article: the ticked reasons (a bit mask, at least one) and the user's words. */
	static Object report(Request r) throws ApiError {
		int id = intOf(need(r, "articleid"));
		item(id);
		int type = r.intParam("type", 0);
		if (type <= 0) {
			throw new ApiError(1, "请选择举报原因");
		}
		JSONObject rep = new JSONObject(true);
		rep.put("articleid", id);
		rep.put("type", type);
		rep.put("reason", r.param("reason"));
		rep.put("who", who(r));
		reports.add(rep);
		r.message = "举报成功，感谢您的反馈";
		return null;
	}

	// ---- comments

	static int userId(String account) {
		Integer id = userIds.get(account);
		if (id == null) {
			id = 2000 + userIds.size();
			userIds.put(account, id);
		}
		return id;
	}

	static JSONObject findComment(int commentId) {
		for (JSONObject cm : comments) {
			if (cm.getIntValue("commentid") == commentId) {
				return cm;
			}
		}
		return null;
	}

	static int replyCount(int commentId) {
		int n = 0;
		for (JSONObject cm : comments) {
			if (cm.getIntValue("replyto") == commentId) {
				n++;
			}
		}
		return n;
	}

	/** A comment as listed; fields shared by comments and their quoted replies. */
	static JSONObject commentJson(JSONObject cm) {
		JSONObject o = new JSONObject(true);
		o.put("commentid", cm.getIntValue("commentid"));
		o.put("articleid", cm.getIntValue("articleid"));
		o.put("time", cm.getString("time"));
		o.put("nickname", cm.getString("nickname"));
		o.put("comment", cm.getString("comment"));
		o.put("profile", cm.getString("profile"));
		o.put("up", cm.getIntValue("up"));
		o.put("down", 0);
		o.put("replycount", replyCount(cm.getIntValue("commentid")));
		return o;
	}

	/**
	 * An article's comments, newest first, a page at a time; a reply quotes the comments it
	 * answers (oldest first) as its "replies".
	 */
	static Object commentList(Request r) throws ApiError {
		int articleId = intOf(need(r, "articleid"));
		item(articleId);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).getIntValue("articleid") == articleId) {
				list.add(comments.get(i));
			}
		}
		String callback = r.param("callback");
		int offset = callback == null || callback.isEmpty() ? 0 : intOf(callback);
		String who = who(r);
		JSONArray rows = new JSONArray();
		int i = offset;
		for (; i < list.size() && rows.size() < COMMENT_PAGE; i++) {
			JSONObject cm = list.get(i);
			JSONObject o = commentJson(cm);
			o.put("userid", cm.getIntValue("userid"));
			o.put("upordown", commentLikes.contains(cm.getIntValue("commentid") + "|" + who) ? 1 : 0);
			JSONArray replies = new JSONArray();
			for (JSONObject q = findComment(cm.getIntValue("replyto")); q != null;
					q = findComment(q.getIntValue("replyto"))) {
				replies.add(0, commentJson(q));
			}
			if (!replies.isEmpty()) {
				o.put("replies", replies);
			}
			rows.add(o);
		}
		JSONObject data = new JSONObject(true);
		data.put("comments", rows);
		data.put("callback", i < list.size() ? String.valueOf(i) : "");
		return data;
	}

	/**
	 * Adds a comment (replyTo: the answered comment's id, or null/empty/"0" for a new one) and
	 * returns it. Also for other areas' reply endpoints, so that every comment is listed here.
	 */
	static JSONObject addComment(String account, int articleId, String replyTo, String content) throws ApiError {
		item(articleId);
		if (content == null || content.trim().isEmpty()) {
			throw new ApiError(3, "评论内容不能为空");
		}
		int replyId = replyTo == null || replyTo.isEmpty() ? 0 : intOf(replyTo);
		if (replyId != 0) {
			JSONObject q = findComment(replyId);
			if (q == null || q.getIntValue("articleid") != articleId) {
				throw new ApiError(4, "评论不存在");
			}
		}
		JSONObject cm = new JSONObject(true);
		cm.put("commentid", nextCommentId++);
		cm.put("articleid", articleId);
		cm.put("userid", userId(account));
		JSONObject user = AccountApi.users.get(account);
		cm.put("nickname", user != null ? user.getString("nick") : account);
		cm.put("profile", user != null ? user.getString("headurl") : IMG_URL + "discover_avatar_1.png");
		cm.put("comment", content.trim());
		cm.put("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		cm.put("up", 0);
		if (replyId != 0) {
			cm.put("replyto", replyId);
		}
		comments.add(cm);
		return cm;
	}

	/** Likes a comment, once per voter; data {userName, msg}: the comment's author and text. */
	static Object likeComment(Request r) throws ApiError {
		JSONObject cm = findComment(intOf(need(r, "commentid")));
		if (cm == null) {
			throw new ApiError(4, "评论不存在");
		}
		if (!commentLikes.add(cm.getIntValue("commentid") + "|" + who(r))) {
			throw new ApiError(2, "您已经赞过了");
		}
		cm.put("up", cm.getIntValue("up") + 1);
		JSONObject o = new JSONObject(true);
		o.put("userName", cm.getString("nickname"));
		o.put("msg", cm.getString("comment"));
		return o;
	}

	// ---- collections and jokes

	static String needAccount(Request r) throws ApiError {
		String account = account(r);
		if (account == null) {
			throw new ApiError(2, "请先登录");
		}
		return account;
	}

	/** Adds (type 6) or removes (type 7) the comma-joined article ids to or from the user's collection. */
	static Object collect(Request r) throws ApiError {
		String account = needAccount(r);
		int type = r.intParam("type", 0);
		if (type != 6 && type != 7) {
			throw new ApiError(1, "参数错误");
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : need(r, "articleids").split(",")) {
			int id = intOf(s);
			item(id);
			ids.add(id);
		}
		List<Integer> list = collections.get(account);
		if (list == null) {
			list = new ArrayList<Integer>();
			collections.put(account, list);
		}
		for (Integer id : ids) {
			list.remove(id);
			if (type == 6) {
				list.add(0, id);
			}
		}
		r.message = type == 6 ? "收藏成功" : "已取消收藏";
		return null;
	}

	/** The user's collection, latest first, paged. */
	static Object collectionList(Request r) throws ApiError {
		String account = needAccount(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (collections.containsKey(account)) {
			for (Integer id : collections.get(account)) {
				list.add(items.get(id));
			}
		}
		JSONObject data = page(list, r.param("callback"), null, r, 0, PAGE);
		data.put("name", "我的收藏");
		return data;
	}

	/** The user's own jokes in every state, latest first, paged; flag = state (1 shown, 2 pending, 3 refused, 4 removed). */
	static Object myJokes(Request r) throws ApiError {
		String account = needAccount(r);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : items.values()) {
			if (a.getIntValue("type") == 2 && account.equals(a.getString("account"))) {
				list.add(a);
			}
		}
		list.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
		JSONObject data = page(list, r.param("callback"), null, r, 0, PAGE);
		for (Object o : data.getJSONArray("list")) {
			JSONObject row = (JSONObject) o;
			row.put("flag", items.get(row.getIntValue("id")).getIntValue("status"));
			row.put("jokeid", row.getIntValue("id"));
		}
		data.put("name", "我的段子");
		return data;
	}

	/**
	 * The session user posts a joke, or with jokeid sends one of theirs again with new text; either
	 * way it waits for review (status 2) and shows in their jokes, not yet in the joke channel.
	 */
	static Object postJoke(Request r) throws ApiError {
		JSONObject u = AccountApi.user(r);
		String content = need(r, "content");
		int jokeId = r.intParam("jokeid", 0);
		JSONObject j;
		if (jokeId != 0) {
			j = item(jokeId);
			if (j.getIntValue("type") != 2 || !u.getString("account").equals(j.getString("account"))) {
				throw new ApiError(1, "段子不存在");
			}
		} else {
			j = new JSONObject(true);
			j.put("id", nextJokeId++);
			j.put("type", 2);
			j.put("channels", new JSONArray());
			j.put("account", u.getString("account"));
			j.put("nick", u.getString("nick"));
			j.put("usericon", u.getString("headurl"));
			j.put("up", 0);
			j.put("down", 0);
			items.put(j.getIntValue("id"), j);
		}
		j.put("content", content);
		j.put("status", 2);
		j.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		r.message = "发表成功，等待审核";
		JSONObject data = new JSONObject(true);
		data.put("jokeid", j.getIntValue("id"));
		return data;
	}

	// ---- city channel

	/** The city channel of a located city: the "native" tab with the city as alias and in its URL. */
	static Object cityMenu(Request r) throws ApiError {
		String city = need(r, "city");
		String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		for (Object c : cities) {
			if (name.equals(((JSONObject) c).getString("Name"))) {
				JSONObject tab = (JSONObject) menuTab(CITY_PLACEID).clone();
				tab.put("alias", name);
				tab.put("url", tab.getString("url") + "&city=" + enc(name));
				return tab;
			}
		}
		throw new ApiError(1, "暂不支持该城市");
	}

	// ---- subscriptions

	static Set<Integer> follows(String devid) {
		Set<Integer> set = follows.get(devid);
		if (set == null) {
			set = new HashSet<Integer>();
			follows.put(devid, set);
		}
		return set;
	}

	/** A subscription account's header for this device (SubscriptionBean). */
	static JSONObject subscription(JSONObject s, String devid) {
		JSONObject o = new JSONObject(true);
		int id = s.getIntValue("id");
		o.put("id", id);
		o.put("name", s.getString("name"));
		o.put("iconurl", s.getString("iconurl"));
		o.put("summary", s.getString("summary"));
		o.put("followersnum", s.getLongValue("followersnum"));
		o.put("isfollow", follows(devid).contains(id) ? 1 : 0);
		o.put("isremind", reminds.containsKey(devid + "|" + id) ? 1 : 0);
		return o;
	}

	static JSONObject sub(Request r) throws ApiError {
		JSONObject s = subs.get(intOf(need(r, "weChatid")));
		if (s == null) {
			throw new ApiError(1, "公众号不存在");
		}
		return s;
	}

	/** A subscription account's articles, newest first. */
	static List<JSONObject> articlesOf(int subId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : items.values()) {
			if (a.getIntValue("wechatid") == subId) {
				list.add(a);
			}
		}
		return list;
	}

	/** An article as a subscription article (SubArticleBean). */
	static JSONObject subArticle(JSONObject a, int index) {
		int id = a.getIntValue("id");
		JSONObject o = new JSONObject(true);
		o.put("articleId", id);
		o.put("articlename", a.getString("title"));
		o.put("articleimgurls", imageUrl(a.getJSONArray("imgs").getString(0)));
		o.put("detailurl", detailUrl(id));
		o.put("summary", a.getString("summary"));
		o.put("publishtime", a.getString("time"));
		o.put("author", a.getString("author"));
		o.put("recommendurl", SERVICE + "?act=2109&placeid=1101");
		o.put("commenturl", commentUrl(id));
		o.put("viewnum", a.getIntValue("readnum"));
		o.put("commentcount", commentCount(id));
		o.put("index", index);
		return o;
	}

	/** The accounts as the cards of a horizontal subscription row (HorizonListBean), for the device. */
	static JSONArray horizontalCards(String devid) {
		JSONArray cards = new JSONArray();
		for (JSONObject s : subs.values()) {
			JSONObject c = new JSONObject(true);
			c.put("id", s.getIntValue("id"));
			c.put("relateid", s.getIntValue("id"));
			c.put("summary", s.getString("name"));
			c.put("image", s.getString("iconurl"));
			c.put("buttonstatus", follows(devid).contains(s.getIntValue("id")) ? 1 : 0);
			cards.add(c);
		}
		return cards;
	}

	/** Follows (type 1) or unfollows (type 0) an account for the device. */
	static Object concern(Request r) throws ApiError {
		String devid = need(r, "devid");
		JSONObject s = sub(r);
		int type = r.intParam("type", -1);
		if (type != 0 && type != 1) {
			throw new ApiError(1, "参数错误");
		}
		Integer id = s.getIntValue("id");
		boolean changed = type == 1 ? follows(devid).add(id) : follows(devid).remove(id);
		if (changed) {
			s.put("followersnum", s.getLongValue("followersnum") + (type == 1 ? 1 : -1));
		}
		r.message = type == 1 ? "订阅成功" : "已取消订阅";
		return null;
	}

	/** An account's header with a page of its articles (data.callback for the next page). */
	static Object subscriptionDetail(Request r) throws ApiError {
		JSONObject s = sub(r);
		List<JSONObject> list = articlesOf(s.getIntValue("id"));
		String callback = r.param("callback");
		int offset = callback == null || callback.isEmpty() ? 0 : intOf(callback);
		JSONArray articles = new JSONArray();
		int i = offset;
		for (; i < list.size() && articles.size() < PAGE; i++) {
			articles.add(subArticle(list.get(i), i));
		}
		JSONObject o = subscription(s, r.param("devid"));
		o.put("callback", i < list.size() ? String.valueOf(i) : "");
		o.put("articlelist", articles);
		return o;
	}

	/** The accounts the device does not follow yet. */
	static Object recommendSubscriptions(Request r) {
		String devid = r.param("devid");
		JSONArray list = new JSONArray();
		for (JSONObject s : subs.values()) {
			if (!follows(devid).contains(s.getIntValue("id"))) {
				list.add(subscription(s, devid));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("list", list);
		return data;
	}

	/**
	 * The subscription feed: a card per followed account (its latest article, and the next ones
	 * under "morelist"), the most recently updated first, paged.
	 */
	static Object subscriptionCards(Request r) throws ApiError {
		String devid = r.param("devid");
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject a : items.values()) {
			int subId = a.getIntValue("wechatid");
			if (subId == 0 || !follows(devid).contains(subId)) {
				continue;
			}
			boolean has = false;
			for (JSONObject card : cards) {
				has |= card.getIntValue("id") == subId;
			}
			if (has) {
				continue;
			}
			List<JSONObject> articles = articlesOf(subId);
			JSONObject card = subscription(subs.get(subId), devid);
			JSONObject lead = subArticle(articles.get(0), 0);
			for (String k : new String[]{"articleId", "articlename", "articleimgurls", "detailurl",
					"publishtime", "recommendurl", "commenturl", "viewnum", "commentcount", "index"}) {
				card.put(k, lead.get(k));
			}
			card.put("articleType", 1);
			JSONArray more = new JSONArray();
			for (int i = 1; i < articles.size() && i <= 2; i++) {
				more.add(subArticle(articles.get(i), i));
			}
			card.put("ismulti", more.isEmpty() ? 0 : 1);
			card.put("morelist", more);
			cards.add(card);
		}
		String callback = r.param("callback");
		int offset = callback == null || callback.isEmpty() ? 0 : intOf(callback);
		JSONArray list = new JSONArray();
		int i = offset;
		for (; i < cards.size() && list.size() < PAGE; i++) {
			list.add(cards.get(i));
		}
		JSONObject data = new JSONObject(true);
		data.put("callback", i < cards.size() ? String.valueOf(i) : "");
		data.put("list", list);
		return data;
	}

	/** Turns an account's article push on (isremind 1) or off (0) for the device's push token. */
	static Object pushSwitch(Request r) throws ApiError {
		String devid = need(r, "devid");
		String token = need(r, "token");
		JSONObject s = sub(r);
		int on = r.intParam("isremind", -1);
		if (on != 0 && on != 1) {
			throw new ApiError(1, "参数错误");
		}
		String key = devid + "|" + s.getIntValue("id");
		if (on == 1) {
			reminds.put(key, token);
		} else {
			reminds.remove(key);
		}
		r.message = on == 1 ? "已开启推送" : "已关闭推送";
		return null;
	}

}
