/*
 * Builds notification URIs under "notifications". It can address a single item or a full listing,
 * and it has two delete forms whose last three segments are "delete", a kind ("add_friend" or
 * "item") and an id.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NotificationContract implements BaseColumns {
    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("notifications").build();

    public static Uri getNotificationUri(String notificationId) {
        return contentUri.buildUpon().appendPath(notificationId)
                .build();
    }

    public static Uri getAddFriendDeleteUri(String friendId){
        return contentUri.buildUpon()
                .appendPath("delete").appendPath("add_friend").appendPath(friendId)
                .build();
    }

    public static Uri getItemDeleteUri(String notificationId){
        return contentUri.buildUpon()
                .appendPath("delete").appendPath("item").appendPath(notificationId)
                .build();
    }

    /**
     * In either delete URI the id is the final segment, so this returns the friendId or
     * notificationId whatever the kind.
     */
    public static String extractLastSegmentId(Uri uri) {
        return uri.getLastPathSegment();
    }

    /**
     * Index 1 is the first appended segment. That is 12 for notifications/12 but delete for either
     * delete URI.
     */
    public static String extractNotificationId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static Uri getFullNotificationsUri() {
        return contentUri.buildUpon().appendPath("full").build();
    }

}
