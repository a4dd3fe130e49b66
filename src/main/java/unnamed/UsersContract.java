/*
 * Builds a user URI by appending one id under "users" and reads it back from path index 1.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UsersContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("users").build();

    public static Uri getUserUri(String firstId) {
        return contentUri.buildUpon().appendPath(firstId)
                .build();
    }

    // Extract the user id portion from the uri
    public static String extractUserIdFromUri(Uri uri) {
        // For a whole path of users/17, index 1 is 17. A shorter path throws
        // IndexOutOfBoundsException.
        return uri.getPathSegments().get(1);
    }

}
