/*
 * Initializes the Audience Network ads SDK once when the application starts, logging any failure
 * instead of crashing.
 */
package com.solviria.clock;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			AudienceNetworkAds.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
