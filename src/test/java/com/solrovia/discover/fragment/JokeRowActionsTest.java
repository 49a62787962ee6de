/*
 * Logs in the demo account, opens the fourth channel tab and works on joke 104's row. It checks
 * that two up taps count once, that collect and then uncollect show up in the collection screen,
 * and that the detail page refuses a second up. The count expected everywhere is computed once,
 * before the first tap. The collection helper opens a new collection activity for each check, so
 * each check reads a freshly loaded list.
 */
package com.solrovia.discover.fragment;

import static com.solrovia.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.AccountCollectionActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.adapter.CollectionAdapter;
import com.solrovia.discover.adapter.DiscoverPlusAdapter;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Up and collect on a joke row of the joke channel (joke 104, which no other test uses). */
@RunWith(RobolectricTestRunner.class)
public class JokeRowActionsTest {

	/**
	 * The search loop never scrolls, so this id must be among the rows the feed first loads.
	 */
	private static final int JOKE = 104;

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void upCountsOnceAndCollectThenUncollectChangesTheCollection() {
		// Logging in before startMain means the main screen is built with the account signed in;
		// await turns the listener callback into an Outcome whose ok flag is asserted.
		assertTrue(await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, "demo", "123456", l)).ok);
		MainActivity main = NewsScreens.startMain();
		ViewGroup bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		TestUtil.idleUntil(() -> bar.getChildCount() > 3);
		bar.getChildAt(3).performClick();
		ListView list = NewsScreens.shownFeed(main);
		DiscoverPlusAdapter feed = NewsScreens.rows(list);
		int index = 0;
		while (feed.getItem(index).id != JOKE) {
			index++;
		}
		View row = NewsScreens.row(list, index);
		TextView ups = row.findViewById(R.id.joke_up_num);
		// The expected count is read before any tap: a shown 12, for example, gives "13".
		String once = String.valueOf(Integer.parseInt(ups.getText().toString()) + 1);
		row.findViewById(R.id.joke_up_img).performClick();
		// The second tap must leave the count at once plus one, not two more than before.
		row.findViewById(R.id.joke_up_img).performClick();
		assertEquals(once, ups.getText().toString());

		View collect = row.findViewById(R.id.joke_collect);
		collect.performClick();
		// The test waits for collect to become clickable again before it reads the collection, and
		// it waits again after the second tap.
		TestUtil.idleUntil(collect::isClickable);
		assertTrue(collection().contains(JOKE));
		collect.performClick();
		TestUtil.idleUntil(collect::isClickable);
		assertFalse(collection().contains(JOKE));

		// The reply button opens the detail page, whose up count must match the raised count.
		row.findViewById(R.id.joke_reply).performClick();
		NewsDetailPlusActivity detail = NewsScreens.follow(main, NewsDetailPlusActivity.class);
		TextView detailUps = detail.findViewById(R.id.tv_detail_up_num);
		TestUtil.idleUntil(() -> once.contentEquals(detailUps.getText()));
		detail.findViewById(R.id.rly_detail_up).performClick();
		// Idling the main looper lets the click's toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您已经操作过了", ShadowToast.getTextOfLatestToast());
		// The refused up leaves the count where it was.
		assertEquals(once, detailUps.getText().toString());
	}

	/** The article ids the collection screen lists, once it has loaded. */
	private static List<Integer> collection() {
		// A new activity on every call, finished at the end so that repeated calls do not pile up
		// screens.
		AccountCollectionActivity screen = Robolectric.setupActivity(AccountCollectionActivity.class);
		// The list counts as loaded once the 正在加载 text is gone.
		TestUtil.idleUntil(() -> NewsScreens.text(screen.getWindow().getDecorView(), "正在加载") == null);
		ListView list = screen.findViewById(com.solrovia.account.R.id.collection_listView);
		CollectionAdapter adapter = NewsScreens.rows(list);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(adapter.getItem(i).id);
		}
		screen.finish();
		return ids;
	}
}
