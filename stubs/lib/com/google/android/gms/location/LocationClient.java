// Stand-in for Google Play services' LocationClient (a device service): hands on to android.location.LocationManager's GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	/**
	 * failedListener is dropped, so this stub never reports a failed connect, while the real
	 * client calls it when Google Play services cannot connect.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	/** Reports onConnected on the main thread. */
	@Override
	public void connect() {
		if (connected) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onConnected(new Bundle());
			}
		});
	}

	@Override
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		for (LocationListener listener : listeners.keySet().toArray(new LocationListener[0])) {
			removeLocationUpdates(listener);
		}
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/** The newest last-known fix of the providers, or null. */
	public Location getLastLocation() {
		Location best = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for, or no such, provider
			}
		}
		return best;
	}

	/** High accuracy listens to GPS and network, any other priority to network only. */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		// The real client throws IllegalStateException if this or getLastLocation runs before
		// onConnected; this stub works whether or not connect has run.
		removeLocationUpdates(listener);
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, platformListener);
		for (String provider : PROVIDERS) {
			if (request.priority != LocationRequest.PRIORITY_HIGH_ACCURACY && provider.equals(LocationManager.GPS_PROVIDER)) {
				continue;
			}
			try {
				locationManager.requestLocationUpdates(provider, request.interval, 0f, platformListener, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for, or no such, provider
			}
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}
}
