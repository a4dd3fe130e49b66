/*
 * Builds friend URIs under the "friends" path. It can address all friends, one friend by id, or
 * friends of one type after a "type" segment, and its extract helpers read the last path segment
 * back.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FriendsContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("friends").build();

    public static Uri getFriendUri(String id) {
        return contentUri.buildUpon().appendPath(id)
                .build();
    }

    public static Uri getFriendsUri() {
        return contentUri.buildUpon().build();
    }

    public static Uri getFriendTypeUri(String type) {
        return contentUri.buildUpon().appendPath("type").appendPath(type)
                .build();
    }

    public static String extractFriendId(Uri uri) {
        // Reads the last segment, e.g. friends/42 gives 42.
        return uri.getLastPathSegment();
    }

    /**
     * Does the same read as extractFriendId, so friends/type/close returns close. Both helpers
     * rely on the wanted value being the final segment.
     */
    public static String extractFriendType(Uri uri) {
        return uri.getLastPathSegment();
    }

}
