/*
 * Checks the city news channel, the page whose NewsFragment has PLACEID 8000. It shows news for a
 * city located from a shadowed last-known position and geocoder, or for the city picked in
 * SwitchCityActivity when no fix exists. A city query must also narrow the server's answer. setUp
 * clears the static city fields and swaps in a random cuid so each test starts like a new install,
 * and tearDown puts the cuid back and clears the fields again. Helpers find the channel's ListView
 * among the main activity's fragments, tap the second channel tab and collect NewsPlusBean titles
 * from its adapter.
 */
package com.solrovia.account.location;

import static com.solrovia.TestUtil.await;
import static com.solrovia.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.solrovia.TestUtil;
import com.solrovia.account.MeTab;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.ui.LoadingView;
import com.solrovia.commonlib.utils.Constants;
import com.solrovia.commonlib.utils.SystemVal;
import com.solrovia.discover.NewsScreens;
import com.solrovia.discover.activity.SwitchCityActivity;
import com.solrovia.discover.bean.NewsPlusBean;
import com.solrovia.discover.business.DiscoverBusiness;
import com.solrovia.discover.business.WeatherNotifyBusiness;
import com.solrovia.discover.fragment.NewsFragment;
import com.solrovia.discover.requestor.DiscoverRequestor;
import com.solrovia.discover.util.WeatherCityUtils;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.toutiaonews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** N5: the city channel follows the located city, or the city the user picks when location fails. */
@RunWith(RobolectricTestRunner.class)
public class LocalChannelTest {

	/**
	 * Marks the city channel's fragment by its PLACEID argument, and is also sent as placeid in
	 * the third test's request URL.
	 */
	private static final int CITY_PLACEID = 8000;

	private Application app;
	/**
	 * The cuid found before the test, restored in tearDown because SystemVal.cuid is static and
	 * shared by all tests.
	 */
	private String cuid;

	@Before
	public void setUp() {
		NewsScreens.reset();
		app = RuntimeEnvironment.getApplication();
		// The city fields are static, so they are cleared to keep neither a located nor a chosen
		// city from an earlier test.
		Constants.CITY_NAME = null;
		Constants.CHOOSECITY = null;
		WeatherNotifyBusiness.CITY_NAME = null;
		cuid = SystemVal.cuid;
		SystemVal.cuid = UUID.randomUUID().toString(); // a fresh install: no feed given to it yet
		// City pages of earlier tests' screens would answer these events too.
		TestUtil.dropListeners(SystemEventConst.SWITCH_CITY, SystemEventConst.LOCATION_FAIL);
	}

	@After
	public void tearDown() {
		MeTab.closeAll();
		SystemVal.cuid = cuid;
		Constants.CITY_NAME = null;
		Constants.CHOOSECITY = null;
		WeatherNotifyBusiness.CITY_NAME = null;
	}

	private MainActivity start() {
		return MeTab.show(MainActivity.class, new Intent(app, MainActivity.class)).get();
	}

	/** The city channel's page. */
	private static ListView cityList(MainActivity main) {
		// A matching fragment counts only once it has a view, since before that there is no list
		// to read.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NewsFragment && f.getArguments().getInt(NewsFragment.PLACEID) == CITY_PLACEID
					&& f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.news_list_view);
			}
		}
		// Null while the page is not built yet; cityTitles and the waits in the tests treat this
		// as "not ready".
		return null;
	}

	private static void showCityChannel(MainActivity main) {
		ViewGroup channels = (ViewGroup) main.findViewById(R.id.channel_bar);
		// Waits until the bar holds at least two tabs, because child 1 is the tab taken as the
		// city channel.
		idleUntil(() -> channels.getChildCount() > 1);
		channels.getChildAt(1).performClick();
	}

	/** The titles of the news rows the city channel holds. */
	private static List<String> cityTitles(MainActivity main) {
		List<String> titles = new ArrayList<String>();
		ListView list = cityList(main);
		// A missing list or adapter yields an empty title list, so idleUntil keeps polling instead
		// of failing.
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Only NewsPlusBean items give titles; any other adapter item is skipped.
			if (adapter.getItem(i) instanceof NewsPlusBean) {
				titles.add(((NewsPlusBean) adapter.getItem(i)).title);
			}
		}
		return titles;
	}

	@Test
	public void theLocatedCityFillsTheCityChannelAndTheWeatherNotice() {
		// A network fix plus a geocoder answer naming 深圳市 in 广东省. The expected notice title "深圳 阴"
		// carries the city without the 市 of the geocoded locality.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setLocality("深圳市");
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

		MainActivity main = start();
		showCityChannel(main);
		idleUntil(() -> cityTitles(main).equals(Collections.singletonList("深圳新增三条公交线路")));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted before its title is read from the android.title
		// extra.
		idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("深圳 阴", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
	}

	@Test
	public void withNoFixTheUserPicksTheCity() {
		MainActivity main = start();
		showCityChannel(main);
		// Waits for the page's first footer to show the location-error text and for
		// WeatherCityUtils.read() to return entries, so the picker has cities to list when it
		// opens.
		idleUntil(() -> cityList(main) != null && !shadowOf(cityList(main)).getFooterViews().isEmpty()
				&& app.getString(R.string.lists_location_error).equals(((TextView) shadowOf(cityList(main))
						.getFooterViews().get(0).findViewById(R.id.lists_loading_text)).getText().toString())
				&& !WeatherCityUtils.read().isEmpty());
		View error = shadowOf(cityList(main)).getFooterViews().get(0);
		// The error footer is a LoadingView, and a click on it opens the city picker.
		assertTrue(error instanceof LoadingView);
		error.performClick();
		SwitchCityActivity picker = MeTab.follow(main, SwitchCityActivity.class);

		ListView cities = (ListView) picker.findViewById(R.id.city_list);
		// Item 1 of the picker's adapter is expected to be 上海, the city chosen next.
		assertEquals("上海", cities.getAdapter().getItem(1));
		// Clicks position 1 with id 1, and the picker finishes at once.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertTrue(picker.isFinishing());
		idleUntil(() -> cityTitles(main).equals(Collections.singletonList("上海外滩景观灯光升级完成")));
	}

	@Test
	public void onceTheCityIsKnownThePullDownBringsItsNewsThoughTheCityLessPageHadThem() {
		// The channel's news request with the city placeid, sent to the test backend's host.
		String url = "http://content.backend.example/service?act=2103&placeid=" + CITY_PLACEID;
		// Without a city parameter the server returns all four rows of the channel.
		TestUtil.Outcome all = await(l -> DiscoverBusiness.getDiscoverData(app, url, CITY_PLACEID, null, -1,
				"no_account", l));
		assertEquals(4, ((DiscoverRequestor) all.requestor).getdiscoverPlusBean().mNewsBean.size());
		// The same URL with the city added, URL-encoded as UTF-8, narrows the answer to the one 深圳
		// row.
		TestUtil.Outcome city = await(l -> DiscoverBusiness.getDiscoverData(app,
				url + "&city=" + URLEncoder.encode("深圳", StandardCharsets.UTF_8), CITY_PLACEID, null, 1, "no_account", l));
		List<NewsPlusBean> rows = ((DiscoverRequestor) city.requestor).getdiscoverPlusBean().mNewsBean;
		assertEquals(1, rows.size());
		assertEquals("深圳新增三条公交线路", rows.get(0).title);
	}
}
