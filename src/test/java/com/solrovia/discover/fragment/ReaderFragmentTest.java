/*
 * Checks the reader tab's web page under Robolectric. The tab's web container holds the engine
 * WebView as its first child, which engine unwraps so the tests can call its WebViewClient and
 * JavaScript interface by hand. The tests cover the first load and loading view, links handed to
 * other screens, a chapter order opening the recharge screen, the error text and retry, the
 * results of MainCommonInterImpl's hook, and the tab dropping every SystemEventConst listener when
 * its activity is destroyed. setUp starts the backend and turns night mode off before every test.
 */
package com.solrovia.discover.fragment;

import static com.solrovia.OnScreen.started;
import static com.solrovia.OnScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.changdu.d.a_2;
import com.solrovia.TestUtil;
import com.solrovia.account.activity.PayActivity;
import com.solrovia.account.activity.PersonPropertyActivity;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.discover.R;
import com.solrovia.discover.activity.ReadDetailActivity;
import com.solrovia.mobonews.main.MainActivity;
import com.solrovia.mobonews.main.MainCommonInterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReaderFragmentTest {

	/**
	 * The page the tab must load first and load again on retry.
	 */
	private static final String INDEX = "http://www.reader.example/simple/index.aspx?mt=4&isSDK=1";

	@Before
	public void setUp() {
		Backend.start();
		// Night mode is global, so it is switched off before each test to avoid carrying over an
		// earlier setting.
		NightModeBusiness.setNightMode(false);
	}

	/** The Reader tab's page, and the engine inside its X5 view. */
	private static View readerTab(MainActivity main) {
		main.findViewById(com.solrovia.toutiaonews.R.id.tab_reader).performClick();
		// After the click the tab's fragment is found by its tag, tab2.
		return main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
	}

	private static WebView engine(View x5) {
		// The cast fails if the container's first child is not a WebView.
		return (WebView) ((ViewGroup) x5).getChildAt(0);
	}

	@Test
	public void theReaderLoadsItsStoreAndItsLinksOpenPurseBooksAndRecharge() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View page = readerTab(main);
		WebView web = engine(page.findViewById(R.id.myweb));
		ShadowWebView shadow = shadowOf(web);
		assertEquals(INDEX, shadow.getLastLoadedUrl());
		// The interface must already be registered under JS_INTERFACE_OBJECT when the first load
		// starts.
		assertNotNull(shadow.getJavascriptInterface(JavaScriptIFC.JS_INTERFACE_OBJECT));
		assertEquals(View.VISIBLE, page.findViewById(R.id.loadingview).getVisibility());
		// Robolectric's WebView does not call client callbacks by itself, so onPageFinished is
		// called here, and only then does the loading view hide.
		shadow.getWebViewClient().onPageFinished(web, INDEX);
		assertEquals(View.GONE, page.findViewById(R.id.loadingview).getVisibility());

		// A true result means the client handles the link itself; for the money page it starts
		// PersonPropertyActivity.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.reader.example/simple/money.aspx"));
		started(main, PersonPropertyActivity.class);
		String book = "http://www.reader.example/simple/book.aspx?id=7";
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, book));
		Intent open = started(main, ReadDetailActivity.class);
		// The reader is built from the intent that was started, and it must load the same book
		// address.
		ReadDetailActivity reader = Robolectric.buildActivity(ReadDetailActivity.class, open).setup().get();
		assertEquals(book, shadowOf(engine(reader.findViewById(R.id.webview))).getLastLoadedUrl());

		// The reader page orders a chapter: the recharge screen opens.
		((JavaScriptObject) shadow.getJavascriptInterface(JavaScriptIFC.JS_INTERFACE_OBJECT)).getChapterOrder("12", "3", "1", "0", "u1");
		// Calling getChapterOrder directly must start PayActivity from the main activity, whose
		// title reads 充值.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started(main, PayActivity.class)).setup().get();
		assertEquals("充值", ((TextView) pay.findViewById(R.id.titleTV)).getText().toString());
	}

	@Test
	public void aFailedLoadOffersRetryAndTheHookNeedsAScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View page = readerTab(main);
		WebView web = engine(page.findViewById(R.id.myweb));
		// -2 equals WebViewClient.ERROR_HOST_LOOKUP; the loading view must then show the network
		// error text.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", INDEX);
		View loading = page.findViewById(R.id.loadingview);
		assertTrue(texts(loading).toString(), texts(loading).contains("网络连接失败，请检查网络"));
		web.loadUrl("about:blank"); // the engine's page for the failed load
		loading.findViewById(R.id.retry_button).performClick();
		// Retry must load INDEX again, not the about:blank page the engine last loaded.
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, INDEX);
		assertEquals(View.GONE, loading.getVisibility());

		MainCommonInterImpl hook = new MainCommonInterImpl();
		// With a null argument, or with an argument whose b is the application context, the hook
		// returns -1.
		assertEquals(-1, hook.onCommonInterModelProc(10001, null));
		a_2 noScreen = new a_2();
		noScreen.b = CommonLib.mCtx;
		assertEquals(-1, hook.onCommonInterModelProc(10001, noScreen));
		a_2 fromScreen = new a_2();
		fromScreen.b = main;
		// Code 20002 with the activity in b returns -1001, and nextPay must find no PayActivity
		// among the started intents.
		assertEquals(-1001, hook.onCommonInterModelProc(20002, fromScreen));
		assertNull(nextPay(main));
	}

	private static Intent nextPay(Activity from) {
		Intent next;
		// getNextStartedActivity removes each intent it returns, so this loop consumes everything
		// up to the first pay intent, or everything if there is none.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(PayActivity.class.getName())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void aClosedReaderTabNoLongerListens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		readerTab(main.get());
		Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("tab2");
		// After pause, stop and destroy, every SystemEventConst is checked for the fragment, and a
		// listener left on any event fails with that event's name.
		main.pause().stop().destroy();
		for (SystemEventConst event : SystemEventConst.values()) {
			assertFalse(event.name(), TestUtil.listens(event, tab));
		}
	}
}
