/*
 * Uses a new SimpleDateFormat for each call, since that class is not thread-safe; Locale.US keeps
 * the digits ASCII.
 */
package com.solrovia.mobo.sdk.util.content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text.
 */
public class DateUtil {

	/** The day of date as yyyy-MM-dd, so equal text means the same day. */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
