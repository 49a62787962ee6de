/*
 * Tests the apps wall under Robolectric, with the backend started and night mode off before each
 * test. It covers the wall shown from the 应用 channel tab, with its cards and a download that
 * starts from an app's button. It also covers the no-data text and its retry, a card with no name
 * and no apps dropped by RecommendAdapter, and a card ad built by CardBusiness. Lists are laid out
 * before their texts are read, because rows only exist after layout.
 */
package com.solrovia.discover.wallapps;

import static com.solrovia.OnScreen.find;
import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.backend.Backend;
import com.solrovia.cardsmodule.adapter.RecommendAdapter;
import com.solrovia.cardsmodule.bean.CardsBean;
import com.solrovia.cardsmodule.bean.SoftBean;
import com.solrovia.cardsmodule.business.CardBusiness;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.discover.R;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.monetize.data.AdBean;
import com.solrovia.monetize.utils.AdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class WallAppsFragmentTest {

	@Before
	public void setUp() {
		Backend.start();
		NightModeBusiness.setNightMode(false);
	}

	@Test
	public void theAppsChannelShowsTheCardsAndADownloadStarts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		// The 应用 tab appears only after the channel bar has loaded.
		idleUntil(() -> find(bar, "应用") != null);
		find(bar, "应用").performClick();
		View[] wall = new View[1];
		// Fragments are searched on every poll because the wall fragment and its view appear only
		// some time after the tab click.
		idleUntil(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof WallAppsFragment && f.getView() != null) {
					wall[0] = f.getView();
				}
			}
			// The wall counts as loaded once 象棋大师 can be read after layout.
			return wall[0] != null && layOutAndRead(wall[0]).contains("象棋大师");
		});
		List<String> shown = texts(wall[0]);
		assertTrue(shown.toString(), shown.containsAll(List.of("装机必备", "热门游戏", "天气通", "随手记账", "读书会")));
		assertEquals(View.GONE, wall[0].findViewById(R.id.loadingview).getVisibility());

		View app = find(wall[0], "随手记账");
		// Climbs from the name text to the first ancestor that contains card_app_download, which
		// is that app's item.
		while (app.findViewById(R.id.card_app_download) == null) {
			app = (View) app.getParent();
		}
		app.findViewById(R.id.card_app_download).performClick();
		assertEquals("开始下载：随手记账", ShadowToast.getTextOfLatestToast()); // listed when done (DownloadActivityTest)
	}

	@Test
	public void aWallWithNoCardsSaysSoAndOffersRetry() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		WallAppsFragment wall = new WallAppsFragment();
		Bundle args = new Bundle();
		// For this placeid the wall must end with the 暂无数据 text.
		args.putString("URL", "http://content.backend.example/service?act=2105&placeid=1999");
		wall.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();

		View loading = wall.getView().findViewById(R.id.loadingview);
		idleUntil(() -> texts(loading).contains("暂无数据"));
		// Tapping retry shows 正在加载… at once, and 暂无数据 comes back once the second load also finds
		// nothing.
		loading.findViewById(R.id.retry_button).performClick();
		assertTrue(texts(loading).toString(), texts(loading).contains("正在加载…"));
		idleUntil(() -> texts(loading).contains("暂无数据"));
	}

	@Test
	public void aCardWithNoNameAndNoAppsLeavesTheWall() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		StickyListHeadersListView list = new StickyListHeadersListView(host);
		host.setContentView(list);
		CardsBean shown = new CardsBean();
		shown.name = "装机必备";
		shown.showType = 3;
		shown.softList.add(new SoftBean());
		shown.softList.get(0).name = "天气通";
		// List.of alone is unmodifiable, so the cards are copied into an ArrayList; the second
		// card has no name and no apps.
		List<CardsBean> cards = new ArrayList<>(List.of(shown, new CardsBean()));
		RecommendAdapter adapter = new RecommendAdapter(host, list, cards);
		list.setAdapter(adapter);
		// Only the named card with its app remains, and the adapter's count drops to 1.
		idleUntil(() -> layOutAndRead(list).contains("天气通") && adapter.getCount() == 1);
	}

	@Test
	public void aCardAdBeanGetsItsAdAndADivider() {
		AdBean bean = new AdBean();
		// The source and show type choose the card ad; the ad id must then appear in the ad's
		// title.
		bean.adsource = AdUtils.AD_SOURCE_INMOBI;
		bean.adShowType = AdUtils.AD_POS_TYPE_CARD_AD;
		bean.adid = "1471550843414";
		ViewGroup ad = (ViewGroup) CardBusiness.createAdView(Robolectric.setupActivity(FragmentActivity.class), bean);
		idleUntil(() -> texts(ad).contains("InMobi 广告位 1471550843414"));
		// The view holds exactly two children: the ad and its divider.
		assertEquals(2, ad.getChildCount());
	}

	private static List<String> layOutAndRead(View view) {
		// Rows inside lists are created only by layout, so layOut runs before texts.
		layOut(view);
		return texts(view);
	}
}
