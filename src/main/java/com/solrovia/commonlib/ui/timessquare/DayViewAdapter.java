package com.solrovia.commonlib.ui.timessquare;

/**
 * Fills a new calendar cell with its content views and hands them to the cell.
 */
public interface DayViewAdapter {

	void makeCellView(CalendarCellView parent);
}
