/*
 * Builds URIs for users in an event under "userInEvent". The shapes are eventId/userId,
 * eventId/likeId/userId, or a fixed "2" segment followed by a type. Each extract helper reads one
 * fixed zero-based index.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserInEventContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("userInEvent").build();

    public static Uri getUserInEventUri(String eventId, int userId) {
        // userId + "" turns the int into decimal text, so 42 becomes "42".
        return contentUri.buildUpon().appendPath(eventId).appendPath(userId + "")
                .build();
    }

    public static Uri getUserInEventTypeUri(String type) {
        return contentUri.buildUpon().appendPath(2 + "").appendPath(type)
                .build();
    }

    public static Uri getUserInEventFullUri(String eventId, int userId, String likeId) {
        return contentUri.buildUpon().appendPath(eventId).appendPath(likeId).appendPath(userId + "")
                .build();
    }

    public static String extractEventId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String extractUserId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractUserType(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * Index 3 exists only in the three-segment full form. For a whole path of userInEvent/8/3/42
     * this returns 42, while extractUserId returns 3.
     */
    public static String extractSubId(Uri uri) {
        return uri.getPathSegments().get(3);
	}


    public static String extractEventType(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String extractTypeId(Uri uri) {
        return uri.getPathSegments().get(2);
    }
}
