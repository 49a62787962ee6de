// Part of the backend replacement (stubs/backend), which stands in for the app's servers.
package com.solrovia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.c.Cipher;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as a handler sees it: host and path of the absolute URI, the query parameters, the
 * form parameters of a form POST and the JSON body of any other POST (deciphered with Cipher.safeB).
 */
public class Request {

	public final String method;
	public final String host;
	public final String path;
	/** The part of the path after a prefix route ("/getmenu/*" and "/getmenu/12" give "12"); "" otherwise. */
	public String rest = "";
	public final Map<String, String> query;
	public final Map<String, String> form;
	/** The decoded JSON body; empty when the request has none. */
	public final JSONObject body;
	/** The "message" of a successful reply (some callers toast it). */
	public String message = "";

	Request(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		method = ex.getRequestMethod();
		String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = uri.getPath() == null ? "/" : uri.getPath();
		query = parseForm(uri.getRawQuery());
		byte[] raw = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form = parseForm(new String(raw, "UTF-8"));
			body = new JSONObject();
		} else {
			form = new HashMap<String, String>();
			body = raw.length == 0 ? new JSONObject() : decodeBody(raw);
		}
	}

	/** The named parameter from the body, else the form, else the query; null when absent. */
	public String param(String name) {
		Object v = body.get(name);
		if (v != null) {
			return v.toString();
		}
		return form.containsKey(name) ? form.get(name) : query.get(name);
	}

	public int intParam(String name, int def) {
		String v = param(name);
		return v == null || v.length() == 0 ? def : Integer.parseInt(v.trim());
	}

	/** Enciphered JSON (Cipher.safeA) as the requestors send it; plain JSON is accepted too. */
	private static JSONObject decodeBody(byte[] raw) throws UnsupportedEncodingException {
		try {
			return JSON.parseObject(new String(Cipher.safeB(raw, raw.length, null), "UTF-8"));
		} catch (RuntimeException e) {
			return JSON.parseObject(new String(raw, "UTF-8"));
		}
	}

	private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null || s.length() == 0) {
			return map;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}
}
