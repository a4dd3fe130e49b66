/*
 * Runs online place searches and keeps their answers in memory. A search builds a key from its
 * condition and answers from the one-minute cache unless refresh is set; otherwise it sends
 * "SearchPlace" to the server and, on a good answer, fills in distances, caches the response and
 * hands its results to SearchResultStore. The store's status (1 while waiting, 4 on failure) is
 * pushed to its listeners. setCheckinCount patches counts both in the cached responses and in the
 * store's current results, and clearCache empties both.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.ixsavan.idi.entities.SearchCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.response.SearchResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.List;

public final class PlaceSearchManager {
    private static PlaceSearchManager instance;

    /**
     * A new manager, with a new empty cache, replaces the held one when there is none or when
     * either of its public fields has been set to null.
     */
    public static PlaceSearchManager getInstance() {
        final PlaceSearchManager manager = instance;
        if (manager == null
                || manager.context == null
                || manager.cache == null) {
            instance = new PlaceSearchManager();
        }
        return instance;
    }

    public Context context = iDiApplication.getInstance();
    /**
     * Entries live 60000 ms after their put and at most 15 are kept, the oldest put dropped first.
     */
    public TimedCache<String, SearchResponse> cache = new TimedCache<String, SearchResponse>(60000L, 15);

    private PlaceSearchManager() {
    }


    /**
     * Coordinates are scaled by 2000 and truncated, so values inside the same 1/2000 step share a
     * key: 21.02851 and 21.0286 both give 42057. A location wins over a region; with neither, the
     * key starts with the text.
     */
    private static String buildCacheKey(final SearchCondition con) {
        StringBuffer result = new StringBuffer();
        if (con.location != null) {
            result.append((int) (con.location[0] * 2000.0));
            result.append((int) (con.location[1] * 2000.0));
        } else if (con.region != null) {
            result.append((int) (con.region[0] * 2000.0));
            result.append((int) (con.region[1] * 2000.0));
            result.append((int) (con.region[2] * 2000.0));
            result.append((int) (con.region[3] * 2000.0));
        }

        if (con.text != null) {
            result.append(con.text);

        }
        // These three are appended whatever their value, so a null address adds the text "null" to
        // the key.
        result.append(con.category).append(con.type).append(con.address);

        return result.toString();
    }

    /**
     * tim kiem online
     */
    public void search(final SearchCondition con, final boolean refresh) {
        final String key = buildCacheKey(con);
        new StringBuilder(key).append(" ").append(con.toString());

        SearchResponse cached = null;
        // refresh only skips the cache read; the new answer is still cached by the listener.
        if (!refresh) {
            cached = cache.get(key);
        }
        if (cached == null) {
            ResponseListener listener = new ResponseListener() {
                private final boolean useResultState = false;

                @Override
                public void onResponse(final ServerResponse response) {
                    if (response.errorCode == 0
                            && response instanceof SearchResponse) {
                        final SearchResponse sr = (SearchResponse) response;
                        recalculateDistance(sr);
                        cacheResponse(sr, con);
                        // The empty array is set on the very object just cached, so later cache
                        // hits see the same empty array.
                        if (sr.searchResults == null) {
                            sr.searchResults = new SearchResult[0];
                        }
                        if (useResultState)
                            SearchResultState.getInstance().setResults(sr.searchResults, refresh);
                        else
                            SearchResultStore.getInstance().setResults(sr.searchResults, refresh);
                    } else {
                        if (useResultState)
                            SearchResultState.getInstance().setResults(null, refresh);
                        else {
                            // On an error code or another response type the store is emptied and
                            // told status 4, with nothing cached.
                            SearchResultStore store = SearchResultStore.getInstance();
                            store.results = null;
                            store.status = 4;
                            store.notifyToListeners(store.status);
                        }
                    }

                }
            };
            // Status 1 is announced before the request goes out; a cache hit skips it and hands
            // the results over at once.
            SearchResultStore store = SearchResultStore.getInstance();
            store.status = 1;
            store.notifyToListeners(store.status);
            ServerCall.sendRequestReplacing(context, "SearchPlace",
                    con, listener, SearchResponse.class, true);
        } else {
            SearchResultStore.getInstance().setResults(cached.searchResults, refresh);
        }
    }

    public void cacheResponse(final SearchResponse sr, final SearchCondition con) {
        final String key = PlaceSearchManager.buildCacheKey(con);

        cache.put(key, sr);
    }

    /**
     * Cập nhat lượt checkin cho spot có id, trong bộ nhớ
     */
    public void setCheckinCount(final String id, final int count) {
        if (id == null)
            return;
        // values() drops expired entries and returns a new list, but its elements are the cached
        // responses themselves, so setting checkinCount here changes what later cache hits return.
        List<SearchResponse> l = cache.values();
        if (l != null) {
            for (int j = 0; j < l.size(); j++) {
                final SearchResponse sr = l.get(j);
                if (sr.searchResults != null) {
                    for (int i = 0; i < sr.searchResults.length; ++i) {
                        if (sr.searchResults[i].id.equals(id)) {
                            sr.searchResults[i].checkinCount = count;

                        }
                    }
                }
            }
        }

        SearchResult[] r = SearchResultStore.getInstance().results;
        if (r != null) {
            for (int i = 0; i < r.length; ++i)
                try {
                    if (r[i].id.equals(id)) {
                        r[i].checkinCount = count;
                    }
                } catch (final Exception e) {
                    e.toString();
                }
        }
    }

    /**
     * Fills in the distance from the current location for results whose
     * distance is still negative.
     */
    static void recalculateDistance(final SearchResponse sr) {
        final SearchResult[] results = sr.searchResults;
        if (results == null)
            return;
        Location location = iDiApplication.getCurrentLocation();
        if (location != null) {
            for (int i = 0; i < results.length; ++i) {
                // A negative first point value marks a distance not yet known and is replaced by
                // the haversine distance from the current location; without a current location the
                // results stay as they are.
                if (results[i].point[0] < 0.0) {
                    results[i].point[0] = GeoDistance.haversineDistance(location.getLatitude(),
                            location.getLongitude(), results[i].latitude, results[i].longitude);
                }
            }
        }
    }

    /**
     * Don dep cache
     */
    public void clearCache() {
        cache.clear();
        // With both emptied, the next search goes to the server.
        SearchResultStore.getInstance().clear();
    }
}
