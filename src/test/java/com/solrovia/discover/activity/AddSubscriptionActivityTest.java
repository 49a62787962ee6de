/*
 * Tests adding subscriptions: following from the offers list and from a search, both lists
 * agreeing, and the Subscribe feed showing only what stays followed. A second test checks that
 * search refuses a blank word and a word without a match, and that the server refuses an unknown
 * account. A third checks that a destroyed search screen no longer hears night mode. The
 * FreshSubscriber rule gives each test its own new device, so follows don't carry over between
 * tests.
 */
package com.solrovia.discover.activity;

import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.row;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.FreshSubscriber;
import com.solrovia.discover.R;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AddSubscriptionActivityTest {

	@Rule
	public final FreshSubscriber subscriber = new FreshSubscriber("b2");

	/** The follow button in the row of a list that shows the account's name. */
	private static TextView followButton(ListView list, String name) {
		// The follow button reads "已订阅" when followed and "订阅" when not, which the waits below
		// compare against.
		return (TextView) row(list, name).findViewById(R.id.subscription_operation);
	}

	@Test
	public void followFromTheOffersAndFromASearchThenTheFeedShowsThem() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PreferenceUtil.putBoolean(main, "isFirstRequestSubscription", false);
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();
		main.findViewById(R.id.subscription_add).performClick();
		// started gives the intent main started for that class, so the screen is built with its
		// real extras.
		ActivityController<AddSubscriptionActivity> add = Robolectric.buildActivity(AddSubscriptionActivity.class,
				started(main, AddSubscriptionActivity.class)).setup();
		ListView offers = (ListView) add.get().findViewById(R.id.add_subscription_listview);
		// Waits for the server's offers; four is the fewest this test accepts.
		idleUntil(() -> offers.getAdapter() != null && offers.getAdapter().getCount() >= 4);
		followButton(offers, "美食日记").performClick();
		// The button text changes only after the server answers, hence the wait.
		idleUntil(() -> "已订阅".equals(followButton(offers, "美食日记").getText().toString()));

		((EditText) add.get().findViewById(R.id.search_input)).setText("理财");
		add.get().findViewById(R.id.search_button).performClick();
		SearchForSubscriptionActivity search = Robolectric.buildActivity(SearchForSubscriptionActivity.class,
				started(add.get(), SearchForSubscriptionActivity.class)).setup().get();
		ListView found = (ListView) search.findViewById(R.id.search_result_list);
		followButton(found, "财经观察").performClick();
		idleUntil(() -> "已订阅".equals(followButton(found, "财经观察").getText().toString()));
		// The offers hear of it too; unfollowing there takes the other account back.
		assertEquals("已订阅", followButton(offers, "财经观察").getText().toString());
		// Unfollowing the first account leaves only the searched one followed.
		followButton(offers, "美食日记").performClick();
		idleUntil(() -> "订阅".equals(followButton(offers, "美食日记").getText().toString()));

		// The add screen runs down to destroy before the feed is read, and the feed is then
		// polled, since its update arrives later.
		add.pause().stop().destroy();
		ListView feed = (ListView) main.findViewById(R.id.subscription_article_listview);
		idleUntil(() -> {
			// Laid out on each round so texts sees what the list would show now.
			layOut(feed);
			return texts(feed).contains("财经观察");
		});
		// The unfollowed account must be gone from the feed.
		assertFalse(texts(feed).contains("美食日记"));
	}

	@Test
	public void searchNeedsAWordAMatchAndAKnownAccount() {
		AddSubscriptionActivity add = Robolectric.setupActivity(AddSubscriptionActivity.class);
		EditText input = (EditText) add.findViewById(R.id.search_input);
		input.setText("   ");
		add.findViewById(R.id.search_button).performClick();
		// Idling runs whatever the click posted before checking that no screen started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(add).getNextStartedActivity());

		input.setText("火星");
		add.findViewById(R.id.search_button).performClick();
		// A word without a match shows a toast instead of starting the search screen.
		idleUntil(() -> "没有找到相关公众号".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(add).getNextStartedActivity());

		// Asks the backend directly about account "99", which it doesn't know, and compares the
		// refusal's message.
		TestUtil.Outcome unknown = await(l -> SubscriptionBusiness.postOrCancelSubscript(add, "99", 1, l));
		assertFalse(unknown.ok);
		assertEquals("公众号不存在", unknown.message);
	}

	@Test
	public void aClosedSearchForAccountsNoLongerListens() {
		AddSubscriptionActivity add = Robolectric.setupActivity(AddSubscriptionActivity.class);
		((EditText) add.findViewById(R.id.search_input)).setText("理财");
		add.findViewById(R.id.search_button).performClick();
		SearchForSubscriptionActivity search = Robolectric.buildActivity(SearchForSubscriptionActivity.class,
				started(add, SearchForSubscriptionActivity.class)).setup().pause().stop().destroy().get();
		assertFalse(TestUtil.listens(SystemEventConst.NIGHT_MODE, search));
	}
}
