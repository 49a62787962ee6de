/*
 * Obtains a device location through the Baidu LocationClient and hands the result to a single
 * caller-supplied callback. A caller passes an OnReportLocationListener to requestLoc, which
 * stores it, applies the options from getOption and starts the client. The inner listener then
 * receives the result. On a GPS or network fix it copies the coordinates and address parts into
 * static fields of Constants and reports province and city; any other result is reported as a
 * failure. In every case it then calls stop, which unregisters the listener and drops the client.
 */
package com.solrovia.account.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrovia.commonlib.utils.Constants;

public class LocationBusiness {
	private BDLocationListener myListener;
	private LocationClient mLocClient;
	private OnReportLocationListener mOnReportLocationListener;

	public LocationBusiness(Context context) {
		mLocClient = new LocationClient(context);
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
	}

	/**
	 * 获取默认的定位参数设置
	 */
	public LocationClientOption getOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		// Asks for repeated fixes at a 1000 ms interval, but the call to stop in the callback ends
		// the session after the first result.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setPriority(LocationClientOption.NetWorkFirst);

		return option;
	}

	/**
	 * 请求定位
	 */
	public void requestLoc(OnReportLocationListener mOnReportLocationListener) {
		this.mOnReportLocationListener = mOnReportLocationListener;
		mLocClient.setLocOption(getOption());
		mLocClient.start();
	}

	public void stop() {
		if (mLocClient != null) {
			if (myListener != null)
				mLocClient.unRegisterLocationListener(myListener);

			mLocClient.stop();

			mLocClient = null;
		}
	}

	/**
	 * 定位结果回调，定位成功时保存位置信息并上报，之后停止定位
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				int type = location.getLocType();

				if (type == BDLocation.TypeGpsLocation
						|| type == BDLocation.TypeNetWorkLocation) {
					// The Constants fields are updated only when a callback has been registered
					// through requestLoc.
					if (mOnReportLocationListener != null) {
						Constants.LONGTITUDE = String.valueOf(location
								.getLongitude());
						Constants.LATITUDE = String.valueOf(location
								.getLatitude());
						Constants.PROVINCE = location.getProvince();
						Constants.CITY = location.getCity();
						Constants.DISTRICT = location.getDistrict();
						Constants.ADDRESS = location.getAddrStr();
						Constants.POI = location.getDistrict();

						mOnReportLocationListener.onReport(
								location.getProvince(), location.getCity());
					}
				} else {
					if (mOnReportLocationListener != null) {
						mOnReportLocationListener.onFailure();
					}
				}
			} else {
				if (mOnReportLocationListener != null) {
					mOnReportLocationListener.onFailure();
				}
			}
			// Runs after every result, successful or not, so each request ends after its first
			// result.
			stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
