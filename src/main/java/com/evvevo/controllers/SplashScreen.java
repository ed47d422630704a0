/*
 * Home screen activity that shows four image buttons, each opening another activity in this
 * package, and seeds shared preferences with default values the first time each key is found
 * missing. onCreate sets up the window and layout, binds the buttons to this activity as their
 * click listener, then writes only the preference entries that are still null. onClick picks the
 * target screen by comparing the clicked view to the stored button fields.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.alvano.common.Common;
import com.alvano.data.AntiDark;
import com.alvano.data.Flashlight;
import com.alvano.data.MyAllContacts;
import com.alvano.data.MyContacts;
import com.alvano.data.EvveVoDAO;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity implements View.OnClickListener {

	/**
	 * Kept as fields so onClick can match the clicked view by reference against them.
	 */
	ImageButton torch_btn, antidark, contacts, helpBtn;

	RelativeLayout relativeLayoutTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		// Runs after setContentView, since findViewById can only find these views once the layout
		// is inflated; otherwise the setOnClickListener calls would hit null.
		setViewHolder();

		// Default setting for info window.
		if (Common.ReadPref("info1", "Info", SplashScreen.this) == null)
			Common.WritePref("info1", "true", "Info", SplashScreen.this);
		if (Common.ReadPref("info2", "Info", SplashScreen.this) == null)
			Common.WritePref("info2", "true", "Info", SplashScreen.this);
		if (Common.ReadPref("info3", "Info", SplashScreen.this) == null)
			Common.WritePref("info3", "true", "Info", SplashScreen.this);
		//for setting the value for the antidarkhome->validation.
		if (Common.ReadPref("ANTIDARK_VALUE", "AntiDarkOnOff", SplashScreen.this) == null) {
			// Stored as the string "5" because preferences here hold only strings; a value already
			// saved is left unchanged.
			Common.WritePref("ANTIDARK_VALUE", "5", "AntiDarkOnOff",
					SplashScreen.this);
		}

		// For Setting the application default parameter when application is
		// installed time.
		if (Common.ReadPref("EVVEVO", "APPLICATION", SplashScreen.this) == null) {
			// Runs only when no EVVEVO entry exists, so the defaults are written once and never
			// overwrite saved settings. The JSON holds empty AntiDark and Flashlight objects and
			// an empty contact list rather than a null one.
			Gson gson = new Gson();
			EvveVoDAO evvevoDao = new EvveVoDAO();

			AntiDark antiDark = new AntiDark();
			evvevoDao.setAntidark(antiDark);

			Flashlight flashlight = new Flashlight();
			evvevoDao.setFlashlight(flashlight);

			MyAllContacts myAllContacts = new MyAllContacts();
			List<MyContacts> myContactsList = new ArrayList<MyContacts>();
			myAllContacts.setAllContacts(myContactsList);
			evvevoDao.setContacts(myAllContacts);

			// write this object into prefs.
			String App_Json = gson.toJson(evvevoDao);
			Common.WritePref("EVVEVO", App_Json, "APPLICATION",
					SplashScreen.this);
		}
	}

	private void setViewHolder() {
		torch_btn = (ImageButton) findViewById(R.id.torch_btn);
		torch_btn.setOnClickListener(this);

		antidark = (ImageButton) findViewById(R.id.antidark);
		antidark.setOnClickListener(this);

		contacts = (ImageButton) findViewById(R.id.contacts_alerts);
		contacts.setOnClickListener(this);

		helpBtn = (ImageButton) findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(this);

		relativeLayoutTop = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		// Any view other than these four buttons falls through every branch, so its click does
		// nothing.
		if (v == torch_btn) {
			Intent intent = new Intent();
			// The target is named explicitly by package and class, so that activity must be
			// declared in the manifest, or startActivity throws ActivityNotFoundException.
			intent.setClassName("com.evvevo.controllers",
					"com.evvevo.controllers.TorchScreen");
			startActivity(intent);
		} else if (v == antidark) {
			Intent intent = new Intent();
			intent.setClassName("com.evvevo.controllers",
					"com.evvevo.controllers.TimerFlashScreen");
			startActivity(intent);
		} else if (v == contacts) {
			Intent intent = new Intent();
			intent.setClassName("com.evvevo.controllers",
					"com.evvevo.controllers.ContactScreenNew");
			startActivity(intent);
		} else if (v == helpBtn) {
			Intent intent = new Intent();
			intent.setClassName("com.evvevo.controllers",
					"com.evvevo.controllers.HelpScreenNew");
			startActivity(intent);
		}

	}

}
