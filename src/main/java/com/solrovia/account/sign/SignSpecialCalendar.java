/*
 * Computes the month length, the leading blank cells and the row count of a Sunday-first grid from
 * a cleared Calendar set to the first of the month.
 */
package com.solrovia.account.sign;

import java.util.Calendar;

/**
 * Month arithmetic for the sign-in grid, weeks starting on Sunday; month is 1-12.
 */
public class SignSpecialCalendar {

	/** Days in the month. */
	public int getMonthDays(int year, int month) {
		return firstDay(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Blank cells before day 1: its weekday, 0 = Sunday. */
	public int getWeekdayOfMonth(int year, int month) {
		return firstDay(year, month).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** The week rows the month spans. */
	public int getWeekCount(int year, int month) {
		// This is the ceiling of cells over 7. For a 31-day month that starts on Saturday there
		// are 6 blanks, so (6 + 31 + 6) / 7 = 6 rows.
		return (getWeekdayOfMonth(year, month) + getMonthDays(year, month) + 6) / 7;
	}

	private Calendar firstDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time, so only the date fields set next count.
		c.clear();
		c.set(year, month - 1, 1);
		return c;
	}
}
