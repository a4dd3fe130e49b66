/*
 * A layout that wraps a Google Maps MapView for picking a location. It adds markers and radius
 * circles, moves the camera to a stored start location, and forwards info-window taps to an
 * outside listener. The constructors only inflate the layout. initMap must run before the map
 * methods: it finds the MapView, runs its onCreate, gets the GoogleMap, and registers this view as
 * the marker, info-window and map click listener. resumeMap forwards onResume to the MapView and
 * animates to the start location. Methods that use googleMap directly expect initMap to have
 * obtained a map.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixsavan.idi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.InfoWindowClickListener;

public class SelectLocationMapView extends LinearLayout implements
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
		GoogleMap.OnMarkerClickListener {

	public String tag = "SelectLocationMapView";

	private MapView mapView;
	private GoogleMap googleMap;
	private UiSettings uiSettings;

	private List<Marker> markers = new ArrayList<Marker>();
	private LatLng startLocation;

	private Marker selectedMarker;
	private InfoWindowClickListener infoWindowClickListener;

	@SuppressLint("NewApi")
	public SelectLocationMapView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	public SelectLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SelectLocationMapView(Context context) {
		super(context);
		initView();
	}

	private View initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.idi_map_view, this, true);
		return view;

	}

	public final void initMap() {
		mapView = (MapView) this.findViewById(R.id.mapView);
		// Passing null gives the MapView no saved state to restore.
		mapView.onCreate(null);

		try {
			// If Play Services is missing, the exception is only logged. If no map is then
			// returned, the listener setup below is skipped.
			MapsInitializer.initialize(this.getContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		// An existing GoogleMap is reused on repeat calls, but the listeners and UI settings below
		// are applied again each time.
		if (googleMap == null) {
			if (mapView != null) {
				googleMap = mapView.getMap();
				if (googleMap != null) {
					googleMap.setMyLocationEnabled(false);
					uiSettings = googleMap.getUiSettings();
				}
			}

		}

		if (googleMap != null) {
			googleMap.setOnMarkerClickListener(this);
			googleMap
					.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(final Marker marker) {
							// Every marker gets the same window, inflated from a layout whatever
							// its title or snippet. Because a view is returned here,
							// getInfoContents is not consulted.
							return LayoutInflater.from(getContext()).inflate(
									R.layout.view_marker_info_select_location,
									null, false);
						}

						@Override
						public View getInfoContents(final Marker marker) {
							return null;
						}
					});
			googleMap.setOnInfoWindowClickListener(this);
			
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			googleMap.setOnMapClickListener(this);
		}
	}

	public void setStartLocation(LatLng start) {
		this.startLocation = start;
	}

	public final Circle addRadiusCircle(final LatLng location, final int radius) {
		// The radius is in metres. Stroke and fill use the same colour, with the fill at a low
		// alpha.
		return googleMap.addCircle(new CircleOptions().center(location)
				.radius(radius).strokeColor(0xFF0CA092).fillColor(0x330CA092));
	}

	public final void resumeMap() {
		mapView.onResume();
		if (googleMap != null) {

			if (startLocation != null) {
				// Zoom 17 is also the level that moveToLocation uses.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(startLocation.latitude,
								startLocation.longitude), 17));
				uiSettings.setMyLocationButtonEnabled(true);
				uiSettings.setZoomControlsEnabled(true);
			}

			// This runs after the branch above, so both controls end up disabled after every
			// resume.
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);

		}
	}

	public MapView getMapView() {
		return mapView;
	}

	public GoogleMap getMap() {
		return googleMap;
	}

	public final void moveToLocation(LatLng m) {
		// Storing m as startLocation means a later resumeMap brings the camera back here.
		this.startLocation = m;
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(m, 17));
	}

	public double[] getMyLocation() {
		double[] arrayCoordinate = null;
		// Returns null when there is no map or no current location fix; otherwise it returns
		// {latitude, longitude}.
		if (googleMap != null && googleMap.getMyLocation() != null) {
			LatLng myCoordinate = new LatLng(googleMap.getMyLocation()
					.getLatitude(), googleMap.getMyLocation().getLongitude());
			arrayCoordinate = new double[] { myCoordinate.latitude,
					myCoordinate.longitude };
		}
		return arrayCoordinate;
	}

	public final void addLocationMarker(final LatLng location, final String title,
			final String snippet) {
		try {
			// The title set here controls onMarkerClick, where a null or empty title makes the
			// marker ignore taps. Only a missing icon resource is caught.
			googleMap.addMarker(new MarkerOptions().position(location)
					.title(title).snippet(snippet)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ico_position))
					.draggable(false));
		} catch (Resources.NotFoundException e) {
		}
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {
		// Info-window taps are dropped when no listener has been set.
		if (infoWindowClickListener != null) {
			this.infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public void setMyLocationEnabled(boolean value) {
		googleMap.setMyLocationEnabled(value);
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		// don't allow user to open Map Marker
		if (title == null || title.isEmpty()) {
			return true;
		}
		this.selectedMarker = marker;
		return false;
	}

	/**
	 * Set a callback to received InfoWindowClick event on Map
	 * 
	 * @param l
	 *            listener that implement
	 *            {@link unnamed.InfoWindowClickListener} interface
	 */
	public void setOnInfoWindowClickListener(final InfoWindowClickListener l) {
		this.infoWindowClickListener = l;
	}

}
