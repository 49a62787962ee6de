package com.solrovia.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.ui.PullDownListView;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsTopicAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTopicActivityTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void theTopicRowOpensItsModulesWhoseNewsOpen() {
		MainActivity main = NewsScreens.startMain();
		NewsScreens.clickRow(NewsScreens.shownFeed(main), 0);
		NewsTopicActivity topic = NewsScreens.follow(main, NewsTopicActivity.class);
		ListView list = ((PullDownListView) topic.findViewById(R.id.pulllistview)).mListView;
		TestUtil.idleUntil(() -> list.getAdapter() != null && NewsScreens.rows(list).getCount() > 0);
		assertNotNull(NewsScreens.text(topic.getWindow().getDecorView(), "春运专题：平安回家路"));
		NewsTopicAdapter rows = NewsScreens.rows(list);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(rows.getItem(i).id);
		}
		assertEquals("[1, 3, 7, 9, 10]", ids.toString());
		assertNotNull(NewsScreens.text(NewsScreens.row(list, 2), "各地交通"));

		NewsScreens.row(list, 2).findViewById(R.id.news_item_layout).performClick();
		Intent opened = shadowOf(topic).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, ((NewsPlusBean) opened.getSerializableExtra("extra_newsbean")).id);
	}
}
