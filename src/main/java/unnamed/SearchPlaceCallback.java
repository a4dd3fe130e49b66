/*
 * Handles a place search reply. A successful SearchResponse has its distances recomputed, is
 * cached under the condition that produced it, and is published to SearchResultState. Any other
 * reply publishes null.
 */
package unnamed;

import com.ixsavan.idi.entities.SearchCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.response.SearchResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Callback de xử lý kết quả cho đối tướng searchResultState.
 */
public final class SearchPlaceCallback implements ResponseListener {
    final PlaceSearchManager manager;
    private final SearchCondition condition;

    public SearchPlaceCallback(final PlaceSearchManager manager,
                               final SearchCondition con) {
        this.manager = manager;
        this.condition = con;
    }

    @Override
    public void onResponse(final ServerResponse response) {
        // errorCode is read before the instanceof check, so the response itself must not be null.
        if (response.errorCode == 0 && response instanceof SearchResponse) {
            final SearchResponse sr = (SearchResponse) response;
            PlaceSearchManager.recalculateDistance(sr);
            manager.cacheResponse(sr, condition);
            // This runs after caching, so the cache may hold null results, while listeners get an
            // empty array for no hits and null only for failure.
            if (sr.searchResults == null) {
                sr.searchResults = new SearchResult[0];
            }

            SearchResultState.getInstance().setResults(sr.searchResults, true);
        } else {
            SearchResultState.getInstance().setResults(null, true);
        }
    }
}
