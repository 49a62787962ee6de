/*
 * Tests the news detail screen. It opens an article from the feed and checks its text, image and
 * tags, and checks comments: listed first when sent logged in, even after a failed load, and
 * refused when blank or logged out. It also switches a vote and compares the server's counts,
 * sends a report, and opens an article from a link. NewsScreens.reset runs before each test so the
 * feed starts from the server menu, and server state is read back through the same requestor the
 * screen uses.
 */
package com.solrovia.discover.activity;

import static com.solrovia.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.account.business.AccountBusiness;
import com.solrovia.backend.TestUsers;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.ui.justifytext.JustifyTextView;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.CommentAdapter;
import com.solrovia.discover.bean.NewsDetailBean;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.requestor.NewsDetailRequestor;
import com.solrovia.discover.util.NewsDetailJumpUtil;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailPlusActivityTest {

	@Before
	public void setUp() {
		NewsScreens.reset();
	}

	/** The detail of the first news of the first channel, opened from the feed and loaded. */
	private static NewsDetailPlusActivity openFirstNews() {
		MainActivity main = NewsScreens.startMain();
		// Data index 1 is the row opened; the checks below expect the article it leads to.
		NewsScreens.clickRow(NewsScreens.shownFeed(main), 1);
		NewsDetailPlusActivity detail = NewsScreens.follow(main, NewsDetailPlusActivity.class);
		TextView title = detail.findViewById(R.id.tv_detail_title);
		// The detail counts as loaded once its title has any text.
		TestUtil.idleUntil(() -> title.getText().length() > 0);
		return detail;
	}

	@Test
	public void theArticleShowsAndAWrittenCommentIsListedFirst() {
		NewsDetailPlusActivity detail = openFirstNews();
		TextView title = detail.findViewById(R.id.tv_detail_title);
		assertEquals("春运返程高峰来临 多地铁路加开夜间列车", title.getText().toString());
		LinearLayout content = detail.findViewById(R.id.ll_detail_content);
		// The body is built as child views: a paragraph, an image and a third child.
		assertEquals(3, content.getChildCount());
		JustifyTextView firstParagraph = (JustifyTextView) content.getChildAt(0);
		assertTrue(firstParagraph.getText().toString().startsWith("记者从铁路部门获悉"));
		assertTrue(content.getChildAt(1) instanceof ImageView);
		assertNotNull(NewsScreens.text(detail.findViewById(R.id.ll_detail_tags), "铁路"));

		CommentAdapter comments = NewsScreens.rows((ListView) detail.findViewById(R.id.lv_detail));
		// Waits for the server's comments first, so the new one has to come out ahead of them.
		TestUtil.idleUntil(() -> comments.getCount() > 0);
		assertTrue(await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, "demo", "123456", l)).ok);
		detail.findViewById(R.id.tv_comment_write).performClick();
		((EditText) detail.findViewById(R.id.et_comment)).setText("详情页里写的一条评论");
		detail.findViewById(R.id.btn_comment_send).performClick();
		TestUtil.idleUntil(() -> comments.getCount() > 0
				&& "详情页里写的一条评论".equals(comments.getItem(0).comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rly_comment_edit).getVisibility());
	}

	@Test
	public void aCommentNeedsTextAndALogin() {
		// Opened straight from an article id and detail url, without the feed.
		Intent intent = new Intent(CommonLib.mCtx, NewsDetailPlusActivity.class);
		intent.putExtra("articleid", "3");
		intent.putExtra("detailurl", "http://content.backend.example/service?act=2101&articleid=3");
		NewsDetailPlusActivity detail = Robolectric.buildActivity(NewsDetailPlusActivity.class, intent)
				.setup().get();
		EditText input = detail.findViewById(R.id.et_comment);
		detail.findViewById(R.id.tv_comment_write).performClick();
		input.setText("   ");
		detail.findViewById(R.id.btn_comment_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		input.setText("没登录时写的评论");
		detail.findViewById(R.id.btn_comment_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// A refused comment keeps the typed text and leaves the send button enabled.
		assertEquals("没登录时写的评论", input.getText().toString());
		assertTrue(detail.findViewById(R.id.btn_comment_send).isEnabled());
	}

	@Test
	public void aCommentSentAfterAFailedLoadIsListed() throws Exception {
		Intent intent = new Intent(CommonLib.mCtx, NewsDetailPlusActivity.class);
		intent.putExtra("articleid", "3");
		intent.putExtra("detailurl", "http://content.backend.example/service?act=2101&articleid=3");
		// Saved for the restore below; the detail request goes through the proxy this property
		// names.
		String port = System.getProperty("http.proxyPort");
		NewsDetailPlusActivity detail;
		// Binding port 0 takes a free port, which closes at the end of the block, so a proxy there
		// refuses connections.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			detail = Robolectric.buildActivity(NewsDetailPlusActivity.class, intent).setup().get();
			TestUtil.idleUntil(() -> NewsScreens.text(detail.getWindow().getDecorView(), "文章加载失败") != null);
		} finally {
			// Restored once the failure shows, so the login and comment below reach the backend.
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, "demo", "123456", l)).ok);
		detail.findViewById(R.id.tv_comment_write).performClick();
		((EditText) detail.findViewById(R.id.et_comment)).setText("加载失败后写的评论");
		detail.findViewById(R.id.btn_comment_send).performClick();
		CommentAdapter comments = NewsScreens.rows((ListView) detail.findViewById(R.id.lv_detail));
		TestUtil.idleUntil(() -> comments.getCount() > 0 && "加载失败后写的评论".equals(comments.getItem(0).comment));
	}

	@Test
	public void aVoteSwitchedFromUpToDownMovesOnTheServerAsOnScreen() {
		String voter = TestUsers.create("voter");
		assertTrue(await(l -> AccountBusiness.getInstance().login(CommonLib.mCtx, voter, TestUsers.PASSWORD, l)).ok);
		NewsDetailPlusActivity detail = openFirstNews();
		// The shown counts are "up down": "12 3" gives up 12 and down 3.
		String[] before = counts(detail).split(" ");
		int up = Integer.parseInt(before[0]);
		int down = Integer.parseInt(before[1]);
		detail.findViewById(R.id.rly_detail_up).performClick();
		// With those numbers the server should come to "13 3" after the up vote.
		TestUtil.idleUntil(() -> serverCounts().equals((up + 1) + " " + down));
		detail.findViewById(R.id.rly_detail_down).performClick();
		// Switching to down changes the screen at once, "12 4", without waiting for the server.
		assertEquals(up + " " + (down + 1), counts(detail));
		// The server must then come to the same counts as the screen.
		TestUtil.idleUntil(() -> serverCounts().equals(counts(detail)));
	}

	/** The up and down counts the screen shows. */
	private static String counts(NewsDetailPlusActivity detail) {
		return ((TextView) detail.findViewById(R.id.tv_detail_up_num)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.tv_detail_down_num)).getText();
	}

	/** The first news's up and down counts as the server gives them now. */
	private static String serverCounts() {
		NewsPlusBean news = new NewsPlusBean();
		news.id = 1;
		// The id and detail url are all the requestor is given to fetch the article's counts.
		news.detailurl = "http://content.backend.example/service?act=2101&articleid=1";
		// await runs the request and hands back the requestor, which holds the parsed bean; the
		// device id goes with it.
		NewsDetailBean bean = ((NewsDetailRequestor) await(new NewsDetailRequestor(CommonLib.mCtx, news,
				SystemVal.cuid)::request).requestor).getNewsDetailBean();
		return bean.upCount + " " + bean.downCount;
	}

	@Test
	public void aReportWithAReasonIsSent() {
		NewsDetailPlusActivity detail = openFirstNews();
		detail.findViewById(R.id.tv_detail_report).performClick();
		ReportActivity report = NewsScreens.follow(detail, ReportActivity.class);
		// A reason is ticked and text added before submitting.
		report.findViewById(R.id.cb_ads).performClick();
		((EditText) report.findViewById(R.id.et_problem)).setText("标题与内容不符");
		report.findViewById(R.id.btn_submit).performClick();
		TestUtil.idleUntil(report::isFinishing);
		assertEquals("举报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleLinkWithMoreParametersOpensThatArticle() {
		// The link carries a further parameter after articleId, which must not stop id 3 from
		// being read.
		NewsDetailJumpUtil.parseJump("http://news.app.example/jump?act=2239&articleId=3&from=detail");
		Intent[] opened = new Intent[1];
		// The screen is started from the application context, so the application's shadow is
		// polled; the assignment inside the lambda keeps the intent.
		TestUtil.idleUntil(() -> (opened[0] = shadowOf((Application) CommonLib.mCtx).getNextStartedActivity()) != null);
		assertEquals(NewsDetailPlusActivity.class.getName(), opened[0].getComponent().getClassName());
		// The article id arrives inside the serialized bean extra.
		assertEquals(3, ((NewsPlusBean) opened[0].getSerializableExtra("extra_newsbean")).id);
	}
}
