// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): no Baidu
// service. start() takes Android's LocationManager last known fix from the providers the option
// allows (network, and GPS when opened) and, when the option asks for it, the address from
// Android's Geocoder (getGeocoder: a test sets its answers through Robolectric's ShadowGeocoder).
// The listeners get the result on the main thread; with no fix it has type TypeCriteriaException.
// With a scan span of 1000 ms or more it repeats until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static Geocoder sGeocoder;
	private static Context sGeocoderContext;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			final LocationClientOption option = mOption;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final BDLocation location = locate(option);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							deliver(location, option);
						}
					});
				}
			}, "LocationClient").start();
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The Geocoder every client asks for addresses (one per application). */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (sGeocoder == null || sGeocoderContext != app) {
			sGeocoder = new Geocoder(app, Locale.CHINA);
			sGeocoderContext = app;
		}
		return sGeocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mLocate.run();
		}
	}

	public void stop() {
		mStarted = false;
		mMainHandler.removeCallbacks(mLocate);
	}

	private void deliver(BDLocation location, LocationClientOption option) {
		if (!mStarted) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
		if (mStarted && option.scanSpan >= 1000) {
			mMainHandler.postDelayed(mLocate, option.scanSpan);
		}
	}

	private BDLocation locate(LocationClientOption option) {
		BDLocation result = new BDLocation();
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(option.priority == LocationClientOption.NetWorkFirst ? 1 : 0, LocationManager.GPS_PROVIDER);
		}
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		String provider = null;
		for (String p : providers) {
			try {
				fix = manager.getLastKnownLocation(p);
			} catch (SecurityException | IllegalArgumentException e) {
				fix = null;
			}
			if (fix != null) {
				provider = p;
				break;
			}
		}
		if (fix == null) {
			return result;
		}
		result.locType = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		// The option's coorType is never applied here; the real SDK converts the fix into the
		// requested type, such as bd09ll or gcj02.
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		if (option.isNeedAddress) {
			try {
				List<Address> addresses = getGeocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address a = addresses.get(0);
					result.province = a.getAdminArea();
					result.city = a.getLocality();
					result.district = a.getSubLocality();
					result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// no address service: the fix stays without an address
			}
		}
		return result;
	}
}
