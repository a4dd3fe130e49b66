// Stand-in for Google Play services' location LocationListener (a device service).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
