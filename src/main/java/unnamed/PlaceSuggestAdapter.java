/*
 * Shows up to ten place suggestions, each drawn by a highlighted NewItemPlaceView; clicking one
 * opens that place's detail. setResults replaces the whole list, fills in missing distances from
 * the current device location and refreshes the view, and the adapter methods read from that list.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.NewItemPlaceView;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

public final class PlaceSuggestAdapter extends BaseAdapter {
    private List<SearchResult> results;
    Context context;
    private LayoutInflater inflater;

    public PlaceSuggestAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The internal list is created on first use and reused after, so the caller's elements are
     * copied into it rather than the caller's list being kept.
     */
    public final void setResults(List<SearchResult> newResults) {
        if (results == null) {
            results = new ArrayList<>();
        }
        results.clear();
        if (newResults != null) {
            // Only the first ten results are kept: a list of 15 is cut to indexes 0 to 9.
            if (newResults.size() > 10) {
                newResults = newResults.subList(0, 10);
            }
            results.addAll(newResults);

            Location userLocation = iDiApplication.getCurrentLocation();
            if (userLocation != null) {
                for (int i = 0; i < results.size(); i++) {
                    // A negative point[0] marks a missing distance; only those get the haversine
                    // distance from the user's position, and with no known location they stay
                    // negative. The SearchResult objects are shared with the caller, so it sees
                    // these values too.
                    if (results.get(i).point[0] < 0)
                        results.get(i).point[0] =
                                GeoDistance.haversineDistance(userLocation.getLatitude(),
                                        userLocation.getLongitude(), results.get(i).latitude,
                                        results.get(i).longitude);
                }
            }
        }

        // Runs even for a null input, which leaves the list empty.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public final Object getItem(int position) {
        return getResult(position);
    }

    public final SearchResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        PlaceSuggestViewHolder holder = null;
        if (view == null) {
            holder = new PlaceSuggestViewHolder(this);
            view = inflater.inflate(R.layout.item_suggestion_place, null);
            holder.placeView = (NewItemPlaceView) view.findViewById(R.id.isp_place);
            holder.placeView.setHighlighted();
            view.setTag(holder);
        } else
            holder = (PlaceSuggestViewHolder) view.getTag();

        // The listener is replaced on every bind so that it uses this call's position, not the one
        // the recycled view was first made for.
        holder.placeView.refreshPlace(getResult(position));
        holder.placeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Only id, name, address, banner and category are copied into the PlaceEntity
                // handed to the detail screen.
                PlaceEntity entity = new PlaceEntity();
                entity.id = getResult(position).id;
                entity.name = getResult(position).name;
                entity.address = getResult(position).address;
                entity.banner = getResult(position).banner;
                entity.category = getResult(position).category;
                PlaceActions.openPlaceDetail(context, entity);
            }
        });
        return view;
    }
}
