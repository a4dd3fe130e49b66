/*
 * Keeps the name, icon and border views looked up once from the inflated layout, so recycled rows
 * skip findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.ixsavan.idi.custom.views.PlaceIconImageView;

final class PlaceTypeViewHolder {
	TextView nameView;
	PlaceIconImageView iconView;
	View borderView;
	final PlaceTypeAdapter adapter;

	PlaceTypeViewHolder(PlaceTypeAdapter adapter) {
		this.adapter = adapter;
	}
}
