/*
 * Null-aware string checks and number parsing that returns 0 instead of throwing.
 */
package com.solrovia.mobo.sdk.util;

/**
 * String checks and lenient number parsing.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String nullToString(String s) {
		return s == null ? "" : s;
	}

	/** The number in s (surrounding spaces allowed), or 0 when s is null or not a number. */
	public static int stringToInt(String s) {
		try {
			// Catching Exception covers both null, through trim's NullPointerException, and bad
			// text. For example, " 42 " gives 42, while "4x" and "3000000000" give 0, so 0 cannot
			// tell a real zero from a failure.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number in s (surrounding spaces allowed), or 0 when s is null or not a number. */
	public static long stringToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
