// Stand-in for Google Maps Android API v2's Circle (a renderer's type): a circle on the stand-in map.
package com.google.android.gms.maps.model;

public final class Circle {
	private final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}

	public LatLng getCenter() {
		return options.center;
	}

	/** In metres. */
	public double getRadius() {
		return options.radius;
	}

	public int getStrokeColor() {
		return options.strokeColor;
	}

	public int getFillColor() {
		return options.fillColor;
	}
}
