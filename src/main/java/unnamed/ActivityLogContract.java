/*
 * Builds and parses content URIs for activity log rows under the "activityLogs" path of the shared
 * provider URI. Builders append an id, or a keyword such as "delete" or "activityPrimaryUser"
 * followed by an id. The extract helpers read back a fixed zero-based path-segment index, so each
 * one only works on the URI shape whose value sits at that index.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ActivityLogContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("activityLogs").build();

    public static Uri getLogUri(String logId) {
        return contentUri.buildUpon().appendPath(logId)
                .build();
    }

    public static Uri getPrimaryUserLogUri(String userId) {
        return contentUri.buildUpon().appendPath("activityPrimaryUser")
                .appendPath(userId).build();
    }

    public static Uri getSecondUserLogUri(String userId) {
        return contentUri.buildUpon().appendPath("activitySecondUser")
                .appendPath(userId).build();
    }

    public static Uri getDeleteUri(String logId) {
        return contentUri.buildUpon().appendPath("delete").appendPath(logId)
                .build();
    }

    /**
     * Reads index 2, so a URI whose whole path is activityLogs/delete/7 gives 7. A URI with fewer
     * than three segments makes get throw IndexOutOfBoundsException.
     */
    public static String extractLogId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractPrimaryUserId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractSecondUserId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractActivityId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String extractUserId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static Uri getFeedUsersUri(String finalUsers) {
        return contentUri.buildUpon().appendPath("feed_users")
                .appendPath(finalUsers).build();
    }

}
