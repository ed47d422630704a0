/*
 * Runs a torch screen that starts and stops a flashlight service and can switch it off by itself
 * at a clock time the user picks. On creation it starts the service and shows the ON state, unless
 * a saved preference blocks it, and it starts a one-second timer that keeps a clock text up to
 * date. Picking a time measures the gap from that clock text and starts a countdown. Each tick of
 * the countdown moves a progress bar and a remaining-time text, and its finish switches the torch
 * off. The fields cdt, is_flash_on and is_max_setted carry this state between the click, dialog,
 * timer and lifecycle callbacks.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.alvano.common.AlertWindow;
import com.alvano.common.Common;
import com.alvano.common.InfoWindow;
import com.alvano.services.FlashBlinkServiceAntiDark;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TorchScreen extends Activity implements View.OnClickListener{
	
	ToggleButton toggle_btn;
	ImageButton exit_app,select_time,select_time_disable,home_press;
	TextView torch_status,selected_time,downcounter_time,current_time;
	
	
	ProgressBar downcounter_timer;
	RelativeLayout relativeLayoutTop;
	
	
	NotificationManager notificationManager = null;
	Notification notification = null;
	
	
	AlertDialog alertDialog = null;
	
	 
	
	/**
	 * Countdown length, in milliseconds, set by CalculateTimeDifference just before Timer reads
	 * it.
	 */
	long diff;
	 /**
	  * Set to true when a picked time is rejected, and set back to false each time the picker is
	  * opened from select_time.
	  */
	 boolean is_alert_called= false;
	/**
	 * False until the first tick of a countdown sets the progress bar's maximum. Every switch-off
	 * path sets it back to false, so the next countdown sets its own maximum.
	 */
	boolean is_max_setted= false;
	
	
	private StartAppAd startAppAd = null;
	
	/**
	 * Advanced one second per tick by the clock timer, and used only to build the current-time
	 * text.
	 */
	Calendar c = Calendar.getInstance();
	/**
	 * Gives the starting hour and minute of the time picker.
	 */
	Calendar current_c = Calendar.getInstance();
	
	/**
	 * True while the torch should be on. onResume uses it to start the service again.
	 */
	boolean is_flash_on = false;
	 /**
	  * The running countdown, or null when none has been made. CalculateTimeDifference starts a
	  * new one only when it is null.
	  */
	 CountDownTimer cdt = null;
	 Timer clock = null;
	
	 InfoWindow help;
	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.torech_screen_new);
	        setViewHolder();  
	        // Starts the one-second clock now, so the current-time text already holds a value when
	        // a time is first picked.
	        setCurrentTimeOnView();
	        
	        
	        startAppAd = new StartAppAd(this);
	        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		 
		 String heading = "EvveVo Timer";
		 
		 String detail ="-Flashlight/LED light automatically becomes OFF.\n";
		detail+="-Set your timer of your choice i.e one minute, one hour or any your light will become OFF automatically";
			
			detail+="-Timer is extendable/editable during the application.\n";
			detail+="-Auto function gives you liberty to use your flash light/LED as per control and wider usage.\n";
		
	
			
			help = new InfoWindow(this, heading, detail,"1");		
			
		 // The help window is shown only when the "info1" preference reads exactly "true".
		 if(Common.ReadPref("info1", "Info", this).equals("true")){
			 help.show();
		 }
		 
		 // When this preference is "true", the torch is not started here. The toggle stays off and
		 // the user sees a message, so the service is never started in that case.
		 String is_sheder_on=Common.ReadPref("show_only_shedder", "ShowOnlyShedder", this);
			
			if(is_sheder_on!=null && is_sheder_on.equals("true"))
			{
				toggle_btn.setChecked(false);
				String msg="To use Evvevo,please disable ANTIdark";
				 AlertWindow alert = new AlertWindow(TorchScreen.this, "Torch", msg);
		            alert.show();
				
			}
			else
			{
		 
				// A "timer_torch" marker is written while the torch is on, and every switch-off
				// path deletes it.
				Common.WritePref("timer_torch", "true", "TimerTorch",TorchScreen.this);
        		
        		is_flash_on = true;
        		startFlashBlink();
        		
        		select_time_disable.setVisibility(View.GONE);
        		select_time.setVisibility(View.VISIBLE);
        		
        		relativeLayoutTop.setBackgroundColor(getResources().getColor(R.color.black));
        		
        		torch_status.setText("ON");
        		torch_status.setTextColor(getResources().getColor(R.color.blue));
        		
        		toggle_btn.setChecked(true);
        		
        		// The background notification is built only on this branch, which is why the exit
        		// button checks the manager for null.
        		notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
    			notification = new Notification.Builder(TorchScreen.this).setSmallIcon(R.drawable.ic_launcher).setTicker("EVVEVO")
    					.setContentTitle("EVVEVO").setContentText("Running in background").setAutoCancel(true).build();
		
			}
	        
	    }

	private void setViewHolder()
	    {
		 	toggle_btn = (ToggleButton) findViewById(R.id.toggleBtn);
	        toggle_btn.setOnClickListener(this);
	        
	        exit_app = (ImageButton)findViewById(R.id.disable_exit);
	        exit_app.setOnClickListener(this);
	        
	        select_time = (ImageButton)findViewById(R.id.select_time_btn);
	        select_time_disable = (ImageButton)findViewById(R.id.select_time_btn_disabled);
	        select_time.setOnClickListener(this);
	        downcounter_timer =  (ProgressBar)findViewById(R.id.downcounter_timer);
	        home_press =  (ImageButton)findViewById(R.id.home_btn);
	        
	        
	        home_press.setOnClickListener(this);
	        
	        torch_status = (TextView)findViewById(R.id.torch_status);
	        selected_time = (TextView)findViewById(R.id.selected_time);
	        downcounter_time = (TextView)findViewById(R.id.down_counter);
	        current_time = (TextView)findViewById(R.id.start_time);
	        
	        relativeLayoutTop = (RelativeLayout)findViewById(R.id.relativeLayoutTop);
	    }
	
	@Override
	protected void onResume() {
		
		
		// Coming back to the screen starts the service again while the torch should be on.
		// startFlashBlinkServiceAntiDark does nothing when the service is already running.
		if(is_flash_on)
		{
			
			startFlashBlink();
		}
		
		if(notificationManager !=null)
		{
		// Removes the notification with id 0 that the exit button posts before it sends the task
		// to the back.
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
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		clock.cancel();
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		 startAppAd.onBackPressed();
		 // While the torch is on, back asks for confirmation through UserWantExit. Otherwise the
		 // screen closes at once.
		 if(toggle_btn.isChecked())
		 UserWantExit();
		 else
			 finish();
				
	}
	
	public void onClick(View v)
	    {
	        if(v==toggle_btn){
	        	// A ToggleButton changes its checked state before its click listener runs, so
	        	// isChecked here is the state the user just chose.
	        	if(toggle_btn.isChecked()){
	        		
	        		
	        		// Switching on repeats the same preference check as onCreate, so the torch
	        		// cannot be turned on while that mode is set.
	        		String is_sheder_on=Common.ReadPref("show_only_shedder", "ShowOnlyShedder", this);
	        		
	        		if(is_sheder_on!=null && is_sheder_on.equals("true"))
	        		{
	        			toggle_btn.setChecked(false);
	        			String msg="To use Evvevo,please disable ANTIdark";
	        			Common.DoDialog("Torch", msg, TorchScreen.this);
	        			
	        			 AlertWindow alert = new AlertWindow(TorchScreen.this, "Torch", msg);
	        	            alert.show();
	        		}
	        		else
	        		{
	        			Common.WritePref("timer_torch", "true", "TimerTorch",TorchScreen.this);
	            		
	            		is_flash_on = true;
	            		startFlashBlink();
	            		
	            		select_time_disable.setVisibility(View.GONE);
	            		select_time.setVisibility(View.VISIBLE);
	            		
	            		relativeLayoutTop.setBackgroundColor(getResources().getColor(R.color.black));
	            		
	            		torch_status.setText("ON");
	            		torch_status.setTextColor(getResources().getColor(R.color.blue));
	            		
	        		}
	            	
	        	}else{
	            	
	            	// The switch-off path removes the marker, stops the service, cancels any
	            	// countdown and puts every text, button and color back to the idle look.
	            	Common.DeletePref("timer_torch", "TimerTorch",TorchScreen.this);
	            	
	            	is_flash_on = false;
	            	stopFlashBlink();
	            	
	            	if(cdt!=null)
	            	cdt.cancel();
	            	
	            	selected_time.setText("00:00:00");
	            	downcounter_time.setText("00:00:00");
	            	
	            	downcounter_timer.setVisibility(View.GONE);
	            	   is_max_setted=false;
	            	   
	            	   select_time_disable.setVisibility(View.VISIBLE);
	           		select_time.setVisibility(View.GONE);
	            	   
	            	   relativeLayoutTop.setBackgroundColor(getResources().getColor(R.color.blue));
	            	   
	            	   torch_status.setText("OFF");
	            	   torch_status.setTextColor(getResources().getColor(R.color.white));
	            	
	            }
	        }
	        else if(v==select_time){
	        	
	            
	        	// The picker opens only while the torch is on. Otherwise the user is told to
	        	// switch the light on first.
	        	if(toggle_btn.isChecked()){
	        		 showDialog(TIME_DIALOG_ID);
	        		 is_alert_called= false;
	        	}
	        	else
	        	{
	        		String msg="Please ON flash light.";
	        		AlertWindow alert = new AlertWindow(TorchScreen.this, "Xlasher", msg);
	           
	           alert.show();
	        	}
	        }
	        else if(v==home_press){
	           
	        	if(toggle_btn.isChecked()){
	        		 UserWantExit();
	        	}
	        	else
	        		finish();
	          
	        }
	        
	        else if(v==exit_app){
	        	
	        	 // the notification is only built when the torch was switched on in onCreate
	        	 if(notificationManager!=null)
	        	 notificationManager.notify(0, notification);
	        	 // Sends the whole task to the back without finishing the activity, so the torch
	        	 // and the countdown keep running behind the notification.
	        	 moveTaskToBack(true);
		         
	        }
	        
	    }

		
		 /**
		  * Dialog id passed to showDialog and matched in onCreateDialog.
		  */
		 static final int TIME_DIALOG_ID = 999;

		 
		 private TimePickerDialog.OnTimeSetListener timePickerListener =new TimePickerDialog.OnTimeSetListener() {


		        // The picker gives only hour and minute, so the target text always ends in ":00".
		        // For example, 14 and 5 give "14:05:00" if Common.pad pads to two digits.
		        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		            
			        	 selected_time.setText(new StringBuilder().append(Common.pad(selectedHour)).append(":")
		                                
			 .append(Common.pad(selectedMinute)).append(":").append(Common.pad(0)));
			        	 
			        	 
			        	 // The running countdown is cancelled and nulled before any new one is
			        	 // made. CalculateTimeDifference only starts a timer while cdt is null.
			        	 if(cdt!=null)
			     	    {
			     	    	cdt.cancel();
			     	    	cdt=null;
			     	    }
			        	 
			        	 // Once a time has been rejected, later picks from the same dialog opening
			        	 // only reset the target text and start nothing.
			        	 if(!is_alert_called)
			        		 CalculateTimeDifference();
			        	  else
			        		   selected_time.setText("00:00:00");

		        }


		    };
		    
		    
		    @Override
		    protected Dialog onCreateDialog(int id) {
		        // Activity.showDialog builds a dialog through this method only the first time an
		        // id is used, and shows the same dialog again later. So the picker's starting hour
		        // and minute come from the first opening.
		        switch (id) {
		        case TIME_DIALOG_ID:
				            
		        	if(current_c !=null)
		        	{
		        		current_c =null;
		        		current_c = Calendar.getInstance();
		        	}
		        	
		         // The last argument false sets a 12-hour layout in the picker. onTimeSet still
		         // receives the hour of day from 0 to 23.
		         return new TimePickerDialog(this, timePickerListener, current_c.get(Calendar.HOUR_OF_DAY), current_c.get(Calendar.MINUTE),false);   	      
		 
		        }
				return null;
		       
		    }

		    
		    
		    private void CalculateTimeDifference() {
				
				// Both times are read back from the screen texts in HH:mm:ss form, so the
				// countdown starts from the clock text and not from a new read of the system
				// clock.
				String dateStart =  current_time.getText().toString();
				String dateStop =  selected_time.getText().toString();
				
				
				// A target earlier than the clock text is rejected, with no carry into the next
				// day. For example, "09:00:00" against "10:15:30" shows the alert.
				if(Common.StringToTimeSpan(dateStop)<Common.StringToTimeSpan(dateStart))
				{
					 
					String msg="Time should be greater than current time.";
					AlertWindow alert = new AlertWindow(TorchScreen.this, "Xlasher", msg);
					 if(!alert.isShowing())
			            {
			            alert.show();
			             is_alert_called = true;
			            }
					
				}
				else
				{
					
					 try {

						    //in milliseconds
						   diff = Common.StringToTimeSpan(dateStop)-Common.StringToTimeSpan(dateStart);

						   // The countdown starts only when none exists. onTimeSet nulls cdt
						   // before calling here, so a new pick replaces the old countdown.
						   if(cdt ==null)
						   { Timer(diff);
						   downcounter_timer.setVisibility(View.VISIBLE);
						   }

						} catch (Exception e) {
						    e.printStackTrace();
						}
					
				}
				
			}

		    
		    private void Timer(long diff_time)
		    {
		    	 
		    	     // The countdown reads the field diff, which CalculateTimeDifference sets just
		    	     // before calling here, so both values are equal. The 1000 ms interval gives
		    	     // about one tick per second.
		    	     cdt = new CountDownTimer(diff, 1000) {

		    	
		    	    // Runs about once per second with the time left. The first tick makes that
		    	    // time the bar's maximum, so the bar starts full and shrinks toward zero.
		    	    public void onTick(long millisUntilFinished) 
		    	    {
		    	    	long hours=0,seconds=0,minutes=0;
		    	    		if(!is_max_setted)
		    	    		{
		    	    			// The time left is cast to int for the bar. The first tick also
		    	    			// hides the picker button, so no new time can be picked while this
		    	    			// countdown runs.
		    	    			downcounter_timer.setMax((int) millisUntilFinished);
		    	    			
		    	    			 is_max_setted=true;
		    	    			
		    	    			 select_time_disable.setVisibility(View.VISIBLE);
		 	            		select_time.setVisibility(View.GONE);
		    	    		}
		    	    		
		    	    		 // Splits the time left into a clock string. For example, 3,725,000 ms
		    	    		 // gives hours 1, minutes 2, seconds 5, shown as "01:02:05". The hours
		    	    		 // wrap at 24.
		    	    		 hours=millisUntilFinished/3600000%24;
					
		    	    		 seconds = millisUntilFinished/1000 % 60;
					
		    	    		 minutes = millisUntilFinished/60000 % 60;

		    	    		 downcounter_time.setText(new StringBuilder().append(Common.pad((int) hours)).append(":")
		    	    		 .append(Common.pad((int) minutes)).append(":").append(Common.pad((int) seconds)));

		    	    	long days = diff / (24 * 60 * 60 * 1000);
		    		
		    	    	long totalDays = diff / (24 * 60 * 60 * 1000);
		    	    	
		    	    	downcounter_timer.setProgress((int) millisUntilFinished);
		    	    
		    	    }


		    	    // Does the same reset as switching the toggle off, and also unchecks the
		    	    // toggle, because no user click has changed it.
		    	    public void onFinish() 
		    	    {

		    	    	Common.DeletePref("timer_torch", "TimerTorch",TorchScreen.this);
	            		
	            		is_flash_on = false;
	            		stopFlashBlink();
	            		
	            		if(cdt!=null)
	            		cdt.cancel();
	            		
	            		is_max_setted=false;
	            		selected_time.setText("00:00:00");
	            	    downcounter_time.setText("00:00:00");
	            	    
	            	    downcounter_timer.setVisibility(View.GONE);
	            	    
	            	    select_time_disable.setVisibility(View.VISIBLE);
		           		select_time.setVisibility(View.GONE);
		           		
		           		relativeLayoutTop.setBackgroundColor(getResources().getColor(R.color.blue));
	            		
	            		torch_status.setText("OFF");
	            		torch_status.setTextColor(getResources().getColor(R.color.white));
	            		
	            		toggle_btn.setChecked(false);
		    	    	
		    	    }


		    	 }.start();
		    	 
		    }
		    
		    
		    
		 
		  private void setCurrentTimeOnView() {
		      	   
		      	   // java.util.Timer runs its task on a background thread. Each run hands the view
		      	   // update to runOnUiThread, because views may only be changed on the UI thread.
		      	   clock = new Timer();
		         //Set the schedule function and rate
		          clock.scheduleAtFixedRate(new TimerTask() {

		     @Override
		     public void run() {
		    	 
		        //Called each time when 1000 milliseconds (1 second) (the period parameter)
		    	 
		    	 runOnUiThread(new Runnable() {

	                 @Override
	                 public void run() {
	                	 
	                	 // The clock text is c plus one second per tick, not a fresh read of the
	                	 // system clock. CalculateTimeDifference takes its start time from this
	                	 // text.
	                	 c.add(Calendar.SECOND, 1);
                    		
                    		current_time.setText(new StringBuilder().append(Common.pad(c.get(Calendar.HOUR_OF_DAY))).append(":")
                            .append(Common.pad(c.get(Calendar.MINUTE))).append(":")
                            .append(Common.pad(c.get(Calendar.SECOND))));
	                 }
	               });

		     }

		                         }, 0, 1000);
		    }
		  
		  
		  
		  /**
		   * Starts the flashlight service and writes a log entry. It is called on every switch-on
		   * and again from onResume.
		   */
		  public void startFlashBlink() {
				
				startFlashBlinkServiceAntiDark(this);
				Log.e("Start flash Service", "TRUE");
				
			}
			
			public void stopFlashBlink() {
				
				stopFlashBlinkServiceAntiDark(this);
				
				Log.e("Stop flash Service", "TRUE");
			}
			
			
		 //Start AntiDark Flash Service
			public void startFlashBlinkServiceAntiDark(Context context) {
				
				if(!this.isBlinkServiceRunning(context)){
					FlashBlinkServiceAntiDark.SetContext(context);
					
					Intent iService = new Intent(context, FlashBlinkServiceAntiDark.class);
					context.startService(iService);
					
				}
			}
		 public void stopFlashBlinkServiceAntiDark(Context context) {
			    
			    // Stops the service only when it is found running, so calling this when the torch
			    // is already off has no effect.
			    if(this.isBlinkServiceRunning(context)){
			     Intent iService = new Intent(context, FlashBlinkServiceAntiDark.class);
			     context.stopService(iService);
			     Log.e("Service is Stop", "stop done");
			    }
			   }

			   public boolean isBlinkServiceRunning(Context context) {
			    // Checks whether the service is running by comparing each running service's class
			    // name with the full service class name. Integer.MAX_VALUE asks for every running
			    // service, with no limit on the list.
			    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			     if ("com.alvano.services.FlashBlinkServiceAntiDark".equals(service.service.getClassName()))
			      return true; 
			    }
			    return false;
			   }
			   
			   
			   
		 /**
		  * Shows a custom confirmation dialog. Close just dismisses it, and Yes does the full
		  * switch-off, then finishes the activity.
		  */
		 public void UserWantExit(){
		     	
		    	LayoutInflater inflater = (LayoutInflater)TorchScreen.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		        View layout = inflater.inflate(R.layout.delete_alert_window, null);
		        
		        TextView heading =(TextView)layout.findViewById(R.id.heading);
		        TextView message =(TextView)layout.findViewById(R.id.detail);
		        
		        heading.setText("EVVEVO");
		        message.setText("Do you want to OFF torch?");
		        
		        Button close = (Button)layout.findViewById(R.id.close);
		       
		        
		        Button btnyes = (Button)layout.findViewById(R.id.btnYes);
		        
		        close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// alertDialog is set at the end of this method. The handlers read the
						// field when they are clicked, and by then the dialog has been created.
						alertDialog.dismiss();
						
					}
				});

		        
		        btnyes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
  	        		
  	        		toggle_btn.setChecked(false);
  	
  	        		Common.DeletePref("timer_torch", "TimerTorch",TorchScreen.this);
  	        		
  	        		is_flash_on = false;
  	        		stopFlashBlink();
  	        		
  	        		if(cdt !=null)
  	        		{
  	        			
  	        		cdt.cancel();
  	        		}
  	        		
  	        		selected_time.setText("00:00:00");
  	            	downcounter_time.setText("00:00:00");
  	            	
  	            	downcounter_timer.setVisibility(View.GONE);
  	        		
  	            	downcounter_timer.setVisibility(View.GONE);
  	            	   
  	            	   select_time_disable.setVisibility(View.VISIBLE);
  	           		select_time.setVisibility(View.GONE);
  	           		
  	           	relativeLayoutTop.setBackgroundColor(getResources().getColor(R.color.blue));
            		
            		torch_status.setText("OFF");
            		torch_status.setTextColor(getResources().getColor(R.color.white));
            		
            		toggle_btn.setChecked(false);
  	           		
            		
            		// finish() runs before dismiss(). The activity only closes after this handler
            		// returns, so the dialog is still there to dismiss.
            		finish();
						
						alertDialog.dismiss();
					}
				});

		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(layout);
		         alertDialog = builder.create();
		         
		         // Skips showing the dialog when the activity is already closing, since a dialog
		         // cannot be shown for a window that is going away.
		         if(!isFinishing())		
		        	 alertDialog.show();
		        
		    }

	 
}
