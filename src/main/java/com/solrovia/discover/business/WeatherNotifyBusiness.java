/*
 * Shows today's weather for CITY_NAME as a notification. When no city is known, it loads the list
 * of cities that have weather and announces that location failed. show() is the single entry
 * point: it reads CITY_NAME once, then either asks the discover service for that city's weather
 * and passes the data object to notifyWeather, or calls requestCities. Both paths are asynchronous
 * and report only through the requestor callbacks. The instance holds the application context.
 */
package com.solrovia.discover.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.requestor.AbstractRequestor;
import com.solrovia.commonlib.requestor.AbstractRequestor.OnRequestListener;
import com.solrovia.discover.R;
import com.solrovia.discover.requestor.DiscoverBaseRequestor;
import com.solrovia.discover.util.WeatherCityUtils;
import com.solrovia.mobo.sdk.util.StringUtil;
import com.solrovia.resmodule.CommonConfigURL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weather notification of the located city (CITY_NAME): today's weather from the server in
 * one notification that opens the app. With no city (location failed) it fetches the cities that
 * have weather for the city picker (WeatherCityUtils) and fires LOCATION_FAIL, so the city
 * channel offers the picker.
 */
public class WeatherNotifyBusiness {

	/**
	 * Set elsewhere; null or empty means there is no located city.
	 */
	public static String CITY_NAME;

	/**
	 * Used both as the notification id and as the PendingIntent request code, so each new weather
	 * notification replaces the last one.
	 */
	private static final int NOTIFY_ID = 20160801;
	private static final String CHANNEL_ID = "weather";

	private static WeatherNotifyBusiness sInstance;
	private Context mContext;

	private WeatherNotifyBusiness(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized WeatherNotifyBusiness getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new WeatherNotifyBusiness(context);
		}
		return sInstance;
	}

	public void show() {
		String city = CITY_NAME;
		// With no city, no weather request is made at all.
		if (StringUtil.isNullOrEmpty(city)) {
			requestCities();
			return;
		}
		final DiscoverBaseRequestor requestor = new DiscoverBaseRequestor(mContext,
				CommonConfigURL.getDiscoverService() + "?act=2302");
		requestor.put("city", city);
		requestor.request(new OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String message) {
				// A reply without a data object shows nothing, and a failed request is ignored.
				JSONObject data = requestor.getMyResultJson().optJSONObject("data");
				if (data != null) {
					notifyWeather(data);
				}
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String errorMessage) {
			}
		});
	}

	private void requestCities() {
		final DiscoverBaseRequestor requestor = new DiscoverBaseRequestor(mContext,
				CommonConfigURL.getDiscoverService() + "?act=2301");
		requestor.request(new OnRequestListener() {
			@Override
			public void onSuccess(AbstractRequestor r, String message) {
				JSONArray cities = requestor.getMyResultJson().optJSONArray("data");
				if (cities != null) {
					try {
						// The array is wrapped back into an object under data before saving.
						WeatherCityUtils.save(new JSONObject().put("data", cities).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// LOCATION_FAIL fires whether or not the city list loaded, so listeners always
				// learn that location failed.
				SystemEvent.fireEvent(SystemEventConst.LOCATION_FAIL);
			}

			@Override
			public void onFailed(AbstractRequestor r, int errorType, String errorMessage) {
				SystemEvent.fireEvent(SystemEventConst.LOCATION_FAIL);
			}
		});
	}

	private void notifyWeather(JSONObject weather) {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O on. Creating a channel that already exists again is
		// harmless, so this runs for every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.weather_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
		String title = mContext.getString(R.string.weather_notify_title, weather.optString("city"),
				weather.optString("weather"));
		String text = mContext.getString(R.string.weather_notify_text, weather.optString("temperature"),
				weather.optString("wind"));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon_notify).setContentTitle(title).setContentText(text)
				.setAutoCancel(true);
		// If the package has no launch activity, the notification is shown without a tap action.
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		if (launch != null) {
			// FLAG_UPDATE_CURRENT lets the fixed request code reuse the pending intent with the
			// current launch intent.
			builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		Notification notification = builder.build();
		manager.notify(NOTIFY_ID, notification);
	}
}
