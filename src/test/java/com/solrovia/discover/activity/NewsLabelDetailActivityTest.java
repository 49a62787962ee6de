/*
 * Robolectric tests of the tag page. One test reaches the page from a tag on an article opened
 * from the feed, then checks which news it lists and what a row opens. The other starts the page
 * directly with a TagsBean, sends a night mode event and checks that rows are still reused. It
 * then checks that, once the page is destroyed, it is no longer a listener for any system event.
 * Both wait on idleUntil because the rows are filled after the page starts, not during setup.
 */
package com.solrovia.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsLabelAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.TagsBean;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsLabelDetailActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from what NewsScreens.reset leaves and not
		// from the screens of the test before it.
		NewsScreens.reset();
	}

	@Test
	public void aTagOfTheArticleListsTheNewsCarryingIt() {
		MainActivity main = NewsScreens.startMain();
		NewsScreens.clickRow(NewsScreens.shownFeed(main), 3);
		NewsDetailPlusActivity detail = NewsScreens.follow(main, NewsDetailPlusActivity.class);
		// The tag views fill in only after the article loads, so the lookup can return null until
		// then; clicking before that wait would fail.
		TestUtil.idleUntil(() -> NewsScreens.text(detail.findViewById(R.id.ll_detail_tags), "科技") != null);
		NewsScreens.text(detail.findViewById(R.id.ll_detail_tags), "科技").performClick();

		NewsLabelDetailActivity label = NewsScreens.follow(detail, NewsLabelDetailActivity.class);
		assertEquals("科技", ((TextView) label.findViewById(R.id.titleTV)).getText().toString());
		ListView list = label.findViewById(R.id.news_label_search_listView);
		NewsLabelAdapter rows = NewsScreens.rows(list);
		TestUtil.idleUntil(() -> rows.getCount() > 0);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(rows.getItem(i).id);
		}
		// These are the exact ids in adapter order, so position 1 holds id 11, which the click
		// below must open.
		assertEquals("[2, 11, 12, 14]", ids.toString());

		NewsScreens.clickRow(list, 1);
		// Robolectric records the requested intent instead of starting the activity, so the bean
		// the row passes can be read from its extra.
		Intent opened = shadowOf(label).getNextStartedActivity();
		assertEquals(11, ((NewsPlusBean) opened.getSerializableExtra("extra_newsbean")).id);
	}

	@Test
	public void afterANightModeSwitchRowsAreReusedAgainAndTheClosedPageListensNoLonger() {
		TagsBean tag = new TagsBean();
		tag.name = "科技";
		tag.value = "keji";
		tag.type = 1;
		// The page reads its tag from the "tagBean" extra; setup then drives create, start and
		// resume.
		Intent intent = new Intent(CommonLib.mCtx, NewsLabelDetailActivity.class).putExtra("tagBean", tag);
		ActivityController<NewsLabelDetailActivity> label = Robolectric.buildActivity(NewsLabelDetailActivity.class, intent).setup();
		ListView list = label.get().findViewById(R.id.news_label_search_listView);
		NewsLabelAdapter rows = NewsScreens.rows(list);
		TestUtil.idleUntil(() -> rows.getCount() > 0);

		NightModeBusiness.setNightMode(true);
		SystemEvent.fireEvent(SystemEventConst.NIGHT_MODE);
		NewsScreens.row(list, rows.getCount() - 1);
		View row = rows.getView(0, null, list);
		// Passing a row back as convertView must return that same view, so after the mode switch
		// getView reuses rows and does not inflate new ones.
		assertSame(row, rows.getView(0, row, list));

		label.pause().stop().destroy();
		// Every event constant is checked, not only NIGHT_MODE, so a registration left behind for
		// any event fails the test and names that event.
		for (SystemEventConst event : SystemEventConst.values()) {
			assertFalse(event.name(), TestUtil.listens(event, label.get()));
		}
	}
}
