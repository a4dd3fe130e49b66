/*
 * Holds the search suggestion query URI: the shared provider URI plus "search_suggest_query".
 */
package unnamed;

import android.net.Uri;

public final class SearchSuggestContract {

    public static final Uri contentUri = ProviderUris.contentUri.buildUpon()
            .appendPath("search_suggest_query").build();
}
