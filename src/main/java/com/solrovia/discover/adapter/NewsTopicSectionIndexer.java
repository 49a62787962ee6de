/*
 * Maps between rows and sections by turning the counts into running start rows once, in the
 * constructor. For counts {2, 0, 3} the starts are {0, 2, 2} and the total is 5. Row 2 then falls
 * in section 2, row 1 in section 0, and row 5 gets -1.
 */
package com.solrovia.discover.adapter;

import android.widget.SectionIndexer;

/**
 * The sections of a topic page: section i holds counts[i] rows, one after the other.
 * getPositionForSection answers -1 past the last section, getSectionForPosition -1 outside the rows.
 */
public class NewsTopicSectionIndexer implements SectionIndexer {

	private final String[] mSections;
	/** The first row of each section. */
	private final int[] mPositions;
	private final int mCount;

	public NewsTopicSectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		// The bound comes from the sections array while the value comes from mPositions, so both
		// arrays must have the same length.
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int section = 0;
		// The last section that starts at or before the row (empty sections start where the next one does).
		for (int i = 0; i < mPositions.length; i++) {
			if (mPositions[i] <= position) {
				section = i;
			}
		}
		return section;
	}
}
