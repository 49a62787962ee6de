package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;

/**
 * Automatic night mode from the light sensor. While started with the auto switch on, dark
 * surroundings turn night mode on and bright ones turn it off; each switch fires NIGHT_MODE with
 * "currentMode" (2 night, 1 day) and "source" 3 (the sensor).
 */
public class LightSensorManager implements SensorEventListener {

	/** Below this many lux night mode goes on. */
	private static final float DARK_LUX = 10f;
	/** Above this many lux night mode goes off; the gap keeps the mode from flickering. */
	private static final float BRIGHT_LUX = 50f;
	private static final int SOURCE_LIGHT_SENSOR = 3;

	private static LightSensorManager sInstance;

	private SensorManager mSensorManager;
	private Context mContext;
	/** False once the user picked a mode by hand; the sensor is then left alone. */
	private boolean mButtonNight = true;
	/** The auto night mode setting (IS_AUTO_NIGHTMODE). */
	private boolean mIsNightModeSwitch = false;

	public static synchronized LightSensorManager getInstance() {
		if (sInstance == null) {
			sInstance = new LightSensorManager();
		}
		return sInstance;
	}

	public boolean getButtonNight() {
		return mButtonNight;
	}

	public void setButtonNight(boolean buttonNight) {
		mButtonNight = buttonNight;
	}

	public void setIsNightModeSwitch(Boolean isNightModeSwitch) {
		mIsNightModeSwitch = isNightModeSwitch;
	}

	/** Listens to the light sensor when the auto switch is on and the device has one. */
	public void start(Context context) {
		stop();
		if (!mIsNightModeSwitch) {
			return;
		}
		mContext = context.getApplicationContext();
		SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (light != null) {
			mSensorManager = sm;
			sm.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		boolean night = NightModeBusiness.getNightMode();
		if (!night && lux < DARK_LUX) {
			switchMode(true);
		} else if (night && lux > BRIGHT_LUX) {
			switchMode(false);
		}
	}

	private void switchMode(boolean night) {
		NightModeBusiness.updateNightMode(mContext, night);
		Intent intent = new Intent();
		intent.putExtra("currentMode", night ? 2 : 1);
		intent.putExtra("source", SOURCE_LIGHT_SENSOR);
		SystemEvent.fireEvent(SystemEventConst.NIGHT_MODE, intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
