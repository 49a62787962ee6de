/*
 * Robolectric tests of an account's home page. The first follows account "1" through
 * SubscriptionBusiness and opens its page from the header of its row in the subscribe tab. It
 * checks the page's header and articles, switches push on and off, and unfollows; once the page is
 * destroyed, the account must be gone from the tab's feed. The second shows that an account not
 * yet followed refuses push until followed, and that following reveals push_anim_view. The third
 * opens the page with no account and sends it a status event.
 */
package com.solrovia.discover.activity;

import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.row;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.FreshSubscriber;
import com.solrovia.discover.R;
import com.solrovia.discover.bean.SubscriptionBean;
import com.solrovia.discover.business.SubscriptionBusiness;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionHomePageActivityTest {

	@Rule
	public final FreshSubscriber subscriber = new FreshSubscriber("b3");

	@Test
	public void theHomePageListsArticlesSwitchesPushAndUnfollows() {
		// The follow request must report ok before the tab opens, so the tab has this account to
		// list.
		assertTrue(await(l -> SubscriptionBusiness.postOrCancelSubscript(CommonLib.mCtx, "1", 1, l)).ok);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		PreferenceUtil.putBoolean(main, "isFirstRequestSubscription", false);
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_subscribe).performClick();
		ListView feed = (ListView) main.findViewById(R.id.subscription_article_listview);
		// The list is laid out again on each poll, so rows added since the last poll become child
		// views whose texts can be read.
		idleUntil(() -> {
			layOut(feed);
			return texts(feed).contains("科技前沿");
		});
		// The click goes to the account header inside the row, which requests the account's home
		// page.
		row(feed, "科技前沿").findViewById(R.id.sub_user_header).performClick();

		ActivityController<SubscriptionHomePageActivity> home = Robolectric.buildActivity(
				SubscriptionHomePageActivity.class, started(main, SubscriptionHomePageActivity.class)).setup();
		ListView articles = (ListView) home.get().findViewById(R.id.subscription_news_listView);
		idleUntil(() -> {
			layOut(articles);
			return texts(articles).contains("可穿戴设备的新玩法");
		});
		List<String> shown = texts(articles);
		assertTrue(shown.toString(), shown.contains("科技前沿") && shown.contains("每天带你了解最新科技动态。")
				&& shown.contains("手机摄影的五个小技巧"));
		TextView follow = (TextView) home.get().findViewById(R.id.subscribe_btn);
		assertEquals("已订阅", follow.getText().toString());

		// Push is switched only once a push token is stored; without one the switch only refuses,
		// as the second test shows.
		idleUntil(() -> !PreferenceUtil.getString(main, "UMENG_PUSH_TOKEN", "").isEmpty());
		// Two clicks turn push on and then off, each confirmed by its own toast.
		home.get().findViewById(R.id.push_switch).performClick();
		idleUntil(() -> "已开启推送".equals(ShadowToast.getTextOfLatestToast()));
		home.get().findViewById(R.id.push_switch).performClick();
		idleUntil(() -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));

		// Unfollowing turns the button back. After the page is destroyed, the tab's feed in the
		// still-open main activity must drop the account.
		follow.performClick();
		idleUntil(() -> "订阅".equals(follow.getText().toString()));
		home.pause().stop().destroy();
		idleUntil(() -> {
			layOut(feed);
			return !texts(feed).contains("科技前沿");
		});
	}

	@Test
	public void aNewAccountCanBeFollowedButPushNeedsAToken() {
		// Account 2 has not been followed; the page reads it from the "subscriptionBean" extra.
		SubscriptionBean bean = new SubscriptionBean();
		bean.id = 2;
		bean.subName = "财经观察";
		Intent intent = new Intent(CommonLib.mCtx, SubscriptionHomePageActivity.class).putExtra("subscriptionBean", bean);
		SubscriptionHomePageActivity home = Robolectric.buildActivity(SubscriptionHomePageActivity.class, intent)
				.setup().get();
		TextView follow = (TextView) home.findViewById(R.id.subscribe_btn);
		assertEquals("订阅", follow.getText().toString());
		// The push animation view stays hidden until the account is followed, and is checked again
		// as visible after following.
		assertEquals(View.GONE, home.findViewById(R.id.push_anim_view).getVisibility());

		home.findViewById(R.id.push_switch).performClick();
		// No push token is stored in this test, so the switch shows only the refusal toast.
		idleUntil(() -> "推送未开启，暂不能设置".equals(ShadowToast.getTextOfLatestToast()));

		follow.performClick();
		idleUntil(() -> "已订阅".equals(follow.getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.push_anim_view).getVisibility());
	}

	@Test
	public void aPageOpenedWithoutAnAccountOpensAndCloses() {
		// The page is built with no extra at all, and must still go through setup and then through
		// pause, stop and destroy.
		ActivityController<SubscriptionHomePageActivity> home = Robolectric.buildActivity(
				SubscriptionHomePageActivity.class, new Intent(CommonLib.mCtx, SubscriptionHomePageActivity.class)).setup();
		// A status change for account 2 reaches the page, but its button must still show the
		// unfollowed text.
		SystemEvent.fireEvent(SystemEventConst.SUBSCRIPTION_STATUS_CHANGE,
				new Intent().putExtra("status", 1).putExtra("subscriptionId", 2));
		assertEquals("订阅", ((TextView) home.get().findViewById(R.id.subscribe_btn)).getText().toString());
		home.pause().stop().destroy();
	}
}
