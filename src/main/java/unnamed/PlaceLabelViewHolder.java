/*
 * Caches the place row view of one list row and the adapter that created it.
 */
package unnamed;

import com.ixsavan.idi.custom.views.iDiPlaceInLabelItem;

final class PlaceLabelViewHolder {
	iDiPlaceInLabelItem itemView;
	final PlaceLabelAdapter adapter;

	PlaceLabelViewHolder(PlaceLabelAdapter adapter) {
		this.adapter = adapter;
	}
}
