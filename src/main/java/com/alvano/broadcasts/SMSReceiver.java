/*
 * Handles an incoming SMS broadcast. It reads the sender of each message part and looks it up with
 * Common.GetContactByNumber, noting whether any matched contact has SMS alerts on. If one does, it
 * opens the camera and turns on the torch, then switches it off and releases the camera before
 * onReceive returns. Any exception along the way is logged and dropped.
 */
package com.alvano.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.alvano.common.Common;
import com.alvano.data.MyContacts;

public class SMSReceiver extends BroadcastReceiver
{
    Context context;
    Intent intent;
	final SmsManager sms = SmsManager.getDefault();
	boolean isFound=false;

	private boolean isFlashOn = false;
	private Camera camera = null;
	private Handler handler = new Handler();
	Camera.Parameters p=null;
	int cnt=0;
	@Override
	public void onReceive(Context mycontext, Intent myintent)
	{
		context = mycontext;
        intent = myintent;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			try {

				// "pdus" holds one byte array per message part, so a long SMS gives several
				// entries.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					String phoneNumber = currentMessage.getDisplayOriginatingAddress();

					Log.i("SmsReceiver", "senderNum: "+ phoneNumber);

					// An empty sender address skips the lookup.
					if(phoneNumber.length() > 0) {
						MyContacts myContacts = Common.GetContactByNumber(phoneNumber, context);
						if (myContacts != null) {
							if(myContacts.isSmsAlert()){
							  isFound = true;
								Log.e("Object found",phoneNumber+" is sms number and contact number"+myContacts.getUserNumber());
							}

						} else{
							Log.e("Object not found",phoneNumber+" is sms number");
						}
					}

				} // end for loop
				// The body clears isFound, so it runs at most once.
				while (isFound) {
					startFlashBlink();
					isFound = false;
				}

				// isFlashOn is set to true and then straight back to false, and the torch goes off
				// right after it was turned on.
				InstantCloseFlash();
				stopFlashBlink();
			} catch (Exception e) {
                Log.e("Phone Receive Error", " " + e);
			}

		}
    }

	public void startFlashBlink() {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// no camera on this device
			Log.e("err", "Device has no camera!");
			Toast.makeText(context, "Your device doesn't have camera!",Toast.LENGTH_SHORT).show();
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
		if (camera != null) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			camera.release();
		}
	}

	public void InstantCloseFlash() {
		isFlashOn = true;
	}
}
