/*
 * Checks that DiscoverBaseRequestor reports each failure kind through its failure callback as a
 * code and a message. The three kinds are an error reply from the server, a reply that is not
 * protocol data, and a network failure forced by a proxy port nobody listens on.
 */
package com.solrovia.commonlib.requestor;

import static org.junit.Assert.assertEquals;

import com.solrovia.TestUtil;
import com.solrovia.backend.Backend;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.resmodule.CommonConfigURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class RequestorTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	private static String run(String url) {
		// Awaits the request's callback; the outcome's text is the code followed by the message.
		return TestUtil.await(new DiscoverBaseRequestor(CommonLib.mCtx, url)::request).toString();
	}

	@Test
	public void failuresReachOnFailed() throws Exception {
		// Asks for menu 999, which the backend answers with code 1.
		assertEquals("1 栏目不存在", run(CommonConfigURL.getGetMenusUrl("999", null)));
		// an image is no protocol reply
		assertEquals(AbstractRequestor.ERROR_PARSE + " 数据异常", run("http://img.backend.example/menu_tech.png"));

		String port = System.getProperty("http.proxyPort");
		// The socket is closed at once, so its port is free and refuses connections.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			assertEquals(AbstractRequestor.ERROR_NETWORK + " 网络不给力，请稍后再试", run(CommonConfigURL.getDiscoverTabUrl()));
		} finally {
			// Restores the proxy port so later tests reach the backend.
			System.setProperty("http.proxyPort", port);
		}
	}
}
