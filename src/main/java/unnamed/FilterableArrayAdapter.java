/*
 * ArrayAdapter whose shown rows are a filtered copy of the list passed in. ListFilter keeps a
 * snapshot of that source list, and subclasses decide matches in matchesFilter. Each notify call
 * first refreshes the snapshot from the source list, so changes made to the source take effect at
 * the next filtering.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.ixsavan.idi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    private List<T> items;

    protected abstract boolean matchesFilter(T item, String filter);

    public FilterableArrayAdapter(Context context, List<T> objects) {
        // The adapter gets its own copy, so the filter can clear and refill it without touching
        // items.
        super(context, R.layout.item_suggest_friend, 0, new ArrayList<T>(objects));
        this.items = objects;
    }

    @Override
    public void notifyDataSetChanged() {
        ((ListFilter) getFilter()).setSourceList(items);
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        ((ListFilter) getFilter()).setSourceList(items);
        super.notifyDataSetInvalidated();
    }

    private Filter filter;

    @Override
    public Filter getFilter() {
        if (filter == null) filter = new ListFilter(this, items);
        return filter;
    }
}
