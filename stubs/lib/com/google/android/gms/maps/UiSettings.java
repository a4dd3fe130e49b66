// Stand-in for Google Maps Android API v2's UiSettings (a renderer's type): the plain map shows no controls, so there is nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
