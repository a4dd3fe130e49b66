/*
 * Builds newsfeed URIs under "newsfeeds": one item by id, the items of a primary or second user
 * keyed by user id, or a fixed feed_users/1 path. The extract helpers read fixed zero-based
 * indices. Index 1 holds the first appended segment, and index 2 holds the segment after a
 * primaryUser or secondUser keyword.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NewsfeedContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("newsfeeds").build();

    public static Uri getNewsfeedUri(String newsfeedId) {
        return contentUri.buildUpon().appendPath(newsfeedId)
                .build();
    }

    public static Uri getPrimaryUserNewsfeedUri(String userId) {
        return contentUri.buildUpon().appendPath("primaryUser")
                .appendPath(userId).build();
    }

    public static Uri getSecondUserNewsfeedUri(String userId) {
        return contentUri.buildUpon().appendPath("secondUser")
                .appendPath(userId).build();
    }

    // contentUri + "/newsfeeds/primaryUser/:userId"
    public static String extractNewsfeedId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractPrimaryUserNewsfeedId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static String extractNewsfeedUserId(Uri uri) {
        // For a whole path of newsfeeds/primaryUser/5 this returns primaryUser, while the index-2
        // helpers return 5.
        return uri.getPathSegments().get(1);
    }

    public static String extractSecondUserNewsfeedId(Uri uri) {
        return uri.getPathSegments().get(2);
    }

    public static Uri getFeedUsersUri() {
        return contentUri.buildUpon().appendPath("feed_users").appendPath("1")
                .build();
    }

}
