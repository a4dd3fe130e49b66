/*
 * Row tag that lets ImageGridAdapter reuse a cell's image view.
 */
package unnamed;

import com.ixsavan.idi.custom.views.iDiSquareImageView;

final class ImageViewHolder {
	private final ImageGridAdapter owner;
	ImageViewHolder(final ImageGridAdapter adapter) {
		this.owner = adapter;
	}
	iDiSquareImageView imageView;
}
