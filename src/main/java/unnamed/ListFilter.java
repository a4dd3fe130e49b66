/*
 * Filter used by FilterableArrayAdapter. It works over a snapshot copy of the source list, keeps
 * the entries for which matchesFilter returns true for the constraint, and when publishing
 * replaces the adapter's contents with that result. A null or empty constraint returns the whole
 * snapshot.
 */
package unnamed;

import android.os.Build;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ListFilter extends Filter {

    private ArrayList originalValues;
    final FilterableArrayAdapter adapter;

    @SuppressWarnings("unchecked")
    public ListFilter(FilterableArrayAdapter adapter, List data) {
        this.adapter = adapter;
        setSourceList(data);
    }

    @SuppressWarnings("unchecked")
    public final void setSourceList(List sourceList) {
        // The snapshot is replaced under this object's lock, because notify calls on the adapter
        // replace it while filtering runs on Filter's worker thread.
        synchronized (this) {
            originalValues = new ArrayList(sourceList);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();

        if (prefix != null && prefix.length() > 0) {
            String filter = prefix.toString();
            ArrayList newValues = new ArrayList();
            for (Object value : originalValues) {
                if (adapter.matchesFilter(value, filter)) {
                    newValues.add(value);
                }
            }
            results.count = newValues.size();
            results.values = newValues;
        } else {
            results.values = originalValues;
            results.count = originalValues.size();
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.clear();
        // An empty result leaves the adapter cleared and invalidated instead of changed.
        if (results.count > 0) {
            // Above API level 11 the results go in with one addAll call; below that they are added
            // one by one.
            if (Build.VERSION.SDK_INT > 11) {
                adapter.addAll((Collection) results.values);
            } else {
                Collection<Object> values = (Collection<Object>) results.values;
                if (values != null) {
                    for (Object value : values) {
                        adapter.add(value);
                    }
                }
            }
            // This call also refreshes the snapshot from the adapter's source list.
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
