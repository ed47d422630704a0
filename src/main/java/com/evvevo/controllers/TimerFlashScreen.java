/*
 * Turns ambient-light readings into starting and stopping a background flashlight service, with a
 * toggle that switches the mode on and off. The preference flag "show_only_shedder" is shared
 * between the click handlers and the sensor listener: it is set when the mode is enabled, deleted
 * when it is disabled, and the listener starts the service only while it reads "true". A
 * "timer_torch" preference set to "true" blocks enabling and forces the disabled state. The exit
 * button posts a notice and sends the task to the back, and onResume clears that notice.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.alvano.common.AlertWindow;
import com.alvano.common.AntiDarkSettings;
import com.alvano.common.Common;
import com.alvano.common.InfoWindow;
import com.alvano.services.FlashBlinkServiceAntiDark;

public class TimerFlashScreen extends Activity implements OnClickListener {

	// Define Object
	ToggleButton toggle_shedder;
	TextView current_light_value, maximum_light_value;
	ProgressBar progress;
	RelativeLayout relativeLayoutTop;
	TextView torch_status;
	ImageButton home_press, exit_app;
	InfoWindow help;
	ImageButton antidark_settings;
	/**
	 * Re-read from preferences on every sensor event, so turning the mode off takes effect on the
	 * next reading.
	 */
	String get_only_shedder = null;
	SensorManager mySensorManager = null;
	Sensor LightSensor = null;
	boolean is_Torch_On = false;
	boolean is_flash_on = false;
	/**
	 * Last reading, rounded and capped at 100; DisabledState resets it to 0.
	 */
	int light_value = 0;
	/**
	 * Holds the most recent confirm dialog so its button listeners can dismiss it; each
	 * UserWantExit call replaces it.
	 */
	AlertDialog alertDialog = null;
	/**
	 * Set only on the enabled path of onCreate; when it stays null, the exit button and onResume
	 * skip the notice.
	 */
	NotificationManager notificationManager = null;
	Notification notification = null;

	private StartAppAd startAppAd = null;

	// Define ViewHolder
	private void setViewHolder() {
		toggle_shedder = (ToggleButton) findViewById(R.id.shedder);
		toggle_shedder.setOnClickListener(this);

		current_light_value = (TextView) findViewById(R.id.current_light_value);
		maximum_light_value = (TextView) findViewById(R.id.maximum_light_value);

		// Must be fetched here, because onCreate reads the light sensor from this manager after
		// setViewHolder returns.
		mySensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		relativeLayoutTop = (RelativeLayout) findViewById(R.id.relativeLayoutTop);

		torch_status = (TextView) findViewById(R.id.torch_status);
		// Define Image Button
		home_press = (ImageButton) findViewById(R.id.home_btn);
		home_press.setOnClickListener(this);

		exit_app = (ImageButton) findViewById(R.id.disable_exit);
		exit_app.setOnClickListener(this);

		antidark_settings = (ImageButton) findViewById(R.id.antidark_settings);
		antidark_settings.setOnClickListener(this);

		progress = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timer_flash_screen_new);

		// Must run before the state methods below, since they dereference these views.
		setViewHolder();

		startAppAd = new StartAppAd(this);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		String heading = "ANTIdark";
		String detail = "-This keeps your room always illuminated.\n";
		detail += "-You simply activate Evvevo on your smartphone, the light sensor will automatically switch on your flashlight and will keep your room lit up.\n";
		detail += "-Once the power is restored and sensor will sense the light in the room and will switch off the flashlight/LED light.\n";
		detail += "-This unique and innovative service will resolve the problem of dark phobic people and the children who are frightened in the dark room.\n";
		help = new InfoWindow(this, heading, detail, "2");
		if (Common.ReadPref("info2", "Info", this).equals("true")) {
			help.show();
		}

		LightSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		// With the timer torch on, the screen opens disabled and stops the service, so both modes
		// never run together.
		String is_timer_on = Common.ReadPref("timer_torch", "TimerTorch", this);
		if (is_timer_on != null && is_timer_on.equals("true")) {
			DisabledState();
			stopFlashBlinkServiceAntiDark(TimerFlashScreen.this);
			AlertWindow alert = new AlertWindow(this, "AntiDark",
					"Please off the torch");
			alert.show();
		} else {
			// The sensor is null on devices without one; then no readings arrive and this screen
			// never starts the service, though it still shows ENABLED.
			if (LightSensor != null) {
				mySensorManager.registerListener(LightSensorListener,
						LightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			} else {
				Log.e("LightSensor", "Not supported.");
			}
			Common.WritePref("show_only_shedder", "true", "ShowOnlyShedder",
					TimerFlashScreen.this);
			EnabledState();
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Built once here and posted under id 0 by the exit button; onResume cancels that same
			// id.
			notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker("EVVEVO")
					.setContentTitle("EVVEVO").setContentText("Running in background").setAutoCancel(true).build();

		}

	}

	@Override
	protected void onResume() {
		if (notificationManager != null) {
			notificationManager.cancel(0);
		}
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	// Starts the blinker when the light level drops below the configured threshold, stops it above
	private final SensorEventListener LightSensorListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

				// Example: a reading of 250.4 rounds to 250, is capped to 100 and shows as 100%; a
				// reading of 12.6 shows as 13%.
				light_value = Math.round(event.values[0]);
				if (light_value >= 100) {
					light_value = 100;
				}
				current_light_value.setText(light_value + "%");
				progress.setProgress(light_value);
				Log.e("Light ON Sensor Value:", event.values[0] + "");

				get_only_shedder = Common.ReadPref("show_only_shedder",
						"ShowOnlyShedder", TimerFlashScreen.this);

				// The threshold is parsed from preferences on each event. With a threshold of 30,
				// a reading of 12 starts the service, 45 stops it, and exactly 30 leaves it as it
				// is.
				if (light_value < Integer.parseInt(Common
						.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",
								TimerFlashScreen.this))) {

					if (get_only_shedder != null
							&& get_only_shedder.equals("true")) {
						startFlashBlinkServiceAntiDark(TimerFlashScreen.this);
					}
					Log.e("Light ", "ON Now");

				}

				if (light_value > Integer
						.parseInt(Common.ReadPref("ANTIDARK_VALUE",
								"AntiDarkOnOff", TimerFlashScreen.this))) {

					stopFlashBlinkServiceAntiDark(TimerFlashScreen.this);
					Log.e("Light ", "OFF Now");
				}

			}
		}
	};

	public void onClick(View v) {
		// isChecked already holds the state after the tap.
		if (v == toggle_shedder) {
			if (toggle_shedder.isChecked()) {
				String is_timer_on = Common.ReadPref("timer_torch",
						"TimerTorch", this);
				// Reverts the toggle to unchecked instead of enabling, while the timer torch is
				// on.
				if (is_timer_on != null && is_timer_on.equals("true")) {
					DisabledState();
					stopFlashBlinkServiceAntiDark(TimerFlashScreen.this);
					Common.DoDialog("ANTIdark",
							"To use ANTIdark,please disable torch timer", this);
				} else {
					if (LightSensor != null) {
						mySensorManager.registerListener(LightSensorListener,
								LightSensor, SensorManager.SENSOR_DELAY_NORMAL);
					} else {
						Log.e("LightSensor", "Not supported.");
					}
					Common.WritePref("show_only_shedder", "true",
							"ShowOnlyShedder", TimerFlashScreen.this);
					EnabledState();

				}
			} else {
				// Unregistering first means no late reading can restart the service after it is
				// stopped below.
				mySensorManager.unregisterListener(LightSensorListener);
				Common.DeletePref("show_only_shedder", "ShowOnlyShedder",TimerFlashScreen.this);
				stopFlashBlinkServiceAntiDark(TimerFlashScreen.this);
				DisabledState();
			}
		}else if (v == home_press) {
			// With the mode on, the user is asked to confirm before the screen closes.
			if (toggle_shedder.isChecked()) {
				UserWantExit();
			}else{
				finish();
			}
		} else if (v == exit_app) {
			// The listener is not unregistered in onPause, so readings keep driving the service
			// while the task is in the background.
			if (notificationManager != null) {
				notificationManager.notify(0, notification);
			}
			moveTaskToBack(true);
		} else if (v == antidark_settings) {
			AntiDarkSettings settings = new AntiDarkSettings(this);
            settings.show();
		}

	}

	@Override
	public void onBackPressed(){
		// The ad SDK sees the back press before the confirm-or-finish decision.
		startAppAd.onBackPressed();
		if(toggle_shedder.isChecked()){
			UserWantExit();
		}else{
			finish();
		}
		
	 }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A new screen registers its own listener, so this one's goes with it.
		mySensorManager.unregisterListener(LightSensorListener);
	}

	/** Start Blinker Service */
	public void startFlashBlinkServiceAntiDark(Context context) {
		// Skips the start if the service is already running, so repeated dark readings do not send
		// repeated start requests.
		if (!isBlinkServiceRunning(context)) {
			FlashBlinkServiceAntiDark.SetContext(context);
			Intent iService = new Intent(context, FlashBlinkServiceAntiDark.class);
			context.startService(iService);
		}
	}

	public void stopFlashBlinkServiceAntiDark(Context context) {
		// Stops only a running service, so bright readings with nothing running do nothing.
		if (isBlinkServiceRunning(context)) {
			Intent iService = new Intent(context, FlashBlinkServiceAntiDark.class);
			context.stopService(iService);
			Log.e("Service is Stop", "stop done");
		}
	}

	/** Check the Blinker Service Status */
	public boolean isBlinkServiceRunning(Context context) {
		// Scans all running services for a class-name match and returns true on the first one. The
		// string has to match the service's fully qualified name.
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.alvano.services.FlashBlinkServiceAntiDark"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes only the UI; callers register the listener and set the preference themselves.
	 */
	public void EnabledState() {
		toggle_shedder.setChecked(true);
		torch_status.setText("ENABLED");
		relativeLayoutTop.setBackgroundColor(getResources().getColor(
				R.color.black));

	}

	/**
	 * Also zeroes the readout and progress bar, so stale values are not shown while disabled.
	 */
	public void DisabledState() {
		toggle_shedder.setChecked(false);
		torch_status.setText("DISABLED");
		light_value = 0;
		progress.setProgress(light_value);
		current_light_value.setText(light_value + "%");
		relativeLayoutTop.setBackgroundColor(getResources().getColor(
				R.color.blue));

	}
	
	public void UserWantExit(){
		  
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	      View layout = inflater.inflate(R.layout.delete_alert_window, null);
	      TextView heading = (TextView) layout.findViewById(R.id.heading);
	      TextView message = (TextView) layout.findViewById(R.id.detail);
	      heading.setText("EVVEVO");
	      message.setText("Do you want to OFF AntiDark?");
	      Button close = (Button) layout.findViewById(R.id.close);
	      Button btnyes = (Button) layout.findViewById(R.id.btnYes);  
	     
	      close.setOnClickListener(new OnClickListener(){
	          public void onClick(View v) {
	            // Closing keeps the mode running and the screen open.
	            alertDialog.dismiss();
	          }
	    
	      });
	      btnyes.setOnClickListener(new OnClickListener(){
		          public void onClick(View v) {
		        	  // Follows the same order as turning the toggle off, then finishes the
		        	  // screen.
		        	  mySensorManager.unregisterListener(LightSensorListener);
		  			  Common.DeletePref("show_only_shedder", "ShowOnlyShedder",TimerFlashScreen.this);
		  			  stopFlashBlinkServiceAntiDark(TimerFlashScreen.this);
		  			  DisabledState(); 
		  			  finish();
		        	  alertDialog.dismiss();
		          }
		    
		    });
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setView(layout);
	      alertDialog = builder.create();
	      // The dialog is not shown on an activity that is already finishing.
	      if (!isFinishing()) {
	    	  alertDialog.show();
	      }
	}
	
}
