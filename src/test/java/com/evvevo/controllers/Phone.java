package com.evvevo.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvano.common.Common;
import com.alvano.data.EvveVoDAO;
import com.alvano.data.MyContacts;
import com.alvano.services.FlashBlinkServiceAntiDark;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the phone's part (starting screens, the flash camera, the running services list). */
final class Phone {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the home screen, which stores the first-launch defaults. */
	static SplashScreen home() {
		return Robolectric.setupActivity(SplashScreen.class);
	}

	/** Taps a button and starts the screen that the tap asks for, as the system would. */
	static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A back camera whose flash has a torch mode. */
	static void hasTorch() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Camera camera = Camera.open();
		camera.getParameters().set("flash-mode-values", "off,torch");
	}

	/** The flash mode last set on the camera (its parameters are shared by every open). */
	static String flashMode() {
		return Camera.open().getParameters().getFlashMode();
	}

	/** Asserts that the flash service was started, and lists it as running, as the system does. */
	static void assertServiceStarted() {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(FlashBlinkServiceAntiDark.class.getName(), started.getComponent().getClassName());
		setServiceRunning(true);
	}

	/** Asserts that the flash service was stopped, and takes it off the running list. */
	static void assertServiceStopped() {
		Intent stopped = shadowOf(app()).getNextStoppedService();
		assertEquals(FlashBlinkServiceAntiDark.class.getName(), stopped.getComponent().getClassName());
		setServiceRunning(false);
	}

	static void assertNoServiceChange() {
		assertEquals(null, shadowOf(app()).getNextStartedService());
		assertEquals(null, shadowOf(app()).getNextStoppedService());
	}

	static void setServiceRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app(), FlashBlinkServiceAntiDark.class);
			services.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	/** Minimise posts the "Running in background" notification, and coming back cancels it. */
	static void assertMinimiseNotifiesUntilBack(int homeButton, Class<? extends Activity> screen) {
		SplashScreen home = home();
		home.findViewById(homeButton).performClick();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
				shadowOf(home).getNextStartedActivity()).setup();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

		controller.get().findViewById(R.id.disable_exit).performClick();
		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("Running in background", posted.extras.getString(Notification.EXTRA_TEXT));
		assertFalse(controller.get().isFinishing());

		controller.pause().stop().restart().start().resume();
		assertNull(shadowOf(notifications).getNotification(0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Adds a contact to the stored EVVEVO JSON, in the form AddNewContactScreen saves. */
	static MyContacts storeContact(String id, String name, String number, boolean callAlert, boolean smsAlert) {
		MyContacts contact = new MyContacts();
		contact.setUserID(id);
		contact.setUserName(name);
		contact.setUserNumber(number);
		contact.setCallAlert(callAlert);
		contact.setSmsAlert(smsAlert);
		EvveVoDAO stored = storedApp();
		stored.getContacts().getAllContacts().add(contact);
		Common.WritePref("EVVEVO", new Gson().toJson(stored), "APPLICATION", app());
		return contact;
	}

	static EvveVoDAO storedApp() {
		return new Gson().fromJson(Common.ReadPref("EVVEVO", "APPLICATION", app()), EvveVoDAO.class);
	}
}
