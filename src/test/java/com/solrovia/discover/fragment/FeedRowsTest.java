/*
 * Drives the main screen's channel feeds under Robolectric and checks the special rows a user
 * meets there. Each feed test selects a tab with channel, then uses find to locate a row by a
 * predicate on its bean, paging on until the row arrives, and then acts on that row's view. Two
 * tests skip the feed and call the row creators directly, passing an earlier view back in to see
 * how a recycled row is bound again. The FreshSubscriber rule and setUp run before every test, so
 * each test drives a newly started main activity.
 */
package com.solrovia.discover.fragment;

import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.OnScreen;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.util.JumpUtils;
import com.solrovia.discover.FreshSubscriber;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.DiscoverPlusAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.creator.CreatorDiscoverAdStyle;
import com.solrovia.discover.creator.CreatorDiscoverHorizonListStyle;
import com.solrovia.discover.creator.CreatorDiscoverLargeStyle;
import com.solrovia.mobonews.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import tv.danmaku.ijk.media.example.activities.VideoActivity;

/** The feed's ad, subscription, pinned, web and video rows (科技 and 段子 channels), as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {

	@Rule
	public FreshSubscriber device = new FreshSubscriber("feed");

	/**
	 * Set anew in setUp for every test; channel reads the bar from it, and the started-activity
	 * checks read their intents from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// reset runs before startMain, so the activity is built only after the reset.
		NewsScreens.reset();
		main = NewsScreens.startMain();
	}

	@Test
	public void adRowsOfEachSourceLoadInTheFeed() {
		// Index 2 is the third tab in the bar, and channel waits until the bar has that many tabs
		// before clicking.
		ListView tech = channel(2);
		// Ids 27 and 28 are in the same feed, so each call pages on through find until its row has
		// come, then waits for the ad title and the divider.
		showsAd(tech, 27, "广告：news_feed_express");
		showsAd(tech, 28, "讯飞广告位 news_feed_native");
		// The third ad is in the next tab, index 3, so channel is called again to switch the shown
		// feed.
		showsAd(channel(3), 29, "InMobi 广告位 1471550843415");
	}

	@Test
	public void theSubscriptionRowsButtonFollowsTheAccount() {
		ListView tech = channel(2);
		// Type 13 is the row that the horizontal-list creator builds (see the last test); the
		// cards are the RecyclerView inside that row.
		RecyclerView cards = NewsScreens.row(tech, find(tech, b -> b.showType == 13))
				.findViewById(R.id.recyclerview_horizontal);
		// The RecyclerView fills its children later, so the test waits before it reads the first
		// card.
		idleUntil(() -> cards.getChildCount() > 0);
		// Before the tap, the first card shows its name and a 订阅 button.
		assertEquals("[科技前沿, 订阅]", OnScreen.texts(cards.getChildAt(0)).toString());
		OnScreen.tap(cards.getChildAt(0), "订阅");
		// The toast alone does not prove the card changed, so the card's texts are polled
		// afterwards for 已订阅.
		idleUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> OnScreen.texts(cards.getChildAt(0)).contains("已订阅"));
	}

	@Test
	public void pinnedWebAndVideoRowsReachTheirBranches() {
		ListView tech = channel(2);
		// The pinned item, id 23, must already sit at position 0 before any scrolling.
		assertEquals(23, NewsScreens.<DiscoverPlusAdapter>rows(tech).getItem(0).id);
		// Clicking row 24 must start SimpleWebViewActivity, and the page address must arrive in
		// its URL extra.
		NewsScreens.clickRow(tech, find(tech, b -> b.id == 24));
		assertEquals("http://news.app.example/special/mwc2016",
				OnScreen.started(main, SimpleWebViewActivity.class).getStringExtra("URL"));
		// For row 25 the click goes to its image_layout, not the whole row, and that starts
		// VideoActivity with the video address in videoPath.
		NewsScreens.row(tech, find(tech, b -> b.id == 25)).findViewById(R.id.image_layout).performClick();
		assertEquals("http://video.backend.example/drone_show.mp4",
				OnScreen.started(main, VideoActivity.class).getStringExtra("videoPath"));
	}

	/** An info ad (ad type 3): a news item of the 科技 channel shown as an ad row. */
	private static final String INFO_AD = "{\"id\":31,\"type\":9,\"showtype\":6,\"ad\":{\"type\":3,\"data\":"
			+ "[{\"id\":32,\"title\":\"资讯广告：科技频道\",\"showtype\":1,\"placeid\":1300}]}}";

	@Test
	public void anInfoAdRowOpensItsChannel() throws Exception {
		ListView tech = channel(2);
		DiscoverPlusAdapter feed = NewsScreens.rows(tech);
		// Inserting at index 0 lets clickRow(tech, 0) reach the ad without scrolling, and
		// notifyDataSetChanged makes the list show the new item.
		feed.getDataSet().add(0, bean(INFO_AD));
		feed.notifyDataSetChanged();
		NewsScreens.clickRow(tech, 0);
		// The placeid 1300 in INFO_AD's data must reach the started MainActivity; the default of
		// -1 makes a missing extra fail the assertion.
		assertEquals(1300, OnScreen.started(main, MainActivity.class).getIntExtra(JumpUtils.EXTRA_PLACEID, -1));
	}

	@Test
	public void anAdRowThatShowedAnInfoAdShowsItsSdkAdAgain() throws Exception {
		// The same SDK ad bean as row 27 of the feed: ad type 1, adid news_feed_express.
		NewsPlusBean sdk = bean("{\"id\":27,\"type\":9,\"showtype\":6,\"ad\":{\"type\":1,\"data\":"
				+ "[{\"adtype\":1,\"adid\":\"news_feed_express\",\"adsource\":3,\"index\":0}]}}");
		CreatorDiscoverAdStyle ads = new CreatorDiscoverAdStyle();
		// A null convert view makes the creator build a new row, which is kept and passed back in
		// as the convert view below.
		View row = ads.createView(main, ImageLoader.getInstance(), sdk, null, null);
		idleUntil(() -> OnScreen.find(row, "广告：news_feed_express") != null);
		// Binding the same view to the info ad must replace the SDK ad's texts completely, leaving
		// only the info ad title.
		ads.createView(main, ImageLoader.getInstance(), bean(INFO_AD), row, null);
		assertEquals("[资讯广告：科技频道]", OnScreen.texts(row).toString());
		// Binding the SDK bean again to the recycled view must bring its ad back, so the test
		// waits for it as it did the first time.
		ads.createView(main, ImageLoader.getInstance(), sdk, row, null);
		idleUntil(() -> OnScreen.find(row, "广告：news_feed_express") != null);
	}

	@Test
	public void rowsBoundAgainOrBuiltAnewShowTheirOwnItem() throws Exception {
		// One view is bound in turn to a video item (type 3), a type 6 item and a plain type 1
		// item, and only the final state is checked.
		CreatorDiscoverLargeStyle large = new CreatorDiscoverLargeStyle(true);
		View row = large.createView(main, ImageLoader.getInstance(), bean("{\"id\":25,\"type\":3,\"showtype\":2,"
				+ "\"videourl\":\"http://video.backend.example/drone_show.mp4\",\"imgs\":[\"v.png\"]}"), null, null);
		large.createView(main, ImageLoader.getInstance(), bean("{\"id\":26,\"type\":6,\"showtype\":2,\"imgs\":[\"p.png\"]}"), row, null);
		large.createView(main, ImageLoader.getInstance(), bean("{\"id\":1,\"type\":1,\"showtype\":2,\"imgs\":[\"n.png\"]}"), row, null);
		// After the last binding, to type 1, the image area must not be clickable and
		// no_interest_right must be hidden, so nothing is left over from the video binding.
		assertFalse(row.findViewById(R.id.image_layout).isClickable());
		assertEquals(View.GONE, row.findViewById(R.id.no_interest_right).getVisibility());

		CreatorDiscoverHorizonListStyle horizon = new CreatorDiscoverHorizonListStyle();
		NewsPlusBean cards = bean("{\"id\":40,\"type\":1,\"showtype\":13}");
		// The first view is thrown away, and the second fresh build checks that every new view
		// gets its layout manager and adapter, not only the first one.
		horizon.createView(main, ImageLoader.getInstance(), cards, null, null);
		RecyclerView second = horizon.createView(main, ImageLoader.getInstance(), cards, null, null)
				.findViewById(R.id.recyclerview_horizontal);
		assertNotNull(second.getLayoutManager());
		assertNotNull(second.getAdapter());
	}

	/**
	 * Builds a bean through initDataFromJson; malformed JSON makes the JSONObject constructor
	 * throw, which fails the calling test.
	 */
	private static NewsPlusBean bean(String json) throws Exception {
		NewsPlusBean bean = new NewsPlusBean();
		bean.initDataFromJson(new JSONObject(json));
		return bean;
	}

	/** The feed of tab i of the channel bar. */
	private ListView channel(int i) {
		// The channel bar id comes from the toutiaonews R class, not the discover one.
		ViewGroup bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		// Tabs appear later, so the wait matters: getChildAt returns null for an index that does
		// not exist yet.
		idleUntil(() -> bar.getChildCount() > i);
		bar.getChildAt(i).performClick();
		return NewsScreens.shownFeed(main);
	}

	/** The index of the first row that matches, scrolling on to the next pages until it has come. */
	private static int find(ListView list, Predicate<NewsPlusBean> matches) {
		DiscoverPlusAdapter feed = NewsScreens.rows(list);
		// A one-element array lets the lambda write its result, because a lambda can only capture
		// effectively final locals.
		int[] at = {-1};
		idleUntil(() -> {
			// Each poll rescans from 0 and stops at the first match. For example, if the match
			// will sit at 7 but only 5 rows have loaded, the pass leaves -1 and scrolls, and a
			// later pass finds 7.
			for (int i = 0; i < feed.getCount() && at[0] < 0; i++) {
				at[0] = matches.test(feed.getItem(i)) ? i : -1;
			}
			if (at[0] < 0) {
				// Scrolling to the end asks for more rows, and this repeats on every poll for as
				// long as idleUntil keeps evaluating the condition.
				NewsScreens.scrollToEnd(list);
			}
			return at[0] >= 0;
		});
		return at[0];
	}

	/** Waits for the ad row id to show its ad (title) and the divider its listener shows once the ad has loaded. */
	private static void showsAd(ListView list, int id, String title) {
		// Both must hold in the same poll: the title is found and tv_ad_divide is visible.
		View row = NewsScreens.row(list, find(list, b -> b.id == id));
		idleUntil(() -> OnScreen.find(row, title) != null
				&& row.findViewById(R.id.tv_ad_divide).getVisibility() == View.VISIBLE);
	}
}
