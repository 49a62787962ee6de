package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class Screen extends BaseActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new FrameLayout(this));
		}
	}

	private static void swipe(BaseActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 5; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 200, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void swipeRightClosesTheScreen() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		assertTrue(ActivityCollector.activities.contains(screen));
		swipe(screen, 10, 300);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shortOrLeftwardSwipesKeepTheScreen() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		swipe(screen, 300, 10);
		swipe(screen, 10, 60);
		assertFalse(screen.isFinishing());
		screen.setIsScrollFinish(false);
		swipe(screen, 10, 300);
		assertFalse(screen.isFinishing());
	}
}
