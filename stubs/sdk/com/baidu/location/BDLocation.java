// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): the fix and its
// address as LocationClient found them; getLocType() tells a fix (GPS or network) from none.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	/** No fix could be had. */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude;
	double longitude;
	String province;
	String city;
	String district;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
