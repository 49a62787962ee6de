/*
 * Creates per-test accounts directly in AccountApi's in-memory maps, and can mark earlier days as
 * signed for an account. Both methods hold the Backend.class lock while touching the shared maps
 * and the counter. create starts the backend first, so it may be called before any other setup.
 */
package com.solrovia.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Accounts made for one test, so a test that changes what a user owns (sign-ins, system messages,
 * collection, jokes, comments, password) changes what no other test reads. Each has the password
 * 123456, the e-mail "<account>@example.com", nothing signed, collected or written.
 */
public class TestUsers {

	public static final String PASSWORD = "123456";

	/**
	 * One counter for all prefixes, so names are unique in the process; create("reset") then
	 * create("sign") gives reset1 and sign2.
	 */
	private static int sCount;

	/** A new account on the backend replacement (started if needed); its nick is "用户<account>". */
	public static String create(String prefix) {
		// Started before taking the lock, so the backend's maps exist when filled.
		Backend.start();
		synchronized (Backend.class) {
			String account = prefix + (++sCount);
			JSONObject u = new JSONObject(true);
			u.put("account", account);
			u.put("password", PASSWORD);
			u.put("nick", "用户" + account);
			u.put("headurl", DiscoverApi.IMG_URL + "discover_avatar_2.png");
			u.put("email", account + "@example.com");
			u.put("userid", DiscoverApi.userId(account));
			u.put("money", "0.00");
			u.put("score", 0);
			AccountApi.users.put(account, u);
			AccountApi.signed.put(account, new TreeSet<String>());
			AccountApi.scores.put(account, new ArrayList<JSONObject>());
			AccountApi.payRecords.put(account, new ArrayList<JSONObject>());
			return account;
		}
	}

	/** Marks the account signed in on each of these days before today. */
	public static void signedDaysAgo(String account, int... daysAgo) {
		synchronized (Backend.class) {
			for (int ago : daysAgo) {
				// Each entry is moved back by whole days; ago 2 gives the time 48 hours earlier,
				// which AccountApi.day turns into that day's key.
				AccountApi.signed.get(account).add(AccountApi.day(System.currentTimeMillis() - ago * 24 * AccountApi.HOUR));
			}
		}
	}
}
