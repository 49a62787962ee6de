/*
 * Feeds push messages to PushAgent.deliverMessage and checks both outcomes. With a screen open the
 * message shows as a dialog whose positive button opens an article or web page. With none it posts
 * a notification, sends a launcher badge count and opens the page when tapped. setUp resets state
 * that would otherwise carry over between tests: the open screens in ActivityCollector and the
 * time of the last push dialog. deliver builds the message payload, badges reads back the badge
 * broadcasts, and tapLatest fires the newest notification's intent.
 */
package com.solrovia.mobonews.umengpush;

import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrovia.account.MeTab;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.base.ActivityCollector;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** S3: a push message becomes a dialog (a screen is open) or a notification with a badge. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private static final String TITLE = "春运返程高峰来临 多地铁路加开夜间列车";
	/**
	 * Address of article 1's detail (act 2101, articleid 1), matching the articleId that deliver
	 * sends by default.
	 */
	private static final String DETAIL = "http://content.backend.example/service?act=2101&articleid=1";

	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Cleared so the tests that expect no screen start with none recorded.
		ActivityCollector.activities.clear(); // screens left open by earlier tests
		// mMessageTime is a private static field, so it is reset by reflection, with setLong on a
		// null target. Otherwise a dialog from an earlier test could fall inside the ten-minute
		// window checked below and keep this test's dialog from showing.
		Field lastDialog = PushMessageParseUtil.class.getDeclaredField("mMessageTime"); // a dialog of an earlier test
		lastDialog.setAccessible(true);
		lastDialog.setLong(null, 0);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
	}

	private void deliver(int type, int openType, String detailUrl) throws Exception {
		deliver(type, openType, detailUrl, "1");
	}

	private void deliver(int type, int openType, String detailUrl, String articleId) throws Exception {
		// The payload goes as a JSON string in custom; type, openType, articleId and detailUrl
		// choose what the message opens.
		UMessage message = new UMessage();
		message.custom = new JSONObject().put("title", "头条推送").put("text", TITLE).put("ticker", TITLE)
				.put("type", type).put("openType", openType).put("articleId", articleId).put("detailUrl", detailUrl)
				.put("message", "推送页面").toString();
		PushAgent.getInstance(app).deliverMessage(message);
		// Idling runs what deliverMessage posted to the main thread, so the dialog or notification
		// exists when deliver returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The badge counts sent to the launcher, in order. */
	private String badges() {
		// Counts are joined with no separator, so a 1 followed by a 0 reads "10". A badge
		// broadcast without badge_count adds -1.
		StringBuilder counts = new StringBuilder();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
				counts.append(i.getIntExtra("badge_count", -1));
			}
		}
		return counts.toString();
	}

	/** Taps the latest notification and returns the screen it starts. */
	private Intent tapLatest() throws Exception {
		// Drains activities started earlier so the intent returned at the end is the one the tap
		// started.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// only what the tap starts
		}
		// The notification manager keeps no order: the latest is the one posted last.
		Notification latest = null;
		for (Notification n : notifications.getAllNotifications()) {
			// With equal when values, the notification iterated last is kept.
			if (latest == null || n.when >= latest.when) {
				latest = n;
			}
		}
		// send fires the notification's PendingIntent; idling then lets the started activity be
		// recorded.
		latest.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void withAScreenOpenTheDialogOpensTheArticle() throws Exception {
		MainActivity main = MeTab.show(MainActivity.class, new Intent(app, MainActivity.class)).get();
		deliver(1, 1, DETAIL);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(TITLE, ((TextView) dialog.findViewById(R.id.news_content)).getText().toString());
		// While the dialog shows, no notification titled 头条推送 is posted.
		assertTrue(notifications.getAllNotifications().stream()
				.noneMatch(n -> "头条推送".equals(n.extras.getString(Notification.EXTRA_TITLE))));

		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		// The article opens by action string, with the message's articleId as the articleid extra.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("com.solrovia.toutiaonews.NewsDetailPlusActivity", detail.getAction());
		assertEquals("1", detail.getStringExtra("articleid"));

		deliver(1, 1, DETAIL); // another within ten minutes: no second dialog
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aWebPageDialogOpensThePageThoughItHasNoArticleId() throws Exception {
		MainActivity main = MeTab.show(MainActivity.class, new Intent(app, MainActivity.class)).get();
		// type 3 with an empty articleId still leads to SimpleWebViewActivity on the detailUrl.
		deliver(3, 1, "http://www.portal.example/activity/2.html", "");
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals("com.solrovia.toutiaonews.SimpleWebViewActivity", page.getAction());
		assertEquals("http://www.portal.example/activity/2.html", page.getStringExtra("URL"));
	}

	@Test
	public void withNoScreenATappedNotificationOpensTheArticleAndClearsTheBadge() throws Exception {
		// With no screen open, one message gives exactly one notification and one badge broadcast
		// of 1.
		deliver(1, 1, DETAIL);
		List<Notification> shown = notifications.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("1", badges());

		Intent started = tapLatest();
		assertTrue(badges().matches("10+")); // cleared (by each message parsed in this JVM)
		assertEquals(NewsDetailPlusActivity.class.getName(), started.getComponent().getClassName());
		// The tapped intent is built into the real activity, which then loads article 1 and shows
		// the pushed title.
		NewsDetailPlusActivity detail = MeTab.show(NewsDetailPlusActivity.class, started).get();
		idleUntil(() -> TITLE.equals(((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString()));
	}

	@Test
	public void aTappedNotificationOpensAWebPageInsideOrOutsideByItsOpenType() throws Exception {
		// openType 1 opens the page inside the app; openType 0 below wraps an ACTION_VIEW of the
		// page in a chooser instead.
		deliver(3, 1, "http://www.portal.example/activity/2.html");
		Intent inside = tapLatest();
		assertEquals("com.solrovia.account.activity.SimpleWebViewActivity", inside.getComponent().getClassName());
		assertEquals("http://www.portal.example/activity/2.html", inside.getStringExtra("URL"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a message of another second
		deliver(3, 0, "http://www.portal.example/activity/3.html");
		Intent outside = tapLatest();
		assertEquals(Intent.ACTION_CHOOSER, outside.getAction());
		Intent view = outside.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://www.portal.example/activity/3.html", view.getDataString());
	}
}
