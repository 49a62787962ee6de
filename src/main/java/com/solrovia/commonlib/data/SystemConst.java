/*
 * Millisecond counts built by multiplication; MINUTE alone is an int, the others are long.
 */
package com.solrovia.commonlib.data;

/**
 * Time spans in milliseconds.
 */
public class SystemConst {

	public static final long SECOND = 1000;
	public static final int MINUTE = 60 * 1000;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
}
