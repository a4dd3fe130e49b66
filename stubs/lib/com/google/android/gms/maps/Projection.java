// Stand-in for Google Maps Android API v2's Projection (a renderer's type): Web Mercator from the camera and the view's size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final int width, height;
	/** The world's width in pixels at this zoom: 256 dp at zoom 0, doubling with each level. */
	private final double worldSize;
	private final double centerX, centerY;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		worldSize = 256.0 * density * Math.pow(2, camera.zoom);
		centerX = worldX(camera.target.longitude);
		centerY = worldY(camera.target.latitude);
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location.longitude) - centerX + width / 2.0),
				(int) Math.round(worldY(location.latitude) - centerY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		return at(point.x, point.y);
	}

	LatLng at(double x, double y) {
		double wx = x - width / 2.0 + centerX;
		double wy = y - height / 2.0 + centerY;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
		return new LatLng(latitude, wx / worldSize * 360.0 - 180.0);
	}

	/** Metres that one pixel spans at the given latitude. */
	double metresPerPixel(double latitude) {
		return 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude)) / worldSize;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(at(0, height), at(width, height), at(0, 0), at(width, 0));
	}
}
