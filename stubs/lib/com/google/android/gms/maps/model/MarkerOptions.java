// Stand-in for Google Maps Android API v2's MarkerOptions (a renderer's type).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	/** The stand-in map drags no markers. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The stand-in map draws markers as dots centred on their position. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
