/*
 * Caches the four child views of a place row so that PlaceAdapter can rebind recycled rows without
 * looking each view up again.
 */
package unnamed;

import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiTextView;

final class PlaceViewHolder {
	private final PlaceAdapter owner;
	PlaceViewHolder(final PlaceAdapter adapter) {
		this.owner = adapter;
	}
	PlaceIconImageView iconView;
	iDiTextView nameView;
	iDiTextView addressView;
	iDiTextView distanceView;
}
