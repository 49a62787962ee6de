/*
 * Checks JustifyTextView's drawing of styled text and its links. show lays the view out 480 px
 * wide with 20 px black text. draw records each drawText call with its size and a red marker, then
 * appends the paint's size after the draw. Drawing twice with the same result shows span styles
 * don't stay in the view's paint. The tap test proves that replacing the text drops the old
 * ClickableSpan.
 */
package com.solrovia.commonlib.ui.justifytext;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JustifyTextViewTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own view.
	 */
	private final JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication());

	/** Shows text at 20 px on a 480 px wide line. */
	private void show(Spanned text) {
		view.setLayoutParams(new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		view.setTextColor(Color.BLACK);
		view.setSpanText(text);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 480, view.getMeasuredHeight());
	}

	/** What one draw puts on screen: each piece with its size, and "*" when red. */
	private String draw() {
		List<String> drawn = new ArrayList<String>();
		view.onDraw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// The size is cut to an int, so 20 × 1.5 reads as 30.
				drawn.add(text + (int) paint.getTextSize() + (paint.getColor() == Color.RED ? "*" : ""));
			}
		});
		// The paint's own size after the draw must be back at 20.
		return String.join(" ", drawn) + " | " + (int) view.getPaint().getTextSize();
	}

	private static SpannableString styled(String text, Object span, int start, int end) {
		SpannableString s = new SpannableString(text);
		s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	@Test
	public void eachCharacterIsDrawnInTheStylesOfItsOwnSpans() {
		// a red span inside a larger one, which ends before the text does
		SpannableString nested = styled("一二三四五", new RelativeSizeSpan(1.5f), 0, 4);
		nested.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		show(nested);
		// RelativeSizeSpan 1.5 on chars 0 to 3 gives 30 px, and red marks char 1 only. Char 4 lies
		// outside the span, so it is drawn at 20.
		String once = "一30 二30* 三30 四30 五20 | 20";
		assertEquals(once, draw());
		// The second draw must match the first, so no style carries over between draws.
		assertEquals(once, draw());

		show(styled("甲乙丙", new RelativeSizeSpan(2f), 1, 3)); // to the end of the text
		// A 2× span from index 1 to the end gives 40 px for 乙 and 丙, while 甲 stays at 20.
		assertEquals("甲20 乙40 丙40 | 20", draw());
		assertEquals("甲20 乙40 丙40 | 20", draw());

		show(styled("  段首文字", new ForegroundColorSpan(Color.RED), 2, 4)); // a paragraph's two-space indent
		// The two-space indent is drawn as one piece at the base size, and red covers only 段 and
		// 首.
		assertEquals("  20 段20* 首20* 文20 字20 | 20", draw());
	}

	@Test
	public void newTextDropsTheLinksOfTheOldOne() {
		// An array so the anonymous span can count clicks.
		int[] clicks = {0};
		show(styled("旧的链接文字", new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				clicks[0]++;
			}
		}, 0, 4));
		tapFirstCharacter();
		assertEquals(1, clicks[0]);
		show(new SpannableString("新的文字没有链接"));
		tapFirstCharacter();
		// The count stays 1, so the tap did not reach the span of the replaced text.
		assertEquals(1, clicks[0]);
	}

	private void tapFirstCharacter() {
		draw();
		long now = SystemClock.uptimeMillis();
		// Down and up at x 0, y 5, on the first line's first character, which lies inside the link
		// of the first text.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 5, 0));
	}
}
