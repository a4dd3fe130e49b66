package com.ixsavan.idi.utils;

import android.app.Application;
import android.location.Location;

import com.android.volley.toolbox.Volley;

import unnamed.InstanceHolder;

/**
 * The application: gives the app context to code without one, and keeps the current location.
 */
public class iDiApplication extends Application {
	private static iDiApplication instance;
	private static Location currentLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		InstanceHolder.instance = Volley.newRequestQueue(this);
	}

	public static iDiApplication getInstance() {
		return instance;
	}

	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void setCurrentLocation(Location location) {
		currentLocation = location;
	}
}
