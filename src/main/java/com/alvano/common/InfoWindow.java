/*
 * Shows a title-less help dialog whose layout is chosen by tab_id "1", "2" or "3", fills in its
 * heading and detail, and closes on the close button. Ticking the check box writes "false" under
 * info1, info2 or info3 in the Info preferences file, matching the tab.
 */
package com.alvano.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvevo.controllers.R;

public class InfoWindow extends Dialog implements
android.view.View.OnClickListener {

	Button close;
	CheckBox dont;
	TextView heading_text=null;
	TextView detail_text=null;
	String heading=null;
	String detail=null;
	String tab_id=null;
	Context my_context;
	 
	public InfoWindow(Context context,String heading,String detail,String tab_id) {
		super(context);
		this.heading = heading;
		this.detail = detail;
		this.tab_id = tab_id;
		this.my_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// tab_id must be non-null and one of "1", "2" or "3", and each of those layouts must hold
		// the close, checkBox1, heading and detail views looked up below.
		if(tab_id.equals("1"))
		{
			setContentView(R.layout.info_screen_timer);
		}
		else if(tab_id.equals("2"))
		{
			setContentView(R.layout.info_screen_anti);
		}
		else if(tab_id.equals("3"))
		{
			setContentView(R.layout.info_screen_contact);
		}
		
		
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
		dont=(CheckBox) findViewById(R.id.checkBox1);
		dont.setOnClickListener(this);
		heading_text=(TextView)findViewById(R.id.heading);
		heading_text.setText(heading);
		detail_text=(TextView)findViewById(R.id.detail);
		detail_text.setText(detail);
	}

	@Override
	public void onClick(View v) {
		if (v == close) {
			
			this.dismiss();
		}
		else if (v == dont)
		{
			// Unticking writes nothing, so an earlier "false" stays stored.
			if(dont.isChecked())
			{
				if(tab_id.equals("1"))
				{
					Common.WritePref("info1", "false", "Info",my_context);
				}
				else if(tab_id.equals("2"))
				{
					Common.WritePref("info2", "false", "Info",my_context);
				}
				else if(tab_id.equals("3"))
				{
					Common.WritePref("info3", "false", "Info",my_context);
				}
					
			}
			
		}
	}
}
