// Stand-in for Google Maps Android API v2's BitmapDescriptor (a renderer's type): a marker icon; the plain map draws markers as dots, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
