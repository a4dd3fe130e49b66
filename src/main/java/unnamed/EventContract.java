/*
 * Builds an event URI by appending an id under the "events" path of the shared provider URI, and
 * reads that id back from path index 1.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EventContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("events").build();

    public static Uri getEventUri(String eventId) {
        return contentUri.buildUpon().appendPath(eventId)
                .build();
    }

    // contentUri + "/events / :id"
    public static String extractEventId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

}
