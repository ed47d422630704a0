/*
 * Launches the home screen under Robolectric and checks the preferences it writes on a first
 * launch, then that each of its four buttons starts its own screen. A second test edits stored
 * values and relaunches to show they are left as they were.
 */
package com.evvevo.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvano.common.Common;
import com.alvano.data.EvveVoDAO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void firstLaunchStoresDefaultsAndButtonsOpenTheirScreens() {
		SplashScreen home = Robolectric.setupActivity(SplashScreen.class);

		for (String info : new String[] {"info1", "info2", "info3"})
			assertEquals("true", Common.ReadPref(info, "Info", home));
		assertEquals("5", Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff", home));
		// The EVVEVO entry holds EvveVoDAO as Gson JSON; a first launch stores it with antidark
		// and flashlight set and no contacts.
		EvveVoDAO stored = new Gson().fromJson(Common.ReadPref("EVVEVO", "APPLICATION", home), EvveVoDAO.class);
		assertNotNull(stored.getAntidark());
		assertNotNull(stored.getFlashlight());
		assertTrue(stored.getContacts().getAllContacts().isEmpty());

		int[] buttons = {R.id.torch_btn, R.id.antidark, R.id.contacts_alerts, R.id.helpBtn};
		Class<?>[] screens = {TorchScreen.class, TimerFlashScreen.class, ContactScreenNew.class, HelpScreenNew.class};
		// buttons and screens are parallel arrays, so entry i pairs a button with the screen class
		// its click must start.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off Robolectric's record of started
			// activities, so each pass sees only the screen its own click started.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void laterLaunchKeepsWhatIsStored() {
		SplashScreen home = Robolectric.setupActivity(SplashScreen.class);
		Common.WritePref("ANTIDARK_VALUE", "40", "AntiDarkOnOff", home);
		Common.WritePref("info1", "false", "Info", home);

		// The second launch runs the same launch code again; the reads below, made through the
		// first activity's preferences, show it did not overwrite the edited values.
		Robolectric.setupActivity(SplashScreen.class);

		assertEquals("40", Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff", home));
		assertEquals("false", Common.ReadPref("info1", "Info", home));
	}
}
