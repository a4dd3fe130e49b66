// Stand-in for Google Maps Android API v2's GoogleMap (a renderer): keeps markers, circles and the camera in memory and calls the listeners the app sets.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean cameraChangePending;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** With the my-location layer on, the newest last-known fix of the device's providers; else null. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		return new LocationClient(view.getContext(), null, null).getLastLocation();
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		view.invalidate();
		return circle;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
		view.invalidate();
	}

	/** The camera takes its new place at once; the camera-change listener hears of it on the main thread. */
	public void animateCamera(CameraUpdate update) {
		// The real map reaches the target only at the end of the animation; this stub jumps there,
		// so a test sees the new position right away.
		moveTo(update.target, update.zoom);
	}

	void moveTo(LatLng target, float zoom) {
		camera = new CameraPosition(target, zoom);
		view.invalidate();
		view.placeInfoWindow();
		if (!cameraChangePending) {
			cameraChangePending = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					cameraChangePending = false;
					if (cameraChangeListener != null) {
						cameraChangeListener.onCameraChange(camera);
					}
				}
			});
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(),
				view.getResources().getDisplayMetrics().density);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap on a marker goes to the marker-click listener; unless it consumes it, the marker's info window opens. */
	void onTap(Point point, boolean longPress) {
		Marker marker = view.markerAt(point);
		if (marker == null) {
			LatLng latLng = getProjection().fromScreenLocation(point);
			hideInfoWindow(infoWindowMarker);
			if (longPress && mapLongClickListener != null) {
				mapLongClickListener.onMapLongClick(latLng);
			} else if (!longPress && mapClickListener != null) {
				mapClickListener.onMapClick(latLng);
			}
		} else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			// On a marker click that is not consumed, the real map also centres the camera on the
			// marker; this stub only opens the info window.
			showInfoWindow(marker);
		}
	}

	/** The adapter's view, or the title and snippet, above the marker; a tap on it is an info-window click. */
	void showInfoWindow(final Marker marker) {
		if (marker.getTitle() == null) {
			return;
		}
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) {
			// The real map shows the getInfoContents view inside its default window frame; this
			// stub shows that view bare.
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setBackgroundColor(0xFFFFFFFF);
			text.setTextColor(0xFF000000);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		// Here the window stays a live view; the real map draws it as a still image, so clicks on
		// views inside it do nothing there.
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		view.setInfoWindow(window, marker.getPosition());
	}

	/** Called by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			view.setInfoWindow(null, null);
		}
	}
}
