/*
 * Wraps a Google MapView in an inflated layout and adds the app's map behaviour on top of it:
 * camera moves at zoom 17, circles, at most one place marker, and search-result markers whose pins
 * combine a base drawable with a downloaded category icon. The host must call initMap first,
 * because that is where mapView is looked up, the GoogleMap is obtained and this view is
 * registered for marker, info-window, click and long-click events. After that the host forwards
 * its lifecycle through resumeMap, pauseMap, destroyMap and lowMemoryMap. Marker titles carry a
 * place serialized as JSON, which the info window adapter and onInfoWindowClick parse back, and
 * markers without a title swallow their clicks. Map clicks, long clicks and drags are passed on to
 * the public ResultListener fields.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.image.ImageCacheManager;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.GeoDistance;
import unnamed.ImageResponseListener;
import unnamed.ImageResult;
import unnamed.JsonUtils;
import unnamed.PlaceActions;
import unnamed.ResultListener;
import unnamed.ServerApi;

public class iDiMapView extends LinearLayout implements
		OnInfoWindowClickListener, OnMapClickListener, OnMapLongClickListener,
		OnMarkerClickListener, OnMarkerDragListener {
	/**
	 * Static, so shared by every instance: destRect is built once in addSearchResult or
	 * setupMarkers, and sourceRect is set from the first downloaded icon's size and reused for
	 * every later icon drawn into a pin.
	 */
	static Rect sourceRect, destRect;
	public String logTag = "iDiMapView";
	/**
	 * Optional callbacks; each one receives the dragged Marker or the clicked LatLng, and a null
	 * callback makes the event a no-op.
	 */
	public ResultListener dragCallback;
	public ResultListener mapLongClickCallback;
	public ResultListener mapClickCallback;
	private MapView mapView;
	GoogleMap map;
	private UiSettings uiSettings;
	/**
	 * When this is set, initMap and moveToStartLocation animate to it and show the zoom and
	 * my-location buttons; moveToLatLng also overwrites it.
	 */
	private LatLng startLocation;
	/**
	 * Zero means the dimension resources have not been read yet, so initMap reads them only on its
	 * first run.
	 */
	private float mapIconSize = 0;
	// marker's width
	float markerWidth = 0;
	// marker's height
	float markerHeight = 0;
	/**
	 * Static, so shared by every instance; the camera listener from setOnRegionChange measures
	 * distance from this point.
	 */
	public static LatLng lastCameraTarget;
	/**
	 * The single marker made by addPlaceMarker, kept so that the next call can remove it first.
	 */
	Marker placeMarker;
	/**
	 * Pin backgrounds and the paint are created on first use in loadSearchResultIcon and then
	 * reused for every later pin.
	 */
	Drawable promotionIcon;
	Paint paint;
	Drawable normalIcon;
	/**
	 * Holds search-result markers only; removeMarkers clears these and leaves placeMarker in
	 * place.
	 */
	List<Marker> markers = new ArrayList<Marker>();

	public iDiMapView(Context context) {
		super(context);
		inflateLayout();
	}

	public iDiMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	@SuppressLint("NewApi")
	public iDiMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	/**
	 * Attaches idi_map_view to this layout; every constructor calls it so the MapView child exists
	 * before initMap looks it up.
	 */
	private View inflateLayout() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.idi_map_view, this, true);
		return view;
	}

	@SuppressWarnings("deprecation")
	public void initMap() {
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must receive onCreate before getMap can return a map; passing null means no
		// saved state is restored.
		mapView.onCreate(null);
		if (mapIconSize == 0) {
			mapIconSize = (int) getResources().getDimension(R.dimen.map_icon_size);
			markerWidth = (int) getResources().getDimension(R.dimen.marker_width);
			markerHeight = (int) getResources().getDimension(R.dimen.marker_height);
		}
		try {
			// Initialises the maps library so factories such as BitmapDescriptorFactory work; if
			// Play services are missing, the stack trace is printed and setup continues.
			MapsInitializer.initialize(this.getContext());
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		}
		// The map is fetched only once; later initMap calls reuse it and only re-register the
		// listeners and camera settings.
		if (map == null && mapView != null) {
			map = mapView.getMap();
			if (map != null) {
				map.setMyLocationEnabled(false);
				uiSettings = map.getUiSettings();
			}
		}
		if (map != null) {
			map.setOnMarkerClickListener(this);
			// With no start location, the camera falls back to the device's best last known fix;
			// when no fix exists the call throws and the camera stays where it is.
			if (startLocation == null) {
				try {
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(this.getBestLastKnownLocation().getLatitude(),
									this.getBestLastKnownLocation().getLongitude()),
							17));
				} catch (Exception e) {

				}
			}
			if (map != null) {
					map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
						@Override
						public View getInfoWindow(Marker marker) {
							// Returning a full view here means getInfoContents is not used. The
							// marker title is parsed back into a SearchResult, and the address row
							// is hidden when the address is null; a null parse result leaves the
							// inflated layout unfilled.
							View blueInfoLayout = LayoutInflater.from(
									iDiMapView.this.getContext()).inflate(
									R.layout.view_marker, null, false);

							SearchResult searchResult = (SearchResult) JsonUtils
									.fromJson(marker.getTitle(),
											SearchResult.class);
							if (searchResult != null) {
								iDiTextView tvPlaceName = (iDiTextView) blueInfoLayout
										.findViewById(R.id.marker_place_name);
								tvPlaceName.setText(searchResult.name);
								iDiTextView tvPlaceAddress = (iDiTextView) blueInfoLayout
										.findViewById(R.id.marker_place_address);
								tvPlaceAddress.setText(searchResult.address);
								int isVisible = (searchResult.address == null) ? View.GONE
										: View.VISIBLE;
								tvPlaceAddress.setVisibility(isVisible);
							}
							return blueInfoLayout;
						}

						@Override
						public View getInfoContents(Marker marker) {
							return null;
						}
					});
					map.setOnInfoWindowClickListener(iDiMapView.this);
			}
			// The buttons are shown only when there is a start location to return to.
			if (startLocation == null) {
					uiSettings.setZoomControlsEnabled(false);
					uiSettings.setMyLocationButtonEnabled(false);
			} else {
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						startLocation.latitude, startLocation.longitude), 17));
				uiSettings.setMyLocationButtonEnabled(true);
				uiSettings.setZoomControlsEnabled(true);
			}
			
			map.setOnMapLongClickListener(this);
			map.setOnMapClickListener(this);
		}
	}

	public void setStartLocation(LatLng startLocation) {
		this.startLocation = startLocation;
	}

	/**
	 * Fills the circle with the teal colour at 0x33 alpha and draws an opaque stroke in the same
	 * colour; the radius is in metres, as CircleOptions takes it. The map must already be set by
	 * initMap.
	 */
	public final Circle addCircle(LatLng latLng, int radius) {
		CircleOptions circleOptions = new CircleOptions();
		circleOptions.center(latLng);
		circleOptions.radius(radius);
		circleOptions.strokeColor(0xFF0CA092);
		circleOptions.fillColor(0x330CA092);
		return this.map.addCircle(circleOptions);
	}

	/**
	 * Chooses between the GPS and network last fixes. If only one exists it is returned; if both
	 * exist the one with the smaller accuracy radius wins, with GPS taking ties; if neither exists
	 * the result is null. For example, GPS at 8 m and network at 30 m returns the GPS fix.
	 */
	private Location getBestLastKnownLocation() {
		LocationManager locationManager = (LocationManager) this.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		String gpsProvide = LocationManager.GPS_PROVIDER;
		String networkProvide = LocationManager.NETWORK_PROVIDER;
		Location gpsProvideLocation = locationManager
				.getLastKnownLocation(gpsProvide);
		Location networkProvideLocation = locationManager
				.getLastKnownLocation(networkProvide);
		if (gpsProvideLocation == null || networkProvideLocation != null) {
			if (gpsProvideLocation == null && networkProvideLocation != null) {
				return networkProvideLocation;
			} else {
				if (gpsProvideLocation != null && networkProvideLocation != null) {
					if (gpsProvideLocation.getAccuracy() <= networkProvideLocation
							.getAccuracy())
						return gpsProvideLocation;
					else
						return networkProvideLocation;

				} else {
					return null;

				}
			}

		} else {
			return gpsProvideLocation;
		}
	}

	/**
	 * Forwards onResume to the MapView; passing false hides the zoom and my-location buttons,
	 * while true leaves them as they were.
	 */
	public final void resumeMap(boolean showMapButtons) {
		mapView.onResume();
		if (map != null && !showMapButtons) {
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
		}
	}

	/**
	 * Does nothing until a start location has been set, either through setStartLocation or through
	 * moveToLatLng.
	 */
	public final void moveToStartLocation(){
		if(startLocation!=null){
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					startLocation.latitude, startLocation.longitude), 17));
			uiSettings.setMyLocationButtonEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
		}
	}
	
	/**
	 * This method, destroyMap and lowMemoryMap forward the matching host lifecycle callback to the
	 * MapView.
	 */
	public final void pauseMap() {
		mapView.onPause();
	}

	public final void destroyMap() {
		mapView.onDestroy();
	}

	public final void lowMemoryMap() {
		mapView.onLowMemory();
	}

	public MapView getMapView() {
		return mapView;
	}

	public GoogleMap getMap() {
		return this.map;
	}

	/**
	 * Centres on the application's stored location when there is one, and hides the buttons in
	 * either case.
	 */
	public final void centerOnAppLocation() {
		if (iDiApplication.getCurrentLocation() != null) {
			moveToLocation(iDiApplication.getCurrentLocation());
		}
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
	}

	/**
	 * Zooms to 17 on the current camera centre and records it in lastCameraTarget, so the
	 * region-change listener measures later moves from here.
	 */
	public final void centerOnCameraTarget() {
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setZoomControlsEnabled(true);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(map
				.getCameraPosition().target, 17));
		lastCameraTarget = map.getCameraPosition().target;
	}

	public final void moveToLocation(Location loc) {
		LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
		moveToLatLng(latLng);
	}

	/**
	 * Also makes latLng the new start location, so moveToStartLocation later returns here.
	 */
	public final void moveToLatLng(LatLng latLng) {
		startLocation = latLng;
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
	}

	/**
	 * Returns {latitude, longitude} of the map's my-location dot, or null when there is no map or
	 * no fix is shown yet.
	 */
	public double[] getMyLocation() {
		if (this.map != null && this.map.getMyLocation() != null) {
			LatLng latLng = new LatLng(map.getMyLocation().getLatitude(), map
					.getMyLocation().getLongitude());
			return new double[] { latLng.latitude, latLng.longitude };
		}
		return null;
	}

	/**
	 * Returns the four visible corners as eight numbers, each as latitude then longitude, in the
	 * order nearLeft, farLeft, farRight, nearRight; returns null when there is no map.
	 */
	public double[] getVisibleRegion() {
		if (this.map != null && this.map.getProjection() != null) {
			VisibleRegion visibleRegion = map.getProjection()
					.getVisibleRegion();
			return new double[] { visibleRegion.nearLeft.latitude,
					visibleRegion.nearLeft.longitude,
					visibleRegion.farLeft.latitude,
					visibleRegion.farLeft.longitude,
					visibleRegion.farRight.latitude,
					visibleRegion.farRight.longitude,
					visibleRegion.nearRight.latitude,
					visibleRegion.nearRight.longitude };
		}
		return null;
	}

	/**
	 * Static icon size sent with each icon request and fetched only once; zero means it is not yet
	 * known.
	 */
	private static int SIZE;
	/**
	 * The last marker whose click opened an info window; hideInfoWindow closes it.
	 */
	private Marker selectedMarker;

	/**
	 * Adds one search-result marker for a point. Its name is left null, so the marker gets no
	 * title and onMarkerClick consumes its clicks without showing an info window.
	 */
	public final void addSearchResult(LatLng latLng, String address, String id,
			int category) {
		try {
			if (SIZE == 0) {
				SIZE = CommonUtils.getIconSize();
			}

			// destRect is where the category icon goes inside the pin: a 32 dp square, 4 dp from
			// the left and 2 dp from the top. If dpToPx gave 64 and 8, the rect would be (8, 4,
			// 72, 68).
			if (destRect == null) {
				int pbSize = (int) CommonUtils.dpToPx(32, getContext());
				int pbMargin = (int) CommonUtils.dpToPx(4, getContext());
				destRect = new Rect(pbMargin, pbMargin / 2, pbMargin + pbSize,
						pbMargin / 2 + pbSize);
			}
			SearchResult place = new SearchResult();
			place.latitude = latLng.latitude;
			place.longitude = latLng.longitude;
			place.name = null;
			place.id = id;
			place.address = address;
			place.category = category;
			loadSearchResultIcon(place);

		} catch (Resources.NotFoundException e) {
		}

	}

	/**
	 * Downloads the category icon asynchronously and adds the marker only when a bitmap arrives;
	 * an error or a null bitmap adds nothing.
	 */
	private void loadSearchResultIcon(final SearchResult place) {
		String iconPath = ServerApi.getIconUrl(place.category, SIZE);
		ImageCacheManager.getInstance().imageLoader.loadImage(iconPath, 600, new ImageResponseListener() {
			@Override
			public void onError(VolleyError volleyError) {

			}

			@Override
			public void onResponse(ImageResult imageContainer, boolean isImmediate) {
				Bitmap imageBm = imageContainer.bitmap;
				if (imageBm != null) {
					if (paint == null) {
						paint = new Paint();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						paint.setDither(true);
					}
					Drawable drawIcon;
					// Promotion places get the promotion pin and all others get the normal pin;
					// both are sized markerWidth by markerHeight and cached in fields.
					if(place.promotion!=null) {
						if(promotionIcon==null){
							promotionIcon =getContext().getResources().getDrawable(R.drawable.ico_position_promotion); 
							promotionIcon.setBounds(0, 0, (int)markerWidth, (int)markerHeight);
							promotionIcon.setDither(true);
							promotionIcon.setFilterBitmap(true);
						}
						drawIcon = promotionIcon;
					}else{
						if(normalIcon==null){
							normalIcon = getContext().getResources().getDrawable(R.drawable.ico_position);
							normalIcon.setBounds(0, 0, (int)markerWidth, (int)markerHeight);
							normalIcon.setDither(true);
							normalIcon.setFilterBitmap(true);
						}
						drawIcon = normalIcon;
					}
					// The pin is drawn first and the icon on top of it, scaled from sourceRect
					// into destRect.
					Bitmap markerImage = Bitmap.createBitmap((int)markerWidth,(int)markerHeight, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(markerImage);
					drawIcon.draw(c);
					if(sourceRect==null){
						sourceRect = new Rect(0, 0,imageBm.getWidth(),imageBm.getHeight());
					}
					c.drawBitmap(imageBm, sourceRect, destRect, paint);
					// add marker
					MarkerOptions mo = new MarkerOptions()
							.position(
									new LatLng(place.latitude, place.longitude))
							.title((place.name == null) ? null : JsonUtils
									.toJson(place)).snippet(place.id)
							.icon(BitmapDescriptorFactory.fromBitmap(markerImage))
							.draggable(false);
					// The title is JSON only when the name is set, which is what the info window
					// adapter and onInfoWindowClick read back; the snippet carries the id.
					Marker marker = map.addMarker(mo);
					markers.add(marker);
					markerImage.recycle();
				}
			}

		}, 0, 0);
	}

	/**
	 * Replaces any previous place marker with a blue dot centred on latLng. With isCreate, the
	 * title holds a place named with the create-place string, which onInfoWindowClick uses to open
	 * place creation; without it the marker has no title. The draggable flag only decides whether
	 * the camera also moves there, because the marker itself is always non-draggable.
	 */
	public final void addPlaceMarker(LatLng latLng, boolean draggable,
			boolean isCreate) {
		if (placeMarker != null) {
			placeMarker.remove();
		}
		BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.idi_ic_blue_dot_off);
		SearchResult place = new SearchResult();
		place.name = isCreate ? getResources().getString(
				R.string.left_menu_create_place) : null;
		MarkerOptions markerOpts = new MarkerOptions()
				.position(latLng)
				.icon(bmp)
				.draggable(false)
				.title((isCreate) ? JsonUtils.toJson(place) : null)
				.anchor(0.5f, 0.5f);
		placeMarker = map.addMarker(markerOpts);
		if (!draggable) {
			moveToLatLng(latLng);
		}
	}

	public final void removeMarkers() {
		if (markers.size() > 0) {
			for (Marker m : markers) {
				m.remove();
			}
			markers.clear();
		}
	}

	/**
	 * Starts an icon download and marker for each result; a null array adds nothing, and a missing
	 * resource skips only that result.
	 */
	public void setupMarkers(SearchResult[] searchResults) {
		if (searchResults != null) {
			for (final SearchResult place : searchResults) {
				try {
					if (SIZE == 0) {
						SIZE = CommonUtils.getIconSize();
					}

					if (destRect == null) {
						int pbSize = (int) CommonUtils.dpToPx(32, getContext());
						int pbMargin = (int) CommonUtils.dpToPx(4, getContext());
						destRect = new Rect(pbMargin, pbMargin / 2, pbMargin
								+ pbSize, pbMargin / 2 + pbSize);
					}
					loadSearchResultIcon(place);

				} catch (Resources.NotFoundException e) {
				}
			}
		}
	}

	/**
	 * Shows the view once the camera target is more than 100 m from lastCameraTarget, then moves
	 * the reference to the new target. For example, 0.25 km becomes 250 m and shows the view,
	 * while 0.05 km does not. Any exception, such as lastCameraTarget still being null, also shows
	 * the view and sets the reference.
	 */
	public void setOnRegionChange(final View view) {
		map.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				try {
					LatLng pos = position.target;
					double dist = GeoDistance.haversineDistance(
							lastCameraTarget.latitude,
							lastCameraTarget.longitude, pos.latitude,
							pos.longitude);
					// km -> m
					dist *= 1000;
					if (dist > 100) {
						view.setVisibility(View.VISIBLE);
						lastCameraTarget = position.target;
					}
				} catch (Exception e) {
					view.setVisibility(View.VISIBLE);
					lastCameraTarget = position.target;
				}
			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// A place named with the create-place string opens place creation; any other place opens
		// the detail screen, using the id kept in the marker's snippet.
		SearchResult place = (SearchResult) JsonUtils.fromJson(
				marker.getTitle(), SearchResult.class);
		if (place != null) {
			if (place.name != null
					&& place.name.equals(getResources().getString(
							R.string.left_menu_create_place))) {
				PlaceActions.openCreatePlaceFragment(this.getContext());
			} else {
				PlaceActions.openPlaceDetailByIdAndName(this.getContext(),
						marker.getSnippet(), place.name);
			}
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		// Forwards each drag step to dragCallback; drag start and drag end are ignored.
		if (dragCallback != null) {
			dragCallback.onResult(marker);
		}

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mapClickCallback != null) {
			mapClickCallback.onResult(latLng);
		}
	}
	@Override
	public void onMapLongClick(LatLng latLng) {
		if(mapLongClickCallback!=null){
			mapLongClickCallback.onResult(latLng);
		}
	}

	public void setMyLocationEnabled(boolean isEnabled) {
		map.setMyLocationEnabled(isEnabled);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Titled markers are remembered and return false, so the map's default handling runs and
		// shows the info window; untitled markers return true, which consumes the click.
		String markerTitle = marker.getTitle();
		if (markerTitle != null && !markerTitle.isEmpty()) {
			selectedMarker = marker;
			return false;
		}
		return true;
	}

	public final void hideInfoWindow() {
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
		}
	}
}
