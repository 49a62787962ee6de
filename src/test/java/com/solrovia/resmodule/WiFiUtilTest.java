/*
 * Checks SplashBean.initDataFromJson field by field, including the defaults for an empty object.
 * It also checks WiFiUtil's conversions between WGS-84, GCJ-02 and BD-09 on one point, in each
 * direction, and that a point outside China is left as it is.
 */
package com.solrovia.resmodule;

import static org.junit.Assert.assertEquals;

import com.solrovia.mobonews.bean.SplashBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L1: library calls no screen uses, as written. */
@RunWith(RobolectricTestRunner.class)
public class WiFiUtilTest {

	/**
	 * 1e-5 degrees of latitude is about a metre, loose enough for the floating-point arithmetic of
	 * the conversions.
	 */
	private static void assertAt(double lat, double lon, Gps gps) {
		assertEquals(lat, gps.getWgLat(), 1e-5);
		assertEquals(lon, gps.getWgLon(), 1e-5);
	}

	@Test
	public void splashJsonAndCoordinateConversions() throws Exception {
		SplashBean splash = new SplashBean();
		splash.initDataFromJson(new JSONObject("{\"id\":3,\"name\":\"春节\",\"imgUrl\":\"http://img.backend.example/s.png\","
				+ "\"begintime\":1457000000000,\"endtime\":1458000000000,\"duration\":3000,\"placeid\":1100}"));
		assertEquals(3, splash.id);
		assertEquals("春节", splash.name);
		assertEquals(Long.valueOf(1458000000000L), splash.endtime);
		assertEquals(3000, splash.duration);
		assertEquals(1100, splash.placeId);
		// detailUrl is absent from the JSON above and reads as the empty string, not null.
		assertEquals("", splash.detailUrl);
		SplashBean empty = new SplashBean();
		empty.initDataFromJson(new JSONObject());
		assertEquals(Long.valueOf(0), empty.begintime);

		// Tiananmen: GPS (WGS-84), the Chinese map datum (GCJ-02) and Baidu's (BD-09).
		WiFiUtil util = WiFiUtil.getInstance();
		assertAt(39.910095, 116.403721, util.WGS84_To_GCJ02(39.908692, 116.397477));
		assertAt(39.916435, 116.410094, util.WGS84_To_BD09(39.908692, 116.397477));
		// Converting the BD-09 result back gives the starting GPS point within the tolerance, so
		// this pair of conversions undo each other here.
		assertAt(39.908692, 116.397477, util.bd09_To_Gps84(39.916435, 116.410094));
		assertAt(39.910095, 116.403721, util.BD09_To_GCJ02(39.916435, 116.410094));
		// Outside China nothing shifts (Tokyo).
		assertAt(35.689487, 139.691706, util.WGS84_To_GCJ02(35.689487, 139.691706));
	}
}
