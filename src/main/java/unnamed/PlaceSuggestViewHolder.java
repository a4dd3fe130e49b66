/*
 * Caches the place view of one suggestion row, kept as the row's tag, with its adapter.
 */
package unnamed;

import com.ixsavan.idi.custom.views.NewItemPlaceView;

final class PlaceSuggestViewHolder {
    /** Parent adapter */
    final PlaceSuggestAdapter owner;

    NewItemPlaceView placeView;

    public PlaceSuggestViewHolder(PlaceSuggestAdapter placeSuggestAdapter) {
        this.owner = placeSuggestAdapter;
    }
}
