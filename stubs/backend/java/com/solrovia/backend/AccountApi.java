// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The account server (api.backend.example/wifi/user.ashx, by act): login, auto-login by the
 * device's bound push token, forgotten and changed passwords, share rewards, activities, replies
 * and likes on the user's comments (over DiscoverApi's comments), system messages, the daily
 * sign-in with its month and score records, the purse, and the campaign pop-up (/user.ashx).
 * Seeded from data/account_*.json; the demo user's comments and jokes go into DiscoverApi's state.
 * Requests about a user carry account and st, the session token the last login gave.
 */
class AccountApi {

	static final String PATH = "/wifi/user.ashx";
	static final String PORTAL = "www.portal.example";
	static final int LOGIN_SCORE = 2;
	static final int SIGN_SCORE = 5;
	/** The app compares the sign-in record's summary with its string sign_in_everyday. */
	static final String SIGN_SUMMARY = "每日签到";
	static final String LOGIN_SUMMARY = "每日登录";
	static final long HOUR = 3600 * 1000L;

	/** account -> {account, password, nick, headurl, email, userid, money, score, st}. */
	static Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** account -> signed days (yyyyMMdd). */
	static Map<String, Set<String>> signed = new HashMap<String, Set<String>>();
	/** account -> score records {date (yyyyMMdd), time, summary, score}, oldest first. */
	static Map<String, List<JSONObject>> scores = new HashMap<String, List<JSONObject>>();
	/** account -> payment records, newest first. */
	static Map<String, List<JSONObject>> payRecords = new HashMap<String, List<JSONObject>>();
	/** Activities with epoch-ms starttime and endtime. */
	static List<JSONObject> actions = new ArrayList<JSONObject>();
	/** Likes on comments {id, commentid, nickname, avatar, time}, oldest first. */
	static List<JSONObject> likes = new ArrayList<JSONObject>();
	/** DiscoverApi.commentLikes entries already taken into likes. */
	static Set<String> likeKeys = new HashSet<String>();
	static int nextLikeId;
	static List<JSONObject> sysmsgs = new ArrayList<JSONObject>();
	/** push token -> account it was bound to. */
	static Map<String, String> pushTokens = new HashMap<String, String>();
	/** Mails sent by "forgot password" {to, account, subject, content, time}. */
	static List<JSONObject> mails = new ArrayList<JSONObject>();

	static void register() {
		try {
			seed();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String a = Backend.API;
		Backend.register(a, PATH, "1001", AccountApi::login);
		Backend.register(a, PATH, "1002", AccountApi::autoLogin);
		Backend.register(a, PATH, "1003", AccountApi::forgetPwd);
		Backend.register(a, PATH, "1004", AccountApi::resetPwd);
		Backend.register(a, PATH, "1005", AccountApi::postToken);
		Backend.register(a, PATH, "1006", AccountApi::reward);
		Backend.register(a, PATH, "1101", AccountApi::actionList);
		Backend.register(a, PATH, "1102", AccountApi::commentMessages);
		Backend.register(a, PATH, "1103", AccountApi::likeMessages);
		Backend.register(a, PATH, "1104", AccountApi::systemMessages);
		Backend.register(a, PATH, "1105", AccountApi::reply);
		Backend.register(a, PATH, "1106", AccountApi::deleteSystemMessages);
		Backend.register(a, PATH, "1201", AccountApi::signIn);
		Backend.register(a, PATH, "1202", AccountApi::signMonth);
		Backend.register(a, PATH, "1203", AccountApi::signDetail);
		Backend.register(a, PATH, "1301", AccountApi::purse);
		Backend.register(a, "/user.ashx", "1501", AccountApi::active);
		Backend.register(PORTAL, "/activity/*", null, AccountApi::actionPage);
	}

	static void seed() throws IOException {
		long now = System.currentTimeMillis();
		for (Object o : JSON.parseArray(Backend.read("account_users.json"))) {
			JSONObject u = (JSONObject) o;
			String account = u.getString("account");
			users.put(account, u);
			DiscoverApi.userIds.put(account, u.getIntValue("userid"));
			Set<String> days = new TreeSet<String>();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object ago : (JSONArray) u.remove("signedDaysAgo")) {
				days.add(day(now - (Integer) ago * 24 * HOUR));
			}
			for (String d : days) {
				rows.add(scoreRow(d, "08:00", SIGN_SUMMARY, SIGN_SCORE));
			}
			signed.put(account, days);
			scores.put(account, rows);
			payRecords.put(account, new ArrayList<JSONObject>());
		}
		for (Object o : JSON.parseArray(Backend.read("account_payrecords.json"))) {
			JSONObject p = (JSONObject) o;
			payRecords.get(p.remove("account")).add(0, p);
		}
		for (Object o : JSON.parseArray(Backend.read("account_actions.json"))) {
			JSONObject act = (JSONObject) o;
			act.put("starttime", now + act.getIntValue("startHours") * HOUR);
			act.put("endtime", now + act.getIntValue("endHours") * HOUR);
			actions.add(act);
		}
		actions.sort((x, y) -> y.getIntValue("activityId") - x.getIntValue("activityId"));
		for (Object o : JSON.parseArray(Backend.read("account_comments.json"))) {
			JSONObject cm = (JSONObject) o;
			DiscoverApi.comments.add(cm);
			DiscoverApi.nextCommentId = Math.max(DiscoverApi.nextCommentId, cm.getIntValue("commentid") + 1);
		}
		for (Object o : JSON.parseArray(Backend.read("account_likes.json"))) {
			JSONObject like = (JSONObject) o;
			likes.add(like);
			nextLikeId = Math.max(nextLikeId, like.getIntValue("id") + 1);
		}
		for (Object o : JSON.parseArray(Backend.read("account_jokes.json"))) {
			JSONObject j = (JSONObject) o;
			j.put("type", 2);
			j.put("channels", new JSONArray());
			DiscoverApi.items.put(j.getIntValue("id"), j);
			DiscoverApi.nextJokeId = Math.max(DiscoverApi.nextJokeId, j.getIntValue("id") + 1);
		}
		for (Object o : JSON.parseArray(Backend.read("account_sysmsgs.json"))) {
			sysmsgs.add(0, (JSONObject) o);
		}
	}

	// ---- helpers

	static String day(long time) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
	}

	static String today() {
		return day(System.currentTimeMillis());
	}

	static JSONObject scoreRow(String date, String time, String summary, int score) {
		JSONObject row = new JSONObject(true);
		row.put("date", date);
		row.put("time", time);
		row.put("summary", summary);
		row.put("score", score);
		return row;
	}

	/** Adds a score record of today and the score to the user. */
	static void addScore(JSONObject u, String summary, int score) {
		String time = new SimpleDateFormat("HH:mm").format(new Date());
		scores.get(u.getString("account")).add(scoreRow(today(), time, summary, score));
		u.put("score", u.getIntValue("score") + score);
	}

	/** The score of today's records with this summary (0 when none). */
	static int todayScore(JSONObject u, String summary) {
		int n = 0;
		for (JSONObject row : scores.get(u.getString("account"))) {
			if (row.getString("date").equals(today()) && row.getString("summary").equals(summary)) {
				n += row.getIntValue("score");
			}
		}
		return n;
	}

	/** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
	static int signDaysInRow(JSONObject u) {
		Set<String> days = signed.get(u.getString("account"));
		long t = System.currentTimeMillis();
		if (!days.contains(day(t))) {
			t -= 24 * HOUR;
		}
		int n = 0;
		while (days.contains(day(t))) {
			n++;
			t -= 24 * HOUR;
		}
		return n;
	}

	/** The session the app keeps (UserSessionInfo). */
	static JSONObject session(JSONObject u) {
		JSONObject s = new JSONObject(true);
		s.put("account", u.getString("account"));
		s.put("nick", u.getString("nick"));
		s.put("headurl", u.getString("headurl"));
		s.put("st", u.getString("st"));
		s.put("haspws", u.getString("password").isEmpty() ? 0 : 1);
		s.put("signinDays", signDaysInRow(u));
		s.put("signinDaysScore", todayScore(u, SIGN_SUMMARY));
		s.put("signinScore", todayScore(u, LOGIN_SUMMARY));
		return s;
	}

	/** A new session token for the user (the old one stops working) and today's login score. */
	static JSONObject startSession(JSONObject u) {
		u.put("st", UUID.randomUUID().toString().replace("-", ""));
		if (todayScore(u, LOGIN_SUMMARY) == 0) {
			addScore(u, LOGIN_SUMMARY, LOGIN_SCORE);
		}
		return session(u);
	}

	/** The user whose account and session token the request carries, or null. */
	static JSONObject sessionUser(Request r) {
		String account = r.param("account");
		String st = r.param("st");
		JSONObject u = account == null ? null : users.get(account);
		return u != null && st != null && !st.isEmpty() && st.equals(u.getString("st")) ? u : null;
	}

	static JSONObject user(Request r) throws ApiError {
		JSONObject u = sessionUser(r);
		if (u == null) {
			throw new ApiError(2, "请先登录");
		}
		return u;
	}

	/** A read marker or count sent as text; missing or not a number counts as 0. */
	static int number(String v) {
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Rows [offset, offset + size) of list, with data's "list" and "callback" ("" at the end). */
	static JSONObject page(List<JSONObject> list, String callback, int size) {
		int offset = number(callback);
		JSONArray rows = new JSONArray();
		int i = Math.min(offset, list.size());
		for (; i < list.size() && rows.size() < size; i++) {
			rows.add(list.get(i));
		}
		JSONObject data = new JSONObject(true);
		data.put("callback", i < list.size() && size > 0 ? String.valueOf(i) : "");
		data.put("list", rows);
		return data;
	}

	/** Where a message row opens its article: the detail and related-news addresses. */
	static void articleUrls(JSONObject data) {
		data.put("detailurl", DiscoverApi.SERVICE + "?act=2101");
		data.put("recommendurl", DiscoverApi.SERVICE + "?act=2109&placeid=1100");
	}

	static int resourceType(int articleId) {
		JSONObject a = DiscoverApi.items.get(articleId);
		return a != null && a.containsKey("type") ? a.getIntValue("type") : 1;
	}

	/** The user's own comments by id. */
	static Map<Integer, JSONObject> myComments(JSONObject u) {
		int uid = DiscoverApi.userId(u.getString("account"));
		Map<Integer, JSONObject> mine = new HashMap<Integer, JSONObject>();
		for (JSONObject cm : DiscoverApi.comments) {
			if (cm.getIntValue("userid") == uid) {
				mine.put(cm.getIntValue("commentid"), cm);
			}
		}
		return mine;
	}

	// ---- login and password

	static Object login(Request r) throws ApiError {
		String account = r.param("account");
		String password = r.param("password");
		if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
			throw new ApiError(1, "请输入账号和密码");
		}
		JSONObject u = users.get(account.trim());
		if (u == null) {
			throw new ApiError(3, "账号不存在");
		}
		if (!password.equals(u.getString("password"))) {
			throw new ApiError(4, "密码错误");
		}
		r.message = "登录成功";
		return startSession(u);
	}

	/** Logs in the account this device's push token was bound to; silent (no message) when none. */
	static Object autoLogin(Request r) throws ApiError {
		String token = r.param("token");
		String account = token == null || token.isEmpty() ? null : pushTokens.get(token);
		if (account == null) {
			throw new ApiError(1, "");
		}
		return startSession(users.get(account));
	}

	/** Mails a new password to the address of the account that has it. */
	static Object forgetPwd(Request r) throws ApiError {
		String email = r.param("email");
		if (email == null || email.trim().isEmpty()) {
			throw new ApiError(1, "请输入邮箱");
		}
		email = email.trim();
		for (JSONObject u : users.values()) {
			if (email.equalsIgnoreCase(u.getString("email"))) {
				String password = String.format("%06d", new Random().nextInt(1000000));
				u.put("password", password);
				JSONObject mail = new JSONObject(true);
				mail.put("to", email);
				mail.put("account", u.getString("account"));
				mail.put("subject", "找回密码");
				mail.put("content", "您的账号 " + u.getString("account") + " 的新密码是 " + password);
				mail.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				mails.add(mail);
				r.message = "新密码已发送至 " + email;
				return null;
			}
		}
		throw new ApiError(3, "该邮箱未绑定账号");
	}

	static Object resetPwd(Request r) throws ApiError {
		JSONObject u = user(r);
		String newPwd = r.param("newpwd");
		if (newPwd == null || !newPwd.matches("[A-Za-z0-9_]{6,12}")) {
			throw new ApiError(5, "新密码须为6-12位字母、数字或下划线");
		}
		String password = u.getString("password");
		if (!password.isEmpty() && !password.equals(r.param("oldpwd"))) {
			throw new ApiError(4, "原密码错误");
		}
		u.put("password", newPwd);
		r.message = "密码修改成功";
		return null;
	}

	/** Binds the device's push token to the session user; without a session nothing changes. */
	static Object postToken(Request r) throws ApiError {
		String token = r.param("token");
		if (token == null || token.isEmpty()) {
			throw new ApiError(1, "参数错误");
		}
		JSONObject u = sessionUser(r);
		if (u != null) {
			pushTokens.put(token, u.getString("account"));
		}
		return null;
	}

	/** A share reward, once a day per kind: 1 = a news item (5), 25 = the app (10). */
	static Object reward(Request r) throws ApiError {
		JSONObject u = user(r);
		int type = r.intParam("type", 0);
		String summary;
		int score;
		if (type == 1) {
			summary = "分享新闻";
			score = 5;
		} else if (type == 25) {
			summary = "分享应用";
			score = 10;
		} else {
			throw new ApiError(1, "参数错误");
		}
		if (todayScore(u, summary) > 0) {
			throw new ApiError(6, "今天已领取过该奖励");
		}
		addScore(u, summary, score);
		r.message = "分享成功，获得" + score + "积分";
		return null;
	}

	// ---- activities

	/**
	 * Activities, newest first, count a page after the callback; reddigg = the newest id the app
	 * has seen (count = how many are newer), actnum = how many there are.
	 */
	static Object actionList(Request r) {
		int seen = number(r.param("reddigg"));
		int newest = seen;
		int fresh = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject act : actions) {
			int id = act.getIntValue("activityId");
			newest = Math.max(newest, id);
			if (id > seen) {
				fresh++;
			}
			JSONObject o = new JSONObject(true);
			o.put("activityId", id);
			o.put("title", act.getString("title"));
			o.put("summary", act.getString("summary"));
			o.put("imgurl", DiscoverApi.imageUrl(act.getString("img")));
			o.put("url", "http://" + PORTAL + "/activity/" + id + ".html");
			o.put("starttime", act.getLongValue("starttime"));
			o.put("endtime", act.getLongValue("endtime"));
			o.put("participatenumber", act.getIntValue("participatenumber"));
			rows.add(o);
		}
		JSONObject data = page(rows, r.param("callback"), r.intParam("count", 10));
		data.put("reddigg", String.valueOf(newest));
		data.put("count", fresh);
		data.put("actnum", actions.size());
		return data;
	}

	/** An activity's web page, by "<id>.html". */
	static Object actionPage(Request r) {
		for (JSONObject act : actions) {
			if ((act.getIntValue("activityId") + ".html").equals(r.rest)) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + act.getString("title")
						+ "</title></head><body><h1>" + act.getString("title") + "</h1><p>"
						+ act.getString("summary") + "</p><img src=\"" + DiscoverApi.imageUrl(act.getString("img"))
						+ "\"/></body></html>";
				return html.getBytes(StandardCharsets.UTF_8);
			}
		}
		return Backend.NOT_FOUND;
	}

	/** The campaign pop-up: the newest running activity. */
	static Object active(Request r) throws ApiError {
		long now = System.currentTimeMillis();
		for (JSONObject act : actions) {
			if (act.getLongValue("starttime") <= now && now <= act.getLongValue("endtime")) {
				JSONObject o = new JSONObject(true);
				o.put("id", act.getIntValue("activityId"));
				o.put("imgUrl", DiscoverApi.imageUrl(act.getString("img")));
				o.put("detailUrl", "http://" + PORTAL + "/activity/" + act.getIntValue("activityId") + ".html");
				o.put("buttonWord", "立即参与");
				o.put("openurltype", 1);
				o.put("placeid", 0);
				return o;
			}
		}
		throw new ApiError(1, "暂无活动");
	}

	// ---- messages

	/**
	 * Other users' replies to the user's comments, newest first, a page of count after the
	 * callback; redcomment = the newest reply id the app has read (count = how many are newer).
	 */
	static Object commentMessages(Request r) throws ApiError {
		JSONObject u = user(r);
		Map<Integer, JSONObject> mine = myComments(u);
		int uid = DiscoverApi.userId(u.getString("account"));
		int read = number(r.param("redcomment"));
		int newest = read;
		int fresh = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = DiscoverApi.comments.size() - 1; i >= 0; i--) {
			JSONObject reply = DiscoverApi.comments.get(i);
			JSONObject cm = mine.get(reply.getIntValue("replyto"));
			if (cm == null || reply.getIntValue("userid") == uid) {
				continue;
			}
			int id = reply.getIntValue("commentid");
			newest = Math.max(newest, id);
			if (id > read) {
				fresh++;
			}
			JSONObject o = messageRow(cm, reply.getString("nickname"), reply.getString("time"),
					reply.getString("profile"));
			o.put("replycomment", reply.getString("comment"));
			o.put("replycommentid", String.valueOf(id));
			o.put("replyuserid", String.valueOf(reply.getIntValue("userid")));
			rows.add(o);
		}
		JSONObject data = page(rows, r.param("callback"), r.intParam("count", 20));
		data.put("redcomment", String.valueOf(newest));
		data.put("count", fresh);
		articleUrls(data);
		return data;
	}

	/** A message row about one of the user's comments: who answered or liked it, and when. */
	static JSONObject messageRow(JSONObject cm, String nick, String time, String avatar) {
		JSONObject o = new JSONObject(true);
		o.put("articleid", String.valueOf(cm.getIntValue("articleid")));
		o.put("resourcetype", resourceType(cm.getIntValue("articleid")));
		o.put("comment", cm.getString("comment"));
		o.put("time", cm.getString("time"));
		o.put("replynickname", nick);
		o.put("replytime", time);
		o.put("replyavator", avatar);
		return o;
	}

	/** Takes the likes given through the comment list (DiscoverApi.commentLikes) into likes. */
	static void syncLikes() {
		String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		for (String key : new TreeSet<String>(DiscoverApi.commentLikes)) {
			if (!likeKeys.add(key)) {
				continue;
			}
			int bar = key.indexOf('|');
			JSONObject cm = DiscoverApi.findComment(number(key.substring(0, bar)));
			String who = key.substring(bar + 1);
			Integer whoId = DiscoverApi.userIds.get(who);
			if (cm == null || (whoId != null && whoId == cm.getIntValue("userid"))) {
				continue;
			}
			JSONObject u = users.get(who);
			JSONObject like = new JSONObject(true);
			like.put("id", nextLikeId++);
			like.put("commentid", cm.getIntValue("commentid"));
			like.put("nickname", u != null ? u.getString("nick") : who.startsWith("dev:") ? "网友" : who);
			like.put("avatar", u != null ? u.getString("headurl") : DiscoverApi.IMG_URL + "discover_avatar_1.png");
			like.put("time", time);
			likes.add(like);
		}
	}

	/**
	 * Likes on the user's comments, newest first, a page of count after the callback; reddigg = the
	 * newest like id the app has read (count = how many are newer).
	 */
	static Object likeMessages(Request r) throws ApiError {
		JSONObject u = user(r);
		syncLikes();
		Map<Integer, JSONObject> mine = myComments(u);
		int read = number(r.param("reddigg"));
		int newest = read;
		int fresh = 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = likes.size() - 1; i >= 0; i--) {
			JSONObject like = likes.get(i);
			JSONObject cm = mine.get(like.getIntValue("commentid"));
			if (cm == null) {
				continue;
			}
			int id = like.getIntValue("id");
			newest = Math.max(newest, id);
			if (id > read) {
				fresh++;
			}
			rows.add(messageRow(cm, like.getString("nickname"), like.getString("time"), like.getString("avatar")));
		}
		JSONObject data = page(rows, r.param("callback"), r.intParam("count", 20));
		data.put("reddigg", String.valueOf(newest));
		data.put("count", fresh);
		articleUrls(data);
		return data;
	}

	/**
	 * System messages, newest first, a page of count after the callback; time = the newest id the
	 * app has read (count = how many are newer); the reply's time is the newest message's.
	 */
	static Object systemMessages(Request r) throws ApiError {
		List<JSONObject> shown = userSysmsgs(user(r));
		int read = number(r.param("time"));
		int fresh = 0;
		for (JSONObject m : shown) {
			if (m.getIntValue("id") > read) {
				fresh++;
			}
		}
		JSONObject data = page(shown, r.param("callback"), r.intParam("count", 20));
		data.put("count", fresh);
		data.put("time", shown.isEmpty() ? "" : shown.get(0).getString("time"));
		return data;
	}

	/** account -> ids of the system messages that user deleted (the others still see them). */
	static Map<String, Set<Integer>> sysmsgsDeleted = new HashMap<String, Set<Integer>>();

	/** The system messages the user has not deleted, newest first. */
	static List<JSONObject> userSysmsgs(JSONObject u) {
		Set<Integer> deleted = sysmsgsDeleted.get(u.getString("account"));
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject m : sysmsgs) {
			if (deleted == null || !deleted.contains(m.getIntValue("id"))) {
				shown.add(m);
			}
		}
		return shown;
	}

	/** Deletes system messages (ids, comma-separated) for the session user. */
	static Object deleteSystemMessages(Request r) throws ApiError {
		JSONObject u = user(r);
		String ids = r.param("ids");
		Set<Integer> deleted = sysmsgsDeleted.computeIfAbsent(u.getString("account"), k -> new HashSet<Integer>());
		Set<Integer> existing = new HashSet<Integer>();
		for (JSONObject m : sysmsgs) {
			existing.add(m.getIntValue("id"));
		}
		int n = 0;
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (existing.contains(number(id)) && deleted.add(number(id))) {
				n++;
			}
		}
		if (n == 0) {
			throw new ApiError(1, "消息不存在");
		}
		r.message = "已删除" + n + "条消息";
		return null;
	}

	/** The user's reply to a comment of an article: a new comment in the article's list. */
	static Object reply(Request r) throws ApiError {
		JSONObject u = user(r);
		String articleId = r.param("articleid");
		if (articleId == null || articleId.trim().isEmpty()) {
			throw new ApiError(1, "参数错误");
		}
		JSONObject cm = DiscoverApi.addComment(u.getString("account"), DiscoverApi.intOf(articleId),
				r.param("replycommentid"), r.param("content"));
		r.message = "回复成功";
		return DiscoverApi.commentJson(cm);
	}

	// ---- sign-in

	/** Marks today signed (once a day) for a score; answers the updated session. */
	static Object signIn(Request r) throws ApiError {
		JSONObject u = user(r);
		if (!signed.get(u.getString("account")).add(today())) {
			throw new ApiError(5, "今天已经签到过了");
		}
		addScore(u, SIGN_SUMMARY, SIGN_SCORE);
		r.message = "签到成功，获得" + SIGN_SCORE + "积分";
		return session(u);
	}

	/** The signed days of a month (yyyyMM, 0 = this one) as a bitmask, bit d-1 = day d. */
	static Object signMonth(Request r) throws ApiError {
		JSONObject u = user(r);
		String today = today();
		int month = r.intParam("month", 0);
		String prefix = month == 0 ? today.substring(0, 6) : String.valueOf(month);
		int days = 0;
		for (String d : signed.get(u.getString("account"))) {
			if (d.startsWith(prefix)) {
				days |= 1 << (Integer.parseInt(d.substring(6)) - 1);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("days", days);
		data.put("month", Integer.parseInt(prefix));
		data.put("today", Integer.parseInt(today));
		return data;
	}

	/** The user's score records of one day (yyyyMMdd). */
	static Object signDetail(Request r) throws ApiError {
		JSONObject u = user(r);
		String date = String.valueOf(r.intParam("date", Integer.parseInt(today())));
		JSONArray rows = new JSONArray();
		for (JSONObject row : scores.get(u.getString("account"))) {
			if (row.getString("date").equals(date)) {
				JSONObject o = new JSONObject(true);
				o.put("summary", row.getString("summary"));
				o.put("score", row.getIntValue("score"));
				o.put("time", row.getString("time"));
				rows.add(o);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("date", date);
		data.put("rows", rows);
		return data;
	}

	// ---- purse

	/** Balance, score and one page (1-based, pageSize records) of payment records. */
	static Object purse(Request r) throws ApiError {
		JSONObject u = user(r);
		List<JSONObject> list = payRecords.get(u.getString("account"));
		int size = Math.max(1, r.intParam("pageSize", 10));
		int page = Math.max(1, r.intParam("page", 1));
		JSONArray records = new JSONArray();
		for (int i = (page - 1) * size; i < list.size() && records.size() < size; i++) {
			records.add(list.get(i));
		}
		JSONObject data = new JSONObject(true);
		data.put("money", u.getString("money"));
		data.put("score", u.getIntValue("score"));
		data.put("totalCount", list.size());
		data.put("pageCount", (list.size() + size - 1) / size);
		data.put("page", page);
		data.put("records", records);
		return data;
	}
}
