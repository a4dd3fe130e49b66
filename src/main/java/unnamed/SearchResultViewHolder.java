/*
 * Holds one search row's view in bannerView or plainView, according to that row's view type, plus
 * its adapter.
 */
package unnamed;

import com.ixsavan.idi.custom.views.NewItemPlaceView;

final class SearchResultViewHolder {
    /** Parent adapter */
    final SearchResultsAdapter owner;

    NewItemPlaceView bannerView;

    NewItemPlaceView plainView;

    public SearchResultViewHolder(SearchResultsAdapter searchResultsAdapter) {
        this.owner = searchResultsAdapter;
    }
}
