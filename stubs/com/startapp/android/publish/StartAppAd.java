/*
 * Stand-in for the StartApp ad SDK's StartAppAd, which cannot be had here: an ad service is not
 * rebuilt. It keeps only the members that the screens call and shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
