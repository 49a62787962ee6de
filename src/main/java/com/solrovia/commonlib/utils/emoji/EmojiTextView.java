/*
 * A TextView subclass that adds no behaviour; its three constructors only pass their arguments on,
 * so it inflates from layouts like any TextView.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for text that may hold emoji (list titles); callers decode the text with EmojiParser.
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
