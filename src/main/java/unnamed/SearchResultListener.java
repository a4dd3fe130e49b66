/*
 * Callbacks reporting whether a search load produced results or none.
 */
package unnamed;

public interface SearchResultListener {
    void onResultsLoaded();

    void onNoResults();
}
