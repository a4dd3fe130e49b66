/*
 * Builds feed user URIs of the form feed_users/userId/id under the shared provider URI.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedUsersContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("feed_users").build();

    public static Uri getFeedUserUri(String userId, String id) {
        return contentUri.buildUpon().appendPath(userId).appendPath(id)
                .build();
    }

    // Extract the feed user id from the uri
    public static String extractFeedUserId(Uri uri) {
        // Index 1 is the first segment appended by getFeedUserUri, so a whole path of
        // feed_users/3/9 returns 3.
        return uri.getPathSegments().get(1);
    }

}
