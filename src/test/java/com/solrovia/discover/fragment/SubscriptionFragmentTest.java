/*
 * Tests the subscribe tab for a new subscriber set up by the FreshSubscriber rule. The first visit
 * starts the picker activity, which offers four accounts all ticked. Unticking one and subscribing
 * fills the tab's feed with the other accounts and their articles. Unticking all four turns the
 * button into 取消, which just closes the picker, and a later visit does not offer the picker again.
 * The last test checks that a destroyed tab leaves no event listener.
 */
package com.solrovia.discover.fragment;

import static com.solrovia.OnScreen.clickRow;
import static com.solrovia.OnScreen.find;
import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.FreshSubscriber;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.activity.SubscriptionWindowActivity;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.discover.requestor.RecommendSubscriptionRequestor;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

	@Rule
	public final FreshSubscriber subscriber = new FreshSubscriber("b1");

	@Test
	public void theFirstVisitOffersAccountsAndTheFeedShowsThePickedOnes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();

		// The first click on the tab starts the picker, and its intent is used to build the picker
		// activity.
		Intent pickerIntent = started(main, SubscriptionWindowActivity.class);
		SubscriptionWindowActivity picker = Robolectric.buildActivity(SubscriptionWindowActivity.class, pickerIntent)
				.setup().get();
		ListView offered = (ListView) picker.findViewById(R.id.subcribe_listview);
		// Four accounts are offered.
		assertEquals(4, offered.getAdapter().getCount());
		clickRow(offered, "财经观察"); // all start ticked: this one is unticked
		Button subscribe = (Button) picker.findViewById(R.id.subscribe_btn);
		// While at least one account stays ticked, the button reads 订阅.
		assertEquals("订阅", subscribe.getText().toString());
		subscribe.performClick();
		assertTrue(picker.isFinishing());

		ListView feed = (ListView) main.findViewById(R.id.subscription_article_listview);
		// A ListView makes its rows only during layout, so each poll lays the feed out before
		// reading its texts.
		idleUntil(() -> {
			layOut(feed);
			return texts(feed).contains("美食日记");
		});
		List<String> shown = texts(feed);
		assertTrue(shown.toString(), shown.contains("科技前沿") && shown.contains("旅行者"));
		// The unticked account must not appear in the feed.
		assertFalse(shown.toString(), shown.contains("财经观察"));
		// An article from a picked account shows in the feed, and tapping it opens
		// NewsDetailPlusActivity.
		assertTrue(shown.toString(), shown.contains("一碗好汤面的秘密"));

		find(feed, "一碗好汤面的秘密").performClick();
		started(main, NewsDetailPlusActivity.class);
	}

	@Test
	public void untickingEveryAccountJustClosesAndThePickerComesOnlyOnce() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();
		SubscriptionWindowActivity picker = Robolectric.buildActivity(SubscriptionWindowActivity.class,
				started(main, SubscriptionWindowActivity.class)).setup().get();
		ListView offered = (ListView) picker.findViewById(R.id.subcribe_listview);
		for (String name : new String[]{"科技前沿", "财经观察", "美食日记", "旅行者"}) {
			clickRow(offered, name);
		}
		Button button = (Button) picker.findViewById(R.id.subscribe_btn);
		// With all four unticked the button reads 取消, and it still closes the picker.
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertTrue(picker.isFinishing());

		// After cancelling, the recommendation request still returns four accounts in data.list.
		TestUtil.Outcome offer = await(l -> SubscriptionBusiness.getRecommendSubscription(main, null, l));
		assertEquals(4, ((RecommendSubscriptionRequestor) offer.requestor).getResultJson().optJSONObject("data")
				.optJSONArray("list").length());

		main.findViewById(com.solrovia.toutiaonews.R.id.tab_news).performClick();
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();
		// Idling the main looper runs anything the tab posts on reselection before the test checks
		// that nothing started.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).isSelected());
		// The picker must not start a second time.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aClosedSubscribeTabNoLongerListens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// This flag is set to false before the tab opens, in this test only.
		PreferenceUtil.putBoolean(main.get(), "isFirstRequestSubscription", false);
		main.get().findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();
		// The subscribe tab's fragment is found by its tag, tab1.
		Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("tab1");
		main.pause().stop().destroy();
		for (SystemEventConst event : SystemEventConst.values()) {
			assertFalse(event.name(), TestUtil.listens(event, tab));
		}
	}
}
