/*
 * Drives the AntiDark screen with a fake light sensor and checks how readings, the enable toggle,
 * the threshold dialog and leaving the screen start or stop the flash service and change stored
 * preferences. phoneHasLightSensor runs before each test so the screen finds a light sensor when
 * it opens. reading then pushes a lux value to whatever listeners the screen has registered at
 * that moment. A stored show_only_shedder marks AntiDark as on, and a stored timer_torch keeps it
 * from being turned on.
 */
package com.evvevo.controllers;

import static com.evvevo.controllers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.alvano.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TimerFlashScreenTest {

	/**
	 * The one light sensor registered for each test; every reading is sent as an event from it.
	 */
	private Sensor light;
	private ShadowSensorManager sensors;

	@Before
	public void phoneHasLightSensor() {
		light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(light);
	}

	private void reading(float lux) {
		// The event goes only to listeners registered when it is sent, so once the screen
		// unregisters, later readings reach nothing.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {lux}).build());
	}

	private TimerFlashScreen openAntiDark() {
		return open(home(), R.id.antidark, TimerFlashScreen.class);
	}

	@Test
	public void readingsDriveTheFlashAndToggleSwitchesAntiDark() {
		TimerFlashScreen antiDark = openAntiDark();
		assertEquals("ENABLED", text(antiDark, R.id.torch_status));
		assertEquals("true", Common.ReadPref("show_only_shedder", "ShowOnlyShedder", antiDark));

		// A reading above 100 shows as 100% and fills the bar; with the default threshold of 5, a
		// bright reading leaves the service as it is.
		reading(350.6f);
		assertEquals("100%", text(antiDark, R.id.current_light_value));
		assertEquals(100, ((ProgressBar) antiDark.findViewById(R.id.progressBar)).getProgress());
		assertNoServiceChange();

		// 2.4 shows as 2% and, being under the threshold of 5, starts the flash service.
		reading(2.4f);
		assertEquals("2%", text(antiDark, R.id.current_light_value));
		assertServiceStarted();

		// A reading equal to the threshold neither starts nor stops the service; only the next
		// one, 6, above it, stops it.
		reading(5);
		assertNoServiceChange();

		reading(6);
		assertServiceStopped();

		reading(1);
		assertServiceStarted();
		// Turning AntiDark off stops the service, drops the sensor listener and removes the stored
		// flag rather than storing false.
		antiDark.findViewById(R.id.shedder).performClick();
		assertServiceStopped();
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals("DISABLED", text(antiDark, R.id.torch_status));
		assertNull(Common.ReadPref("show_only_shedder", "ShowOnlyShedder", antiDark));

		antiDark.findViewById(R.id.shedder).performClick();
		assertEquals("ENABLED", text(antiDark, R.id.torch_status));
		reading(0);
		assertServiceStarted();
	}

	@Test
	public void torchTimerOnKeepsAntiDarkOff() {
		// With timer_torch stored, opening the screen shows a refusal, and the toggle below cannot
		// turn AntiDark on.
		Common.WritePref("timer_torch", "true", "TimerTorch", app());
		TimerFlashScreen antiDark = openAntiDark();
		assertEquals("Please off the torch", text(latestDialog(), R.id.detail));
		assertEquals("DISABLED", text(antiDark, R.id.torch_status));
		assertTrue(sensors.getListeners().isEmpty());
		assertNull(Common.ReadPref("show_only_shedder", "ShowOnlyShedder", antiDark));

		antiDark.findViewById(R.id.shedder).performClick();
		assertEquals("DISABLED", text(antiDark, R.id.torch_status));
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void thresholdSettingIsStoredAndJudgesTheNextReading() {
		TimerFlashScreen antiDark = openAntiDark();
		antiDark.findViewById(R.id.antidark_settings).performClick();
		Dialog settings = latestDialog();
		assertEquals("5%", text(settings, R.id.on_value));

		((SeekBar) settings.findViewById(R.id.seekBarOn)).setProgress(40);
		assertEquals("40", Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff", antiDark));
		assertEquals("40%", text(settings, R.id.on_value));
		assertEquals("< 40%", text(settings, R.id.on_when));
		assertEquals(" > 40%", text(settings, R.id.off_when));
		settings.findViewById(R.id.close).performClick();
		assertFalse(settings.isShowing());

		// 30 is above the default 5 but below the stored 40, so a started service shows the new
		// threshold is in use.
		reading(30);
		assertServiceStarted();
	}

	@Test
	public void leavingWithAntiDarkOnAsksAndYesTurnsItOff() {
		TimerFlashScreen antiDark = openAntiDark();
		reading(0);
		assertServiceStarted();

		antiDark.onBackPressed();
		Dialog confirm = latestDialog();
		assertEquals("Do you want to OFF AntiDark?", text(confirm, R.id.detail));
		// close dismisses only the question; the screen stays open and AntiDark stays on.
		confirm.findViewById(R.id.close).performClick();
		assertFalse(antiDark.isFinishing());

		antiDark.findViewById(R.id.home_btn).performClick();
		latestDialog().findViewById(R.id.btnYes).performClick();
		assertServiceStopped();
		assertTrue(antiDark.isFinishing());
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void leavingWithAntiDarkOffJustCloses() {
		TimerFlashScreen antiDark = openAntiDark();
		// With AntiDark already off, home finishes the screen without asking.
		antiDark.findViewById(R.id.shedder).performClick();
		antiDark.findViewById(R.id.home_btn).performClick();
		assertTrue(antiDark.isFinishing());
	}

	@Test
	public void closedScreenStopsListening() {
		home();
		// The screen is built straight from its class rather than by a click, so the controller
		// can drive pause, stop and destroy; listeners exist after setup and are gone after
		// destroy.
		ActivityController<TimerFlashScreen> antiDark = Robolectric.buildActivity(TimerFlashScreen.class).setup();
		assertFalse(sensors.getListeners().isEmpty());
		antiDark.pause().stop().destroy();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void minimisePostsNotificationAndComingBackCancelsIt() {
		assertMinimiseNotifiesUntilBack(R.id.antidark, TimerFlashScreen.class);
	}
}
