/*
 * Filters place search results for a query string in the background. It then shows them in the
 * CreatePlaceFragment's duplicate list and shifts the fragment's mode according to whether
 * anything was found.
 */
package unnamed;

import android.os.AsyncTask;

import com.ixsavan.idi.activities.fragments.CreatePlaceFragment;
import com.ixsavan.idi.entities.SearchResult;

import java.util.List;

public final class PlaceLoadTask extends AsyncTask<String, Void, List<SearchResult>> {
	final CreatePlaceFragment fragment;
    @Override
    protected final List<SearchResult> doInBackground(String... params) {
        return CreatePlaceFragment.filterResults(this.fragment, params[0]);
    }

    public PlaceLoadTask(CreatePlaceFragment fragment) {
        super();
        this.fragment = fragment;
    }


    protected final void onPostExecute(List<SearchResult> result) {
        super.onPostExecute(result);
        // The adapter kept through the pending-request accessor is created and attached only after
        // the first completed search; later searches reuse it.
        if (CreatePlaceFragment.getPendingRequest(this.fragment) == null) {
            CreatePlaceFragment.setPendingRequest(this.fragment, new PlaceAdapter(this.fragment.getContextOrApp()));
            CreatePlaceFragment.getDuplicateListView(this.fragment).setAdapter(CreatePlaceFragment.getPendingRequest(this.fragment));
            CreatePlaceFragment.getDuplicateListView(this.fragment).removeFooter();
        }
        if (result.size() > 0) {
            CreatePlaceFragment.getPendingRequest(this.fragment).setResults(result);
            // onPostExecute already runs on the UI thread, so this runs at once and resizes the
            // list to its new content.
            this.fragment.getActivity().runOnUiThread(new Runnable()
            {
				@Override
				public final void run() {
					CommonUtils.fitListViewHeight(CreatePlaceFragment.getDuplicateListView(fragment));
				}
            });
            // Finding results raises mode 0 to 2 and mode 1 to 3; any other mode is kept.
            if (CreatePlaceFragment.getMode(fragment) == 1)
                CreatePlaceFragment.setModeFor(fragment, 3);
            else if (CreatePlaceFragment.getMode(fragment) == 0)
                CreatePlaceFragment.setModeFor(fragment, 2);
            else CreatePlaceFragment.setModeFor(fragment, CreatePlaceFragment.getMode(fragment));
        } else {
            // No results lower mode 2 to 0 and mode 3 to 1, so an empty search undoes the earlier
            // raise.
            if (CreatePlaceFragment.getMode(fragment) == 3)
                CreatePlaceFragment.setModeFor(fragment, 1);
            else if (CreatePlaceFragment.getMode(fragment) == 2)
                CreatePlaceFragment.setModeFor(fragment, 0);
            else CreatePlaceFragment.setModeFor(fragment, CreatePlaceFragment.getMode(fragment));
        }
    }
}
