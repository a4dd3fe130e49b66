/*
 * Shows a strip of place types with the selected one highlighted, and draws fixed icons for the
 * first and last entries. Each notifyDataSetChanged also reports the selected index to listener,
 * falling back to the last entry when the selected type is not in the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.entities.PlaceTypeInfo;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTypeAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private int selectedType;
	private Context context;
	private List<Integer> typeValues;
	private List<PlaceTypeInfo> types;
	public ResultListener listener;
	
	public PlaceTypeAdapter(List<PlaceTypeInfo> list, Context context, int type) {
		types = list;
		
		this.context = context;
		selectedType = type;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// typeValues is a snapshot of each entry's type taken here, and the lookups below use it
		// rather than the live list.
		this.typeValues = new ArrayList<Integer>();
		for (int i = 0; i < types.size(); i++) {
			typeValues.add(Integer.valueOf(types.get(i).type));
		}
	}
	
	public final void setSelectedType(int type) {
		// This does not refresh the view. Calling notifyDataSetChanged afterwards redraws the rows
		// and reports the new index.
		selectedType = type;
	}
	
	@Override
	public final int getCount() {
		return types == null ? 0 : types.size();
	}
	
	public final PlaceTypeInfo getType(int position) {
		return types == null ? null : types.get(position);
	}

	@Override
	public final Object getItem(int position) {
		return getType(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listener != null) {
			int position = 0;
			// Example: with types 10, 20 and 30, selectedType 20 reports 1, selectedType 99
			// reports 2 (the last entry), and -1 reports 0.
			if (selectedType == -1) {
				position = 0;
			} else {
				boolean hasFound = false;
				for (int i = 0; i < typeValues.size(); i++) {
					if (typeValues.get(i).intValue() == selectedType) {
						position = i;
						hasFound = true;
						break;
					}
				}
				if (!hasFound) {
					position = getCount() - 1;
				}

			}
			listener.onResult(Integer.valueOf(position));
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlaceTypeViewHolder holder = null;
		if (convertView == null) {
			holder = new PlaceTypeViewHolder(this);
			convertView = inflater.inflate(R.layout.list_thumbnail, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.list_thumbnail_icon_name);
			holder.iconView = (PlaceIconImageView) convertView.findViewById(R.id.list_thumbnail_icon);
			holder.borderView = convertView.findViewById(R.id.border);
			convertView.setTag(holder);
		} else {
			holder = (PlaceTypeViewHolder) convertView.getTag();
		}
		
		boolean morePosition = false;
		// Only the last two positions check whether selectedType is missing from the list. When it
		// is missing, the last entry is highlighted.
		if (position == getCount() - 1 || position == getCount() - 2) {
			morePosition = true;
			for (int i = 0; i < typeValues.size(); i++) {
				// The Integer is unboxed here, so this compares values rather than references.
				if (typeValues.get(i) == selectedType) {
					morePosition = false;
					break;
				}
			}
		}
		if (getType(position).type == selectedType || (morePosition && position == getCount() - 1)) {
			convertView.setBackgroundResource(R.color.idi_color_03);
		} else {
			convertView.setBackgroundResource(R.color.idi_color_04);
		}
		// The first and last entries always show fixed icons whatever their type; other rows load
		// the icon for their type.
		if (position == 0) {
			holder.iconView.setByImageResId(R.drawable.ic_all_24_nearby);
		} else if (position == types.size()-1) {
			holder.iconView.setByImageResId(R.drawable.ic_more_32_nearby);
		} else {
			PlaceTypeInfo type = types.get(position);
			holder.iconView.loadIcon(type.type, 2);
		}
		
		return convertView;
	}
	
}
