// Stand-in for the advertising-id holder the ad SDKs read (obfuscated com.d.a.a, here a_2): field a
// is the device's advertising id; the app fills it when the SDK could not get one.
package com.d.a;

public class a_2 {

	public static String a;
}
