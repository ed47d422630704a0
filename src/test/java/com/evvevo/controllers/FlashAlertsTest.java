/*
 * Robolectric tests that incoming calls and SMS from stored contacts with the matching alert make
 * the camera flash blink, and that other numbers leave it alone. Setup launches home, gives the
 * phone a torch-capable flash and stores Ann with both alerts and Bob with neither, both numbers
 * written with spaces and dashes. ring sets the call state and broadcasts it; sms broadcasts an
 * SMS built by smsFrom. Results are read through Phone.flashMode, the flash mode last set on the
 * shared camera parameters.
 */
package com.evvevo.controllers;

import static com.evvevo.controllers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.alvano.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertsTest {

	private ShadowTelephonyManager telephony;

	@Before
	public void phone() {
		home();
		hasTorch();
		telephony = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
		storeContact("1", "Ann", "+1 555-123-4567", true, true);
		storeContact("2", "Bob", "+1 555-765-4321", false, false);
	}

	/** The phone changes its call state, then broadcasts it. */
	private void ring(String number) {
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Runs just the broadcast delivery, so later blinks stay queued and the test can step
		// through them with pass.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	private static void pass(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void ringingFromContactWithCallAlertBlinksUntilIdle() {
		ring("+15551234567");
		assertEquals("torch", flashMode());
		// Right after the flash turns on, the main looper has nothing due yet, because the next
		// blink is delayed.
		assertTrue("the next blink waits", shadowOf(Looper.getMainLooper()).isIdle());
		// Each half-second moves the blink one step: torch, off, torch.
		pass(500);
		assertEquals("off", flashMode());
		pass(500);
		assertEquals("torch", flashMode());

		// Answering turns the lit flash off at once; the finished call's listener hears no later call.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals("off", flashMode());
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+15551234567");
		assertEquals("off", flashMode());
	}

	@Test
	public void ringingFromOthersLeavesCameraAlone() {
		// Bob has no call alert and the other number is not stored, so the flash mode keeps the
		// camera's untouched value, auto.
		ring("+15557654321");
		idle();
		ring("+15550000000");
		idle();
		assertEquals("auto", flashMode());
	}

	/** A GSM SMS-DELIVER PDU from an international number, with the text "Hi". */
	private static byte[] smsFrom(String digits) {
		// Starts with the digit count as two hex digits; for 11 digits that gives "0B".
		StringBuilder hex = new StringBuilder(String.format("0004%02X91", digits.length()));
		// An odd count is padded with F, then each pair is swapped: "15551234567" becomes
		// "5155214365F7".
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2)
			hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
		hex.append("00006210123100000002C834");
		// Every two hex characters become one byte.
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++)
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return pdu;
	}

	private void sms(String digits) {
		app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {smsFrom(digits)}));
		idle();
	}

	@Test
	public void smsFromContactWithSmsAlertFlashes() {
		// Ann's digits, so her SMS alert applies.
		sms("15551234567");
		// The flash went on and was turned off again.
		assertEquals("off", flashMode());
	}

	@Test
	public void smsFromOthersDoesNotFlash() {
		sms("15557654321");
		sms("15550000000");
		assertEquals("auto", flashMode());
	}

	@Test
	public void numbersMatchWithoutSpacesDashesAndFirstFourCharacters() {
		assertEquals("Ann", Common.GetContactByNumber("+1 555 123 4567", app()).getUserName());
		assertEquals("Ann", Common.GetContactByNumber("555-123-4567", app()).getUserName());
		// Numbers written with or without a country code, spaces or dashes are expected to match
		// the same stored contact, and an unknown number gives null.
		assertEquals("Bob", Common.GetContactByNumber("+15557654321", app()).getUserName());
		assertNull(Common.GetContactByNumber("+15551239999", app()));
		// A number too short to lose four characters is matched whole.
		storeContact("3", "Vm", "121", true, true);
		assertNull(Common.GetContactByNumber("+15551239999", app()));
		assertEquals("Vm", Common.GetContactByNumber("121", app()).getUserName());
	}
}
