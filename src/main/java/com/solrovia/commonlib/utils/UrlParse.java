/*
 * Splits a URL at its first '?' into a base and an ordered map of names to values, lets callers
 * add or replace values, and joins them back. Values already in the URL are kept as written, and
 * only putValue encodes, so toString never encodes a value twice.
 */
package com.solrovia.commonlib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a URL from a base URL and query parameters: putValue adds or replaces one parameter,
 * toString gives the whole URL.
 */
public class UrlParse {

	private final String mBase;
	/** Parameter name to its encoded value, in order of first appearance. */
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * Example: "a/b?x=1&y&&x=2" gives base "a/b", y mapped to "" and x mapped to "2"; a repeated
	 * name replaces the value but keeps its first place, and empty pairs are skipped.
	 */
	public UrlParse(String url) {
		int q = url.indexOf('?');
		if (q < 0) {
			mBase = url;
			return;
		}
		mBase = url.substring(0, q);
		for (String pair : url.substring(q + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				mParams.put(pair, "");
			} else {
				mParams.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	/** Sets the parameter; a null value is sent empty. */
	public void putValue(String key, String value) {
		try {
			mParams.put(key, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mBase);
		// Only the first parameter gets '?', so with no parameters the base comes back alone.
		char sep = '?';
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		return sb.toString();
	}
}
