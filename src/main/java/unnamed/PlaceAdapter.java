/*
 * Lists search results as places with a category icon, name, address and distance. Rows are
 * inflated once, and their child views are cached in a PlaceViewHolder tag. setResults swaps the
 * list and refreshes. The distance comes from point[0], prefixed with a localized label and
 * followed by the static unit, which every instance shares.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.SearchResult;

import java.util.List;

public final class PlaceAdapter extends BaseAdapter {
	private List<SearchResult> results;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static, so changing it affects the distance text of every PlaceAdapter.
	 */
	public static String unit = "km";
	public String distanceLabel;

	public final void setResults(final List<SearchResult> results) {
		this.results = results;
		this.notifyDataSetChanged();
	}

	public PlaceAdapter(final Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The label and its trailing space are built once, then reused for every row.
		distanceLabel = context
				.getString(R.string.duplicate_place_distance)
				+ " ";
	}

	@Override
	public final int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public final Object getItem(final int position) {
		return getResult(position);
	}

	private SearchResult getResult(final int position) {
		return results.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, final View view,
			final ViewGroup parent) {
		PlaceViewHolder holder;
		View convertView = view;
		if (convertView == null) {
			holder = new PlaceViewHolder(this);
			convertView = inflater
					.inflate(R.layout.item_similar_place, parent, false);
			convertView.setOnClickListener(null);
			holder.iconView = (PlaceIconImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.nameView = (iDiTextView) convertView
					.findViewById(R.id.tv_place_name);
			holder.addressView = (iDiTextView) convertView
					.findViewById(R.id.tv_place_address);
			holder.distanceView = (iDiTextView) convertView
					.findViewById(R.id.tv_distance_1);
			convertView.setTag(holder);
		} else
			holder = (PlaceViewHolder) convertView.getTag();
		holder.iconView.loadIcon(getResult(position).category, 1);
		holder.nameView.setText(getResult(position).name);
		holder.addressView.setText(getResult(position).address);
		// Distances below 0.1 are shown as 0.1.
		if (getResult(position).point[0] < 0.1)
			holder.distanceView.setText(distanceLabel + "0.1" + unit);
		else {
			// keep one decimal digit
			String dis = String.valueOf(getResult(position).point[0]);
			// Cuts off rather than rounds: 2.57 becomes "2.5".
			String s = dis.substring(0, dis.indexOf(".") + 2);
			holder.distanceView.setText(distanceLabel + s + unit);
		}
		return convertView;
	}
}
