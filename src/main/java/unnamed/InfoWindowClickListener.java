package unnamed;

import com.google.android.gms.maps.GoogleMap;

/**
 * Told that the user tapped the info window of a marker on a SelectLocationMapView.
 */
public interface InfoWindowClickListener extends GoogleMap.OnInfoWindowClickListener {
}
