/*
 * Robolectric tests of reading news aloud from the floating player over the feed. They cover
 * reading article after article, skipping with next, reading a tapped row instead of opening it,
 * refusing a topic row, and silence ending reading at any stage. floating finds the player's views
 * among the window manager's views, and tap sends a raw touch. playUntil moves the main looper's
 * clock on, so the timed chime and speech can finish. setUp and tearDown both release the manager,
 * so no reading carries into another test.
 */
package com.solrovia.discover.baidutts;

import static com.solrovia.OnScreen.clickRow;
import static com.solrovia.TestUtil.idleUntil;
import static com.solrovia.discover.NewsScreens.shownFeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.backend.Backend;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.DiscoverPlusAdapter;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaiduTTSBusinessTest {

	/** The first two articles of the first channel. */
	private static final String FIRST = "春运返程高峰来临 多地铁路加开夜间列车";
	private static final String SECOND = "组图：各地春色渐浓 游人踏青赏花";

	@Before
	public void setUp() {
		Backend.start();
		NightModeBusiness.setNightMode(false);
		BaiduTTSManager.getInstance().releaseInstance(); // nothing read yet
		// The chime between two articles lasts a moment.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Reading on would make other tests' taps on news rows read them instead of opening them. */
	@After
	public void tearDown() {
		BaiduTTSManager.getInstance().releaseInstance();
	}

	/**
	 * The float views are looked up among the views added to the window manager, not in the
	 * activity's view tree. The first instance of cls is returned, and finding none fails the
	 * test.
	 */
	private static <T extends View> T floating(MainActivity main, Class<T> cls) {
		ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
		for (View v : windows.getViews()) {
			if (cls.isInstance(v)) {
				return cls.cast(v);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " on screen");
	}

	/**
	 * A DOWN at (10, 10) and an UP 50 ms later are dispatched as touches, not through
	 * performClick, so the view's own touch handling decides whether it is a tap.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The player, opened from the small button over the news pages once they show. */
	private static PlayerFloatView openPlayer(MainActivity main) {
		shownFeed(main);
		tap(floating(main, SmallFloatView.class));
		return floating(main, PlayerFloatView.class);
	}

	/** Like TestUtil.idleUntil, but the main thread's clock runs on, so timed playback ends. */
	private static void playUntil(BooleanSupplier condition) {
		// The limit is 20 s of real time. Each round moves the looper on 50 ms and sleeps 20 ms,
		// so other threads get to run; that makes at most about a thousand rounds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked because playUntil declares no checked
				// exceptions.
				throw new RuntimeException(e);
			}
		}
	}

	private static String shown(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void thePlayerReadsTheChannelArticleByArticle() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PlayerFloatView player = openPlayer(main);
		TextView title = (TextView) player.findViewById(R.id.tv_title);
		// Before play is pressed, the title shows the prompt text that silence brings back in the
		// later tests.
		assertEquals("点击播放，开始听新闻", shown(title));
		player.findViewById(R.id.play).performClick();

		idleUntil(() -> FIRST.equals(shown(title)));
		// The small button's selected state marks reading in progress, and it must stay selected
		// after the move to the second article.
		View listening = floating(main, SmallFloatView.class).findViewById(R.id.small_float_btn);
		idleUntil(listening::isSelected);
		// Its title and paragraphs are spoken, a chime plays, and the next article follows.
		playUntil(() -> SECOND.equals(shown(title)));
		assertTrue(listening.isSelected());
	}

	@Test
	public void nextAndATappedRowAreReadInsteadOfOpenedAndSilenceEndsReading() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView feed = shownFeed(main);
		PlayerFloatView player = openPlayer(main);
		TextView title = (TextView) player.findViewById(R.id.tv_title);
		player.findViewById(R.id.play).performClick();
		idleUntil(() -> FIRST.equals(shown(title)));

		// Next moves on to the second article without waiting for the first to be read out.
		player.findViewById(R.id.next).performClick();
		idleUntil(() -> SECOND.equals(shown(title)));

		clickRow(feed, "国产大飞机完成新一轮试飞");
		idleUntil(() -> "国产大飞机完成新一轮试飞".equals(shown(title)));
		// Null means the tapped row requested no activity, because while reading a row is read
		// instead of opened.
		assertNull(shadowOf(main).getNextStartedActivity());
		// An article above is dropped (not interested): next still reads the row below.
		DiscoverPlusAdapter rows = NewsScreens.rows(feed);
		// The tapped row's position, and the title just below it, are found before the removal
		// shifts positions.
		int at = 0;
		while (!"国产大飞机完成新一轮试飞".equals(rows.getItem(at).title)) {
			at++;
		}
		String below = rows.getItem(at + 1).title;
		// Item 1 is above the tapped row. After it is removed, next must still read the recorded
		// title, so the player follows the article and not an old position.
		rows.removeNew(rows.getItem(1));
		player.findViewById(R.id.next).performClick();
		idleUntil(() -> below.equals(shown(title)));
		// A topic row is not read; the player says so.
		NewsScreens.clickRow(feed, 0);
		idleUntil(() -> "专题暂不支持朗读".equals(shown(title)));

		player.findViewById(R.id.silent).performClick();
		// Silence clears sHasStarted and restores the prompt, while the small button stays on
		// screen.
		assertFalse(BaiduTTSManager.sHasStarted);
		assertEquals("点击播放，开始听新闻", shown(title));
		assertEquals(View.VISIBLE, floating(main, SmallFloatView.class).getVisibility());
	}

	@Test
	public void silenceBeforeTheTextArrivesOrDuringTheChimeEndsReading() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PlayerFloatView player = openPlayer(main);
		TextView title = (TextView) player.findViewById(R.id.tv_title);
		player.findViewById(R.id.play).performClick();
		// Silence comes right after play, before the text arrives. Two seconds then pass with the
		// clock running, and the title must still show the prompt, so late text does not restart
		// reading.
		player.findViewById(R.id.silent).performClick(); // the article's text is still on its way
		long end = System.currentTimeMillis() + 2000;
		playUntil(() -> System.currentTimeMillis() > end);
		assertEquals("点击播放，开始听新闻", shown(title));

		List<MediaPlayer> chimes = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is recorded, and the wait ends once the first one is playing,
		// during the chime.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> chimes.add(mp));
		player.findViewById(R.id.play).performClick();
		playUntil(() -> !chimes.isEmpty() && chimes.get(0).isPlaying());
		player.findViewById(R.id.silent).performClick();
		long later = System.currentTimeMillis() + 2000;
		playUntil(() -> System.currentTimeMillis() > later);
		assertEquals("点击播放，开始听新闻", shown(title));
		// The listener is cleared so players created in later tests are not added to this list.
		ShadowMediaPlayer.setCreateListener(null);
	}
}
