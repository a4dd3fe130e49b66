package com.ixsavan.idi.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.ixsavan.idi.activities.fragments.BaseFragment;

/**
 * Base of the screens that follow the device location (NearbyFragment, CreatePlaceFragment). Its
 * Play-services location client is connected while the fragment is started. Once connected, and
 * whenever startLocationUpdates() is called, location updates run if updatesRequested is set; they
 * reach onLocationChanged until the fragment stops.
 */
public abstract class LocationFragment extends BaseFragment implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	protected LocationClient locationClient;
	protected boolean updatesRequested;
	private LocationRequest locationRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(5000)
				.setFastestInterval(1000);
		locationClient = new LocationClient(getActivity(), this, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		locationClient.connect();
	}

	@Override
	public void onStop() {
		// Disconnecting also removes the location updates.
		locationClient.disconnect();
		super.onStop();
	}

	protected final boolean checkPlayServices() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContextOrApp()) == ConnectionResult.SUCCESS;
	}

	/**
	 * Asks for updates now if the client is connected, else as soon as it connects.
	 */
	protected final void startLocationUpdates() {
		updatesRequested = true;
		if (locationClient.isConnected()) {
			locationClient.requestLocationUpdates(locationRequest, this);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (updatesRequested) {
			startLocationUpdates();
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}
}
