/*
 * Builds a place URI by appending an id under "places". It reads segments back by position: index
 * 1, index 2, or the last segment.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PlacesContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("places").build();

    public static Uri getPlaceUri(String placeId) {
        return contentUri.buildUpon().appendPath(placeId)
                .build();
    }

    /**
     * For a whole path of places/4, index 1 and the last segment are both 4.
     */
    public static String extractPlaceType(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String extractPlaceId(Uri uri) {
        return uri.getLastPathSegment();
    }

    public static String extractPlaceSubId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

}
