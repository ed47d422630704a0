/*
 * Robolectric tests for the info dialog that opens each feature screen and for the help screen's
 * share buttons. The info test opens the timer, ANTIdark and contact screens from home in turn and
 * uses lastInfo, which keeps the last InfoWindow among all dialogs shown so far, to see whether a
 * new dialog appeared. The share tests tap each button and read the intent it started, first with
 * no apps installed, then with packages registered through installApp, and once with activity
 * checking on, so an intent nothing can handle fails.
 */
package com.evvevo.controllers;

import static com.evvevo.controllers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.alvano.common.Common;
import com.alvano.common.InfoWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoAndHelpTest {

	private static InfoWindow lastInfo() {
		InfoWindow last = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof InfoWindow) last = (InfoWindow) dialog;
		return last;
	}

	@Test
	public void infoDialogShowsOnEachVisitUntilTicked() {
		// The three arrays are read by the same index: the button, the screen it opens and the
		// expected heading.
		int[] buttons = {R.id.torch_btn, R.id.antidark, R.id.contacts_alerts};
		Class<?>[] screens = {TorchScreen.class, TimerFlashScreen.class, ContactScreenNew.class};
		String[] headings = {"EvveVo Timer", "ANTIdark", "Contact Alert"};
		for (int i = 0; i < buttons.length; i++) {
			open(home(), buttons[i], (Class<? extends Activity>) screens[i]);
			InfoWindow info = lastInfo();
			assertEquals(headings[i], text(info, R.id.heading));
			open(home(), buttons[i], (Class<? extends Activity>) screens[i]);
			// A second visit shows a new dialog, since the box is not yet ticked.
			assertTrue(lastInfo() != info);

			info = lastInfo();
			info.findViewById(R.id.checkBox1).performClick();
			// Ticking the box stores "false" under "info" plus the one-based screen index, so i =
			// 0 writes "info1".
			assertEquals("false", Common.ReadPref("info" + (i + 1), "Info", app()));
			open(home(), buttons[i], (Class<? extends Activity>) screens[i]);
			// Once ticked, the next visit shows no new InfoWindow, so the last one found is still
			// the old dialog.
			assertTrue(lastInfo() == info);
		}
	}

	/**
	 * Registers a fake activity for the intent, so package manager queries for it find this
	 * package.
	 */
	private static void installApp(Intent handles, String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".Share";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(handles, app);
	}

	private static Intent share(HelpScreenNew help, int button) {
		help.findViewById(button).performClick();
		// Returns the intent the tap started, or null if it started none.
		return shadowOf(help).getNextStartedActivity();
	}

	@Test
	public void helpTextAndShareButtonsWithoutApps() {
		HelpScreenNew help = open(home(), R.id.helpBtn, HelpScreenNew.class);
		assertTrue(text(help, R.id.help_text).contains("ANTIdark"));
		String store = "https://play.google.com/store/apps/details?id=com.evvevo.controllers&hl=en";
		String shared = help.getString(R.string.shared_text);

		// With no apps installed, Facebook and Google share through web links carrying the store
		// address.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + store, share(help, R.id.btnFace).getDataString());
		assertEquals("https://plus.google.com/share?url=" + store, share(help, R.id.btnGoogle).getDataString());
		Intent email = share(help, R.id.btnEmail);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The email intent names no component, leaving the choice to the system.
		assertNull(email.getComponent());
		assertEquals(shared, email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		Intent sms = share(help, R.id.btnSms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(shared, sms.getStringExtra("sms_body"));
	}

	@Test
	public void smsShareWithoutMessagingAppSaysSo() {
		HelpScreenNew help = open(home(), R.id.helpBtn, HelpScreenNew.class);
		// With activity checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, which the screen is expected to report with a toast.
		shadowOf(app()).checkActivities(true);
		help.findViewById(R.id.btnSms).performClick();
		assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareButtonsPreferTheInstalledApps() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		installApp(send, "com.facebook.katana");
		installApp(send, "com.google.android.apps.plus");
		// The email app is registered for the MIME type "plain/text", not "text/plain", matching
		// the intent the email button is expected to query.
		installApp(new Intent(Intent.ACTION_SEND).setType("plain/text"), "com.google.android.gm");
		HelpScreenNew help = open(home(), R.id.helpBtn, HelpScreenNew.class);
		String shared = help.getString(R.string.shared_text);

		Intent facebook = share(help, R.id.btnFace);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals(shared, facebook.getStringExtra(Intent.EXTRA_TEXT));
		Intent google = share(help, R.id.btnGoogle);
		assertEquals("com.google.android.apps.plus", google.getPackage());
		assertEquals(shared, google.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("com.google.android.gm", share(help, R.id.btnEmail).getComponent().getPackageName());
	}
}
