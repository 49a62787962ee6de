package com.solrovia.commonlib.requestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrovia.TestUtil;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.resmodule.CommonConfigURL;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestorTest {

	/** Reads the channel menu: the smallest requestor on the app's base class. */
	static class MenuRequestor extends BaseRequestor {
		JSONArray menu;

		MenuRequestor(Context context, String url) {
			super(context, url);
			commonParamFlag = true;
			setRequestType(WebRequestTask.RequestType.GET);
		}

		@Override
		protected void parseData(JSONObject json) throws Exception {
			Object data = json.get("data");
			menu = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
		}

		@Override
		protected List<NameValuePair> getRequestParams() {
			return null;
		}

		@Override
		protected byte[] getRequestBody() {
			return null;
		}
	}

	@Before
	public void setUp() {
		Backend.start();
	}

	private static String run(MenuRequestor requestor) {
		return TestUtil.await(requestor::request).toString();
	}

	@Test
	public void roundTripReadsTheMenu() throws Exception {
		MenuRequestor requestor = new MenuRequestor(CommonLib.mCtx, CommonConfigURL.getDiscoverTabUrl());
		assertEquals("ok", run(requestor));
		assertTrue(requestor.menu.length() >= 5);
		assertEquals("推荐", requestor.menu.getJSONObject(0).getString("name"));
	}

	@Test
	public void failuresReachOnFailed() throws Exception {
		assertEquals("1 栏目不存在", run(new MenuRequestor(CommonLib.mCtx, CommonConfigURL.getGetMenusUrl("999", null))));
		// an image is no protocol reply
		assertEquals(AbstractRequestor.ERROR_PARSE + " 数据异常",
				run(new MenuRequestor(CommonLib.mCtx, "http://img.backend.example/menu_tech.png")));

		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			assertEquals(AbstractRequestor.ERROR_NETWORK + " 网络不给力，请稍后再试",
					run(new MenuRequestor(CommonLib.mCtx, CommonConfigURL.getDiscoverTabUrl())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
