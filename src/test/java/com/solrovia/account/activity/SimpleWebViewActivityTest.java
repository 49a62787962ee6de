/*
 * Checks the in-app browser screen through Robolectric's WebView shadow. A link on the about
 * screen starts an intent that resolves to the browser. The page loads the linked address, with a
 * loading view that goes once the client reports the page finished. Web links stay inside the
 * page, while a phone link is handed to the system. With no address, the loading view keeps the
 * network error text. A page opened from a push appends the account to its address and starts the
 * main screen when finished. Screens here are built with Robolectric directly, not through MeTab.
 */
package com.solrovia.account.activity;

import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.my.branch.activity.MoreAboutWiFiActivity;
import com.solrovia.toutiaonews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// Each test starts with night mode off.
		NightModeBusiness.setNightMode(false);
	}

	private static WebView engine(SimpleWebViewActivity page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	@Test
	public void theAboutScreensLinkOpensThePageInTheInAppBrowser() {
		MoreAboutWiFiActivity about = Robolectric.setupActivity(MoreAboutWiFiActivity.class);
		about.findViewById(R.id.id_privacy_content).performClick();
		// The link is an implicit intent, picked out by its action from the intents the about
		// screen started.
		Intent link = started(about, i -> "com.solrovia.toutiaonews.WebViewActivity".equals(i.getAction()));
		// Resolving the intent checks that the manifest maps this action to the browser screen.
		ResolveInfo handler = about.getPackageManager().resolveActivity(link, 0);
		assertEquals(SimpleWebViewActivity.class.getName(), handler.activityInfo.name);

		// Built from the link intent itself, so the page receives its extras.
		SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, link).setup().get();
		WebView web = engine(page);
		assertEquals("https://www.portal.example/privacy_ttrb.html", shadowOf(web).getLastLoadedUrl());
		View loading = page.findViewById(R.id.loadingview);
		assertEquals(View.VISIBLE, loading.getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The shadow loads nothing, so the test calls the client itself to finish the page.
		client.onPageFinished(web, "https://www.portal.example/privacy_ttrb.html");
		assertEquals(View.GONE, loading.getVisibility());

		// false leaves the load to the web view. true means the client took the address over, here
		// by starting a VIEW intent with the phone URI.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.portal.example/terms.html"));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", started(page, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
	}

	@Test
	public void noAddressShowsTheErrorAndAPushPageReturnsToTheApp() {
		// Has an action and a package but no URL extra.
		Intent nothing = new Intent("com.solrovia.toutiaonews.SimpleWebViewActivity").setPackage(CommonLib.mCtx.getPackageName());
		SimpleWebViewActivity blank = Robolectric.buildActivity(SimpleWebViewActivity.class, nothing).setup().get();
		View loading = blank.findViewById(R.id.loadingview);
		assertTrue(texts(loading).contains("网络连接失败，请检查网络"));
		// Even after a finished load, the error text stays when no address was given.
		shadowOf(engine(blank)).getWebViewClient().onPageFinished(engine(blank), "about:blank");
		assertTrue(texts(loading).contains("网络连接失败，请检查网络"));

		Intent pushed = new Intent(nothing).putExtra("URL", "http://www.portal.example/news.html")
				.putExtra("account", "demo").putExtra("frompush", true);
		SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, pushed).setup().get();
		// The account extra is appended to the pushed address as a query parameter.
		assertEquals("http://www.portal.example/news.html?account=demo", shadowOf(engine(page)).getLastLoadedUrl());
		page.finish();
		// Finishing a page opened from a push must start the main screen.
		started(page, MainActivity.class);
	}
}
