/*
 * Drives the light sensor manager through Robolectric's sensor manager shadow: a fake light sensor
 * is registered, lux readings are pushed to the listeners the manager registered, and the test
 * checks the app-wide night mode flag, its saved preference and the NIGHT_MODE system events. The
 * readings go dark, middle, bright, and then dark again after stop. That order pins the switching
 * itself, the band in between where the mode holds, and the silence once the manager is stopped.
 */
package com.solrovia.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.NightModeBusiness;
import com.solrovia.commonlib.data.SystemEvent;
import com.solrovia.commonlib.data.SystemEventConst;
import com.solrovia.commonlib.data.SystemEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSensorManagerTest {

	@Test
	public void darknessSwitchesNightModeOnAndLightOff() {
		Context ctx = CommonLib.mCtx;
		// Starts in day mode so the first dark reading has a change to make.
		NightModeBusiness.setNightMode(false);
		ShadowSensorManager sensors = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		// Gives the shadow sensor manager a light sensor for start to find and listen to.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		final List<Integer> modes = new ArrayList<Integer>();
		// Records each NIGHT_MODE event's "currentMode" extra, or 0 when it is missing, so the
		// order of switches can be compared as one string at the end.
		SystemEventListener listener = (e, i) -> modes.add(i.getIntExtra("currentMode", 0));
		SystemEvent.addListener(SystemEventConst.NIGHT_MODE, listener);

		LightSensorManager manager = LightSensorManager.getInstance();
		// The automatic switch is turned on before start, and the readings below only change the
		// mode with it on.
		manager.setIsNightModeSwitch(true);
		manager.start(ctx);
		sensors.sendSensorEventToListeners(lux(3));
		assertTrue(NightModeBusiness.getNightMode());
		assertTrue(PreferenceUtil.getBoolean(ctx, "NIGHT_MODE", false));

		// 30 lux is neither dark enough nor bright enough to switch, so night mode holds and no
		// event is recorded.
		sensors.sendSensorEventToListeners(lux(30));
		assertTrue(NightModeBusiness.getNightMode());
		sensors.sendSensorEventToListeners(lux(400));
		assertFalse(NightModeBusiness.getNightMode());
		// One event per real switch: 2 when night turned on at 3 lux and 1 when it turned off at
		// 400; the 30 lux reading added none.
		assertEquals("[2, 1]", modes.toString());

		manager.stop();
		// After stop the manager no longer hears readings, so a dark one leaves day mode in place.
		sensors.sendSensorEventToListeners(lux(3));
		assertFalse(NightModeBusiness.getNightMode());
		SystemEvent.removeListener(SystemEventConst.NIGHT_MODE, listener);
	}

	/**
	 * A light reading whose only value is the lux level, from a sensor of the same type as the one
	 * registered.
	 */
	private static SensorEvent lux(float value) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
				.setValues(new float[] {value}).build();
	}
}
