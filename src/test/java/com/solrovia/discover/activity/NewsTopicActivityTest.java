/*
 * Robolectric tests of the topic page. They cover opening it from the feed's first row, the order
 * of its news, what a module's news row opens, and how the adapter reacts to removeNew and to a
 * new topic via setData. They also cover the refresh header after a failed load, and what stays
 * registered once the page is left. openTopic builds the page from the intent the feed click
 * requested and waits until rows show. list reaches the plain ListView inside the
 * PullDownListView, which every test reads rows from.
 */
package com.solrovia.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.TestUtil;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.ui.PullDownListView;
import com.solrovia.commonlib.utils.LightSensorManager;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.R;
import com.solrovia.discover.adapter.NewsTopicAdapter;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.bean.NewsTopicBean;
import com.solrovia.mobonews.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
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
		// The adapter is set only when data arrives, so it is checked for null before its count is
		// read.
		TestUtil.idleUntil(() -> list.getAdapter() != null && NewsScreens.rows(list).getCount() > 0);
		assertNotNull(NewsScreens.text(topic.getWindow().getDecorView(), "春运专题：平安回家路"));
		NewsTopicAdapter rows = NewsScreens.rows(list);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(rows.getItem(i).id);
		}
		// Ids of all modules' news in adapter order; position 2 holds id 7, which the click below
		// opens.
		assertEquals("[1, 3, 7, 9, 10]", ids.toString());
		assertNotNull(NewsScreens.text(NewsScreens.row(list, 2), "各地交通"));

		// The click goes to the row's news_item_layout view, not through the ListView's item
		// click.
		NewsScreens.row(list, 2).findViewById(R.id.news_item_layout).performClick();
		Intent opened = shadowOf(topic).getNextStartedActivity();
		assertEquals(NewsDetailPlusActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(7, ((NewsPlusBean) opened.getSerializableExtra("extra_newsbean")).id);
	}

	@Test
	public void aNewsMarkedNotInterestingMovesTheNextModuleUp() {
		ListView list = list(openTopic().get());
		NewsTopicAdapter rows = NewsScreens.rows(list);
		// Dropping item 0 shifts every row up by one, so the heading that was in row 2 must now
		// show in row 1.
		rows.removeNew(rows.getItem(0));
		assertNotNull(NewsScreens.text(NewsScreens.row(list, 1), "各地交通"));
	}

	@Test
	public void aTopicOfNineModulesGetsTabsForTheFirstEight() throws Exception {
		NewsTopicActivity topic = openTopic().get();
		NewsTopicAdapter rows = NewsScreens.rows(list(topic));
		JSONArray modules = new JSONArray();
		// Nine modules, titled 模块1 to 模块9, each with one news whose id runs from 101 to 109 and
		// whose showtype is 1.
		for (int i = 1; i <= 9; i++) {
			modules.put(new JSONObject().put("title", "模块" + i).put("list", new JSONArray()
					.put(new JSONObject().put("id", 100 + i).put("title", "新闻" + i).put("showtype", 1))));
		}
		NewsTopicBean nine = new NewsTopicBean();
		nine.initDataFromJson(new JSONObject().put("title", "九个模块").put("modules", modules));
		// setData swaps in the nine-module topic and initData rebuilds the page from it. The
		// eighth tab gets its title, and all nine news still count as rows.
		rows.setData(nine);
		rows.initData();
		TestUtil.idleUntil(() -> "模块8".contentEquals(((TextView) topic.findViewById(R.id.tv_module8)).getText()));
		assertEquals(9, rows.getCount());
	}

	@Test
	public void aFailedPullDownEndsItsRefresh() {
		// Opening the page with id 999 makes the load end in the failure text that the wait below
		// looks for.
		NewsPlusBean gone = new NewsPlusBean();
		gone.id = 999;
		NewsTopicActivity topic = Robolectric.buildActivity(NewsTopicActivity.class,
				new Intent(CommonLib.mCtx, NewsTopicActivity.class).putExtra("extra_newsbean", gone)).setup().get();
		TestUtil.idleUntil(() -> NewsScreens.text(topic.findViewById(R.id.loadingview), "网络连接失败") != null);
		PullDownListView pull = topic.findViewById(R.id.pulllistview);
		// A drag pulls the header. It goes down at y 10, moves to y 50, 250, 450 and 650, each
		// timed at t plus y, and is released at y 650 after 700 ms.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 650; y += 200) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
		View spinner = pull.findViewById(R.id.lists_header_progress);
		// The spinner must show right after release and then go GONE once the failing refresh
		// ends; if it stayed, the wait would time out.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		TestUtil.idleUntil(() -> spinner.getVisibility() == View.GONE);
	}

	@Test
	public void aTopicLeftWithinASecondKeepsNoSensorNorListeners() {
		// A light sensor is added and automatic night mode turned on, so the page has a sensor it
		// could listen on.
		ShadowSensorManager sensors = shadowOf((SensorManager) CommonLib.mCtx.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		PreferenceUtil.putBoolean(CommonLib.mCtx, "IS_AUTO_NIGHTMODE", true);
		LightSensorManager.getInstance().setButtonNight(true);
		ActivityController<NewsTopicActivity> topic = openTopic();
		View row = NewsScreens.row(list(topic.get()), 0);
		// The tag on the first child of the row's news_item_layout is used as the row's holder,
		// which must listen for JOKE_UP_CLICK while the page is alive.
		Object holder = ((ViewGroup) row.findViewById(R.id.news_item_layout)).getChildAt(0).getTag();
		assertTrue(TestUtil.listens(SystemEventConst.JOKE_UP_CLICK, holder));
		topic.pause();
		// After pause, the main looper's clock is moved on two seconds before checking that the
		// light sensor listener is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(sensors.hasListener(LightSensorManager.getInstance()));
		topic.stop().destroy();
		assertFalse(TestUtil.listens(SystemEventConst.NIGHT_MODE, topic.get()));
		assertFalse(TestUtil.listens(SystemEventConst.SHARE_DIALOG, topic.get()));
		// Destroying the page must also unregister the holders of its rows, not only the activity.
		assertFalse(TestUtil.listens(SystemEventConst.JOKE_UP_CLICK, holder)); // nor its rows
		// LightSensorManager is a singleton, so its switch flag is set back to keep later tests
		// from starting with it changed.
		LightSensorManager.getInstance().setIsNightModeSwitch(false);
	}

	/** The topic of the feed's first row, opened from the feed, once its rows show. */
	private static ActivityController<NewsTopicActivity> openTopic() {
		MainActivity main = NewsScreens.startMain();
		NewsScreens.clickRow(NewsScreens.shownFeed(main), 0);
		// The activity is built from the intent the click requested, not followed, so callers get
		// the controller and can drive pause, stop and destroy.
		ActivityController<NewsTopicActivity> topic = Robolectric.buildActivity(NewsTopicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = list(topic.get());
		TestUtil.idleUntil(() -> list.getAdapter() != null && NewsScreens.rows(list).getCount() > 0);
		return topic;
	}

	/**
	 * Rows and clicks go to the inner ListView held in the PullDownListView's mListView field.
	 */
	private static ListView list(NewsTopicActivity topic) {
		return ((PullDownListView) topic.findViewById(R.id.pulllistview)).mListView;
	}
}
