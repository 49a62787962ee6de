// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): which
// providers LocationClient asks (GPS only when opened; network first or GPS first), whether it
// looks up the address, and the repeat interval (under 1000 ms: one fix per start).
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	int priority = NetWorkFirst;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: the stand-in reports coordinates as Android's fix gives them (WGS-84). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
