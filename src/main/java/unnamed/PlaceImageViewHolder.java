/*
 * Caches the square image view of one grid tile and the adapter that created it.
 */
package unnamed;

import com.ixsavan.idi.custom.views.iDiSquareImageView;

final class PlaceImageViewHolder {
	iDiSquareImageView imageView;
	final PlaceImageAdapter adapter;
	
	PlaceImageViewHolder(PlaceImageAdapter adapter) {
		this.adapter = adapter;
	}
}
