/*
 * Robolectric tests of the search page. The first opens it from the channel search button and
 * searches one word, then checks a result list of one account followed by two news and what a news
 * row opens. It then checks that the word is kept in the history shown by the next search page.
 * The second checks that a destroyed search page no longer listens for night mode.
 */
package com.solrovia.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.SearchAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	@Test
	public void aWordFindsAccountsAndNewsAndStaysInTheHistory() {
		MainActivity main = NewsScreens.startMain();
		main.findViewById(com.solrovia.toutiaonews.R.id.channel_search).performClick();
		SearchActivity search = NewsScreens.follow(main, SearchActivity.class);
		EditText input = search.findViewById(R.id.search_input);
		input.setText("理财");
		// The search is started through the keyboard's search action on the input, not through a
		// button.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = search.findViewById(R.id.search_result_list);
		SearchAdapter rows = NewsScreens.rows(results);
		// The results arrive later. Three rows are expected: the account first, then news 17 and
		// 21.
		TestUtil.idleUntil(() -> rows.getCount() == 3);
		assertEquals("财经观察", ((SubscriptionBean) rows.getItem(0)).subName);
		assertEquals(17, ((NewsPlusBean) rows.getItem(1)).id);
		assertEquals(21, ((NewsPlusBean) rows.getItem(2)).id);
		// Row 2 is news 21, whose click must request the article detail page.
		NewsScreens.clickRow(results, 2);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), opened.getComponent().getClassName());
		// The first page is finished so that the next click opens a new one, which has to read the
		// word back from the history.
		search.finish();

		main.findViewById(com.solrovia.toutiaonews.R.id.channel_search).performClick();
		SearchActivity again = NewsScreens.follow(main, SearchActivity.class);
		ListView history = again.findViewById(R.id.history_search_list);
		// The word must be the first history entry, and clicking it runs the same search again
		// with the same three results.
		assertEquals("理财", history.getAdapter().getItem(0));
		NewsScreens.clickRow(history, 0);
		SearchAdapter rowsAgain = NewsScreens.rows((ListView) again.findViewById(R.id.search_result_list));
		TestUtil.idleUntil(() -> rowsAgain.getCount() == 3);
	}

	@Test
	public void aClosedSearchNoLongerListens() {
		MainActivity main = NewsScreens.startMain();
		main.findViewById(com.solrovia.toutiaonews.R.id.channel_search).performClick();
		// The intent the button requested is used to build the page, which runs through its whole
		// life up to destroy before the check.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().pause().stop().destroy().get();
		assertFalse(TestUtil.listens(SystemEventConst.NIGHT_MODE, search));
	}
}
