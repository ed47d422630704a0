/*
 * Android service that opens the default camera and puts its flash into torch mode when it is
 * created. onCreate calls startFlashBlink, which checks for camera hardware through the statically
 * set context. It opens the camera and applies torch mode only when the device lists it as
 * supported. onDestroy releases the camera kept in the shared static field, and binding is not
 * supported.
 */
package com.alvano.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class FlashBlinkServiceAntiDark extends Service {

	/**
	 * Static, so it is shared by every instance of the service.
	 */
	private static Camera cam = null;

	private Handler handler = new Handler();

	private static Context context;

	/**
	 * Call this before the service starts, because onCreate reads this context for the hardware
	 * check.
	 */
	public static void SetContext(Context ncontext) {
		context = ncontext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startFlashBlink();
		Log.e("Service is called", "true");
	}

	public void startFlashBlink() {
		if (checkCameraHardware(context)) {
			cam = getCameraInstance();
			// Camera.open failed, so the flash is left off.
			if (cam == null) {
				return;
			}
			Camera.Parameters p = cam.getParameters();

			if (p.getSupportedFlashModes() != null
					&& p.getSupportedFlashModes().contains(
							Camera.Parameters.FLASH_MODE_TORCH)) {
				Log.e("Supported:", "Flash Torch Mode is supported");
				p.set("flash-mode", "torch");
				cam.setParameters(p);
				cam.startPreview();
			} else {
				Log.e("Supported:", "Flash Torch Mode is NOT > supported");
			}
		}
	}

	public void stopFlashBlink() {
		stopCamera(cam);
	}

	private void stopCamera(Camera cam) {
		if (cam != null) {
			cam.stopPreview();
			cam.release();
			cam.release();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cam != null) {
			stopCamera(cam);

		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Null means clients cannot bind; the service runs only when started.
		return null;
	}

	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

}
