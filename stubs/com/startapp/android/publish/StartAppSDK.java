/*
 * Stand-in for the StartApp ad SDK's initialiser, which cannot be had here: an ad service is not
 * rebuilt. init accepts the screens' arguments and does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
