/*
 * Tests offline reading. The Me tab's offline row opens the download screen, where a download
 * count and the tech channel are picked. The download writes files that the offline list and
 * channel screens then read, and an article opened from there is marked as offline. Other tests
 * check that a missing pick and a failing channel both leave the screen open, and that destroyed
 * offline screens drop their listeners. Offline files and the channel table outlast a test, so
 * both are cleared around the tests.
 */
package com.solrovia.discover.activity;

import static com.solrovia.OnScreen.clickRow;
import static com.solrovia.OnScreen.find;
import static com.solrovia.OnScreen.layOut;
import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import android.os.Environment;

import com.solrovia.account.discover.business.DiscoverTab;
import com.solrovia.account.discover.business.DiscoverTabBusiness;
import com.solrovia.account.discover.provider.DiscoverDatabaseHelper;
import com.solrovia.TestUtil;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.R;
import com.solrovia.mobo.sdk.data.SystemConst;
import com.solrovia.mobonews.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisconnectCacheActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// The offline screens read their files only from mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NightModeBusiness.setNightMode(false);
		// Cleared before as well as after, in case an earlier run left files.
		clearOffline();
	}

	/** The offline store lives in files that outlast a test: nothing is kept before or after. */
	@After
	public void clearOffline() {
		// Only the files directly in each folder are deleted; a missing folder makes listFiles
		// return null, which the loop skips.
		for (String dir : new String[]{SystemConst.DISCONNECT_TAB_DIR, SystemConst.DISCONNECT_DETAIL_DIR}) {
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/** The Me tab's offline row, tapped once the channels are in: the intent it starts. */
	private static Intent offlineRow(MainActivity main) {
		View bar = main.findViewById(com.solrovia.toutiaonews.R.id.channel_bar);
		// Waits until the channel bar shows the tech channel, so the channels the offline screen
		// lists are in place.
		idleUntil(() -> find(bar, "科技") != null);
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_me).performClick();
		main.findViewById(R.id.email_layout).performClick();
		// The offline row starts an implicit intent, found by its action prefix; which screen it
		// names depends on whether anything is downloaded, as the end of the first test shows.
		return started(main, i -> i.getAction() != null && i.getAction().startsWith("com.solrovia.toutiaonews."));
	}

	@Test
	public void aDownloadedChannelIsReadOffline() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent toCache = offlineRow(main);
		// Nothing is downloaded yet, so the row leads to the download screen.
		assertTrue(toCache.getAction().endsWith(".DisconnectCacheActivity"));
		DisconnectCacheActivity cache = Robolectric.buildActivity(DisconnectCacheActivity.class, toCache).setup().get();
		cache.findViewById(R.id.download_num_rec).performClick();
		DownloadNumSettingActivity count = Robolectric.buildActivity(DownloadNumSettingActivity.class,
				started(cache, DownloadNumSettingActivity.class)).setup().get();
		((View) find(count.getWindow().getDecorView(), "20 篇").getParent()).performClick();
		// Picking a count closes the count screen, and the download screen then shows the pick.
		assertTrue(count.isFinishing() && find(cache.findViewById(R.id.download_num_rec), "20 篇") != null);
		clickRow((ListView) cache.findViewById(R.id.disconnect_tab_list), "科技");
		cache.findViewById(R.id.download_start_btn).performClick();
		// A finished download closes the screen and shows a toast starting with "离线下载完成".
		idleUntil(cache::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("离线下载完成"));

		ReadDisconnectNewsActivity offline = Robolectric.buildActivity(ReadDisconnectNewsActivity.class,
				started(cache, ReadDisconnectNewsActivity.class)).setup().get();
		clickRow((ListView) offline.findViewById(R.id.read_disconnect_listview), "科技");
		// The channel screen is started by action, matched exactly.
		Intent toChannel = started(offline, i -> "com.solrovia.toutiaonews.DisconnectNewsDetailActivity".equals(i.getAction()));
		DisconnectNewsDetailActivity channel = Robolectric.buildActivity(DisconnectNewsDetailActivity.class, toChannel)
				.setup().get();
		ListView articles = (ListView) channel.findViewById(R.id.collection_listView);
		// Laid out first so the rows exist before their texts are read.
		layOut(articles);
		List<String> shown = texts(articles);
		assertTrue(shown.toString(), shown.contains("新一代手机芯片发布 性能提升四成") && shown.contains("可穿戴设备的新玩法"));

		clickRow(articles, "智能家居市场持续升温");
		Intent toArticle = started(channel, NewsDetailPlusActivity.class);
		// The extra tells the article screen it was opened from offline.
		assertTrue(toArticle.getBooleanExtra("fromdisconnect", false));
		NewsDetailPlusActivity article = Robolectric.buildActivity(NewsDetailPlusActivity.class, toArticle).setup().get();
		idleUntil(() -> texts(article.getWindow().getDecorView()).contains("智能家居市场持续升温"));

		// Back on the Me tab, the offline row now opens the offline list.
		main.findViewById(R.id.email_layout).performClick();
		assertTrue(started(main, i -> i.getAction() != null).getAction().endsWith(".ReadDisconnectNewsActivity"));
	}

	@Test
	public void aChannelMustBePickedAndOneThatFailsSavesNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent toCache = offlineRow(main);
		// A channel the test expects the backend to give no content for, so its download fails.
		DiscoverTab gone = new DiscoverTab();
		gone.id = 99;
		gone.name = "停刊";
		gone.type = DiscoverTab.TYPE_NEWS;
		gone.url = "http://content.backend.example/service?act=2103&placeid=1999";
		gone.placeid = 1999;
		gone.flag = "1";
		// Added after the offline row was tapped but before the download screen is built, so that
		// screen lists it.
		DiscoverTabBusiness.updateOrInsert(main, gone);
		try {
			DisconnectCacheActivity cache = Robolectric.buildActivity(DisconnectCacheActivity.class, toCache).setup().get();
			// No channel picked: only a toast, no download.
			cache.findViewById(R.id.download_start_btn).performClick();
			idleUntil(() -> "请选择要下载的频道".equals(ShadowToast.getTextOfLatestToast()));

			clickRow((ListView) cache.findViewById(R.id.disconnect_tab_list), "停刊");
			cache.findViewById(R.id.download_start_btn).performClick();
			idleUntil(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
			// A failed download keeps the screen open with the start button enabled for another
			// try.
			assertFalse(cache.isFinishing());
			assertTrue(cache.findViewById(R.id.download_start_btn).isEnabled());
		} finally {
			// The channel store outlasts a test.
			DiscoverDatabaseHelper.getInstance(main).getWritableDatabase()
					.delete(DiscoverTabBusiness.TABLE, "_ID=?", new String[]{"99"});
		}
	}

	@Test
	public void closedOfflineScreensNoLongerListen() {
		// Built without an intent, since the list screen needs no extras here.
		ReadDisconnectNewsActivity list = Robolectric.buildActivity(ReadDisconnectNewsActivity.class)
				.setup().pause().stop().destroy().get();
		DisconnectNewsDetailActivity channel = Robolectric.buildActivity(DisconnectNewsDetailActivity.class,
				new Intent().putExtra("tabtype", "科技")).setup().pause().stop().destroy().get();
		for (SystemEventConst event : SystemEventConst.values()) {
			// A listener left on either screen fails, named by its event.
			assertFalse(event.name(), TestUtil.listens(event, list) || TestUtil.listens(event, channel));
		}
	}
}
