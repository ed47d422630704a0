/*
 * Exercises the torch screen: opening it turns the torch on, the toggle switches it, a stored
 * AntiDark flag blocks it, and a picked end time counts down and turns it off. Timer tests pin the
 * local clock near noon by changing the default time zone, and restoreZone puts the original back
 * after each test. pickTime reads the screen's own clock text to choose a time relative to it.
 * Some waits pair real sleeps with idle() calls while polling that clock text.
 */
package com.evvevo.controllers;

import static com.evvevo.controllers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.alvano.common.Common;
import com.alvano.services.FlashBlinkServiceAntiDark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TorchScreenTest {

	/**
	 * Default zone captured when the test instance is created, before any test changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private TorchScreen openTorch() {
		return open(home(), R.id.torch_btn, TorchScreen.class);
	}

	@Test
	public void openingTurnsTorchOnAndToggleSwitchesIt() {
		hasTorch();
		TorchScreen torch = openTorch();
		assertServiceStarted();
		assertEquals("ON", text(torch, R.id.torch_status));
		assertEquals("true", Common.ReadPref("timer_torch", "TimerTorch", torch));

		// The system creates the started service, which puts the flash in torch mode.
		FlashBlinkServiceAntiDark.SetContext(torch);
		// SetContext comes first so the service has the screen as context when create() runs;
		// destroy() then ends the service once its flash mode has been checked.
		ServiceController<FlashBlinkServiceAntiDark> service = Robolectric.buildService(FlashBlinkServiceAntiDark.class).create();
		assertEquals("torch", flashMode());
		service.destroy();

		torch.findViewById(R.id.toggleBtn).performClick();
		assertServiceStopped();
		assertEquals("OFF", text(torch, R.id.torch_status));
		// Turning the torch off removes the timer_torch entry instead of storing false.
		assertNull(Common.ReadPref("timer_torch", "TimerTorch", torch));

		torch.findViewById(R.id.toggleBtn).performClick();
		assertServiceStarted();
		assertEquals("ON", text(torch, R.id.torch_status));
	}

	@Test
	public void torchIsRefusedWhileAntiDarkIsOn() {
		// Storing show_only_shedder marks AntiDark as on before the torch screen opens.
		Common.WritePref("show_only_shedder", "true", "ShowOnlyShedder", app());
		TorchScreen torch = openTorch();
		assertEquals("To use Evvevo,please disable ANTIdark", text(latestDialog(), R.id.detail));
		ToggleButton toggle = torch.findViewById(R.id.toggleBtn);
		assertFalse(toggle.isChecked());

		// A click on the refused toggle leaves it unchecked and starts nothing.
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertNoServiceChange();

		// With the torch off, the timer asks for the torch first.
		torch.findViewById(R.id.select_time_btn).performClick();
		assertEquals("Please ON flash light.", text(latestDialog(), R.id.detail));
	}

	/** Opens the torch with the local clock near noon, so that a time two minutes on stays today. */
	private TorchScreen openTorchAtNoon() throws InterruptedException {
		// Whole hours since the epoch, modulo 24, give the current UTC hour. An offset of 12 minus
		// that hour puts local time at 12:xx: at 07:40 UTC the zone is GMT+5, giving 12:40, and at
		// 20:10 UTC it is GMT-8, giving 12:10.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
		TorchScreen torch = openTorch();
		// Polls up to 300 times, 10 ms apart, about three seconds in all, until the clock text
		// leaves 00:00:00, calling idle() after each sleep.
		for (int i = 0; i < 300 && text(torch, R.id.start_time).equals("00:00:00"); i++) {
			Thread.sleep(10);
			idle();
		}
		return torch;
	}

	private void pickTime(TorchScreen torch, int minutesFromClock) {
		// clock[0] and clock[1] are the hours and minutes of the screen's clock; any seconds are
		// ignored.
		String[] clock = text(torch, R.id.start_time).split(":");
		torch.findViewById(R.id.select_time_btn).performClick();
		TimePickerDialog picker = (TimePickerDialog) latestDialog();
		// Target minute of the day: at clock 12:34, +2 gives 756, set as 12:36, and -60 gives 694,
		// set as 11:34. Near noon neither leaves the same day.
		int minutes = Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]) + minutesFromClock;
		picker.updateTime(minutes / 60, minutes % 60);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void laterTimeCountsDownAndTurnsTorchOff() throws Exception {
		TorchScreen torch = openTorchAtNoon();
		assertServiceStarted();
		pickTime(torch, 2);

		assertEquals(View.VISIBLE, torch.findViewById(R.id.downcounter_timer).getVisibility());
		assertEquals(View.GONE, torch.findViewById(R.id.select_time_btn).getVisibility());

		// The main looper advances 30 s of fake time, so the countdown should show less than the
		// two minutes picked but not yet zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Both strings go through StringToTimeSpan, so their difference is the remaining
		// milliseconds whatever base the parser counts from.
		long left = Common.StringToTimeSpan(text(torch, R.id.down_counter)) - Common.StringToTimeSpan("00:00:00");
		assertTrue(left > 0 && left < 120000);

		// Three more minutes take the countdown past its end, which turns the torch off, unchecks
		// the toggle, hides the countdown and clears timer_torch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals("00:00:00", text(torch, R.id.down_counter));
		assertServiceStopped();
		assertEquals("OFF", text(torch, R.id.torch_status));
		assertFalse(((ToggleButton) torch.findViewById(R.id.toggleBtn)).isChecked());
		assertEquals(View.GONE, torch.findViewById(R.id.downcounter_timer).getVisibility());
		assertNull(Common.ReadPref("timer_torch", "TimerTorch", torch));
	}

	@Test
	public void earlierTimeIsRefused() throws Exception {
		TorchScreen torch = openTorchAtNoon();
		// One hour back from the clock's time is already past, so the pick is refused and the
		// torch stays on with no countdown.
		pickTime(torch, -60);

		assertEquals("Time should be greater than current time.", text(latestDialog(), R.id.detail));
		assertEquals(View.GONE, torch.findViewById(R.id.downcounter_timer).getVisibility());
		assertEquals("ON", text(torch, R.id.torch_status));
	}

	@Test
	public void leavingWithTorchOnAsksAndYesTurnsItOff() {
		TorchScreen torch = openTorch();
		assertServiceStarted();

		torch.findViewById(R.id.home_btn).performClick();
		Dialog confirm = latestDialog();
		assertEquals("Do you want to OFF torch?", text(confirm, R.id.detail));
		// close dismisses the question and leaves both the screen and the torch as they were.
		confirm.findViewById(R.id.close).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(torch.isFinishing());

		torch.onBackPressed();
		confirm = latestDialog();
		confirm.findViewById(R.id.btnYes).performClick();
		assertServiceStopped();
		assertTrue(torch.isFinishing());
		assertNull(Common.ReadPref("timer_torch", "TimerTorch", torch));
	}

	@Test
	public void leavingWithTorchOffJustCloses() {
		TorchScreen torch = openTorch();
		torch.findViewById(R.id.toggleBtn).performClick();
		torch.findViewById(R.id.home_btn).performClick();
		assertTrue(torch.isFinishing());
	}

	@Test
	public void closedTorchStopsItsClock() throws Exception {
		home();
		ActivityController<TorchScreen> torch = Robolectric.buildActivity(TorchScreen.class).setup();
		// After destroy, the first sleep and idle let pending work run. The clock text must then
		// stay the same across 1.5 s, longer than the one-second step its seconds field shows.
		torch.pause().stop().destroy();
		Thread.sleep(100);
		idle();
		String clock = text(torch.get(), R.id.start_time);
		Thread.sleep(1500);
		idle();
		assertEquals(clock, text(torch.get(), R.id.start_time));
	}

	@Test
	public void timesAcrossNoonSubtract() {
		// 11:59:50 to 12:00:30 is 40 seconds, returned as 40000 ms when the second time is taken
		// from the first.
		assertEquals(40000, Common.SubtractionTime("12:00:30", "11:59:50"));
	}

	@Test
	public void minimisePostsNotificationAndComingBackCancelsIt() {
		assertMinimiseNotifiesUntilBack(R.id.torch_btn, TorchScreen.class);
	}
}
