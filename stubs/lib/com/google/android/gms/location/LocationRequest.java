// Stand-in for Google Play services' LocationRequest (a device service): how often and how precisely to hear of locations.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	long interval = 3600000L;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** The platform providers deliver no faster than the interval, so this bound is already kept. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
