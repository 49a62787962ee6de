/*
 * One helper that turns a null string into "" and passes any other string through.
 */
package com.solrovia.toolbox.utils;

/**
 * String helpers of the toolbox screens.
 */
public class StringUtils {

	/** The text, or "" for null. */
	public static String nullToString(String text) {
		return text == null ? "" : text;
	}
}
