/*
 * Builds promotion URIs by appending an id under the "promotions" path of the shared provider URI,
 * and reads the id back from path index 1.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PromotionContract implements BaseColumns {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("promotions").build();

    public static Uri getPromotionUri(String promotionId) {
        return contentUri.buildUpon().appendPath(promotionId)
                .build();
    }

    // contentUri + "/promotions / :id"
    public static String extractPromotionId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
