package com.alvano.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alvano.common.Common;
import com.alvano.data.MyContacts;

/**
 * On each broadcast it registers a call-state listener. A ringing call from a stored contact with
 * call alert enabled starts the flash toggling.
 */
public class CallReceiver extends BroadcastReceiver {
	Context context;
	Intent intent;
	TelephonyManager tmgr = null;
	private boolean isFlashOn = false;
	private Camera camera = null;
	private Handler handler = new Handler();
	Camera.Parameters p = null;
	@Override
	public void onReceive(Context mycontext, Intent myintent) {
		context = mycontext;
		intent = myintent;

		try {
			tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
			tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}
	}

	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// Idle and off-hook both end the toggling. removeCallbacks drops any pending
				// repost of the runnable, and stopFlashBlink releases a camera left open. Once the
				// call is over, this listener stops listening; the next broadcast registers anew.
				case TelephonyManager.CALL_STATE_IDLE:
					InstantCloseFlash();
					handler.removeCallbacks(flashBlinkRunnable);
					stopFlashBlink();
					tmgr.listen(this, PhoneStateListener.LISTEN_NONE);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					InstantCloseFlash();
					handler.removeCallbacks(flashBlinkRunnable);
					stopFlashBlink();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// The contact lookup runs only on devices with a camera flash. A null result
					// means the number matches no stored contact.
					if (context.getPackageManager().hasSystemFeature(
							PackageManager.FEATURE_CAMERA_FLASH)) {
						Log.e("Incoming Call From:", incomingNumber);

						MyContacts myContacts = Common.GetContactByNumber(incomingNumber, context);
						if (myContacts != null) {
							Log.e("Object found", incomingNumber + " is sms number and contact number" + myContacts.getUserNumber());
							if (myContacts.isCallAlert()) {
								flashBlinkRunnable.run();
							}
						} else {
							Log.e("Object not found", incomingNumber + " is sms number");
						}
					}

					break;
				default:
					stopFlashBlink();
					break;
			}
		}
	}

	/**
	 * Each pass switches between startFlashBlink and stopFlashBlink, then posts itself again half a
	 * second later. It keeps repeating until removeCallbacks. Exceptions are logged, and the repost
	 * still happens.
	 */
	Runnable flashBlinkRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				if (isFlashOn) {
					stopFlashBlink();
				} else {
					startFlashBlink();
				}
			} catch (Exception ex) {
				Log.e("Exception", "Accurred");
			}

			handler.postDelayed(flashBlinkRunnable, 500);
		}
	};

	/**
	 * Without a camera feature only a toast is shown, and isFlashOn stays false.
	 */
	public void startFlashBlink() {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// no camera on this device
			Log.e("err", "Device has no camera!");
			Toast.makeText(context, "Your device doesn't have camera!",
					Toast.LENGTH_SHORT).show();
		} else {

			camera = Camera.open();
			p = camera.getParameters();

			camera.startPreview();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);

			isFlashOn = true;
		}
	}

	public void stopFlashBlink() {
		isFlashOn = false;
		// The null check skips the camera calls when no camera is open.
		if (camera != null) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Setting isFlashOn to true makes the next runnable pass call stopFlashBlink.
	 */
	public void InstantCloseFlash() {
		isFlashOn = true;
	}
}
