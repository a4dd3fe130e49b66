/*
 * Lists the places in the label named by listId. When selection is enabled, a long press selects a
 * row. Removing a row, which a row's callback triggers, also evicts the current user's cached
 * places for that label from LabelManager.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.custom.views.iDiPlaceInLabelItem;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.ArrayList;
import java.util.List;

public final class PlaceLabelAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<PlaceEntity> places;
	int selectedPosition;
	String listId;
	boolean selectionEnabled;
	public PlaceLabelAdapter(Context context, String listId, boolean enabled) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listId = listId;
		this.selectionEnabled = enabled;
	}
	
	public final void addPlaces(List<PlaceEntity> list) {
		// The list is created on the first addPlaces, which also starts the selection at -1.
		// removePlace, clearPlaces and getPlace assume this has run.
		if (places == null) {
			selectedPosition = -1;
			places = new ArrayList<PlaceEntity>();
		} 
		places.addAll(list);
		notifyDataSetChanged();
	}
	
	public final void removePlace(int position) {
		if (places.size() != 0) {
			places.remove(position);
			selectedPosition = -1;
			notifyDataSetChanged();
			LabelManager cacheMgr = LabelManager.getInstance();
			String userId = listId;
			try {
				// Any exception from building the key or evicting the entry is swallowed, and the
				// row removal already done stays.
				cacheMgr.placesCache.remove(LabelManager.buildLabelKey(CurrentUserInfo.getUserInfo().getId(), 
                        userId));
			} catch (Exception e) {
				e.toString();
			}
		}
	}
	
	public final void clearPlaces() {
		places.clear();
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return places == null ? 0 : places.size();
	}

	private PlaceEntity getPlace(int position) {
		return places.get(position);
	}
	@Override
	public final Object getItem(int position) {
		return getPlace(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		PlaceLabelViewHolder holder = null;
		if (convertView == null) {
			holder = new PlaceLabelViewHolder(this);
			convertView = new iDiPlaceInLabelItem(context);
			holder.itemView = (iDiPlaceInLabelItem) convertView;
			convertView.setTag(holder);
		} else {
			holder = (PlaceLabelViewHolder) convertView.getTag();
		}
		// Listeners are rebuilt on every bind because a recycled view may now show a different
		// position, which both closures capture.
		holder.itemView.longClickListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (selectionEnabled) {
					selectedPosition = position;
					notifyDataSetChanged();
				}
				// Returning false leaves the long click unconsumed, so other long-click handling
				// on the view still runs.
				return false;
			}
		};
		// Only the row whose position equals selectedPosition is drawn as selected; -1 selects
		// none.
		holder.itemView.bind(getPlace(position), listId, position, selectedPosition == position);
		holder.itemView.callback = new ResultListener() {
			
			@Override
			public void onResult(Object data) {
				// The row reports its own position as an Integer, and that index is removed from
				// the list.
				removePlace(((Integer) data).intValue());
				
			}
			
			@Override
			public boolean isFinished() {
				return false;
			}
		};
		return convertView;
		
	}
}
