/*
 * Shows a title-less dialog with a heading, a detail text and a close button; the constructor only
 * keeps the two strings, which are placed into the layout's views when onCreate runs, and a click
 * on close dismisses the dialog.
 */
package com.alvano.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevo.controllers.R;

public class AlertWindow  extends Dialog implements
android.view.View.OnClickListener {

	Button close;
	TextView heading_text=null;
	TextView detail_text=null;
	String heading=null;
	String detail=null;
	Context my_context;
	 
	public AlertWindow(Context context,String heading,String detail) {
		super(context);
		this.heading = heading;
		this.detail = detail;
		this.my_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_window);
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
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
	}
}
