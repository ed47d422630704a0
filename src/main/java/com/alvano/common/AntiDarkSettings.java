/*
 * Shows a title-less dialog with a seek bar that edits a percentage stored as a string under
 * ANTIDARK_VALUE in the AntiDarkOnOff preferences file. On creation, the stored value fills the
 * bar and three labels. Each bar change writes the new value and then rereads it to refresh the
 * labels, so the preference decides what is shown.
 */
package com.alvano.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvevo.controllers.R;

public class AntiDarkSettings extends Dialog implements
android.view.View.OnClickListener {

	Button close;
	TextView seekBarOnHeading;
	SeekBar seekBarOn;
	Context my_context;
	TextView onwhen=null;
	TextView offwhen=null;
	
	public AntiDarkSettings(Context context) {
		super(context);
		this.my_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antidark_settings_screen);
		close = (Button) findViewById(R.id.close);
		onwhen=(TextView)findViewById(R.id.on_when);
		offwhen=(TextView)findViewById(R.id.off_when);
		// Both labels show the same stored value as two sides of one threshold, so a stored 30
		// reads "< 30%" and " > 30%".
		onwhen.setText("< " +Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context) +"%");
		offwhen.setText(" > " +Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context) +"%");
		seekBarOnHeading=(TextView)findViewById(R.id.on_value);
		seekBarOnHeading.setText(Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context) +"%");
		seekBarOn=(SeekBar)findViewById(R.id.seekBarOn);
		
		// Integer.parseInt throws if the preference was never written, because ReadPref then
		// returns null, so the value must be stored before this dialog opens.
		seekBarOn.setProgress(Integer.parseInt(Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context)));
		seekBarOn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekBarOnHeading.setText(progress +"%");
				Common.WritePref("ANTIDARK_VALUE", progress +"", "AntiDarkOnOff",my_context);
				// The progress already equals the value just written, so this call leaves the bar
				// as it is.
				seekBarOn.setProgress(Integer.parseInt(Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context)));
				onwhen.setText("< " +Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context) +"%");
				offwhen.setText(" > " +Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff",my_context) +"%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
		});
		
		close.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		if (v == close) {
			
			this.dismiss();
		}
	}
}
