package unnamed;

import android.os.AsyncTask;

import com.ixsavan.idi.activities.fragments.CreatePlaceFragment;
import com.ixsavan.idi.entities.PlaceEntity;

import java.util.List;

/**
 * Filters places by the first string parameter in the background, then shows the matches in the
 * fragment's list and updates its mode.
 */
public final class PlaceLoadTask extends AsyncTask<String, Void, List<PlaceEntity>> {
	final CreatePlaceFragment fragment;
    @Override
    protected final List<PlaceEntity> doInBackground(String... params) {
        return this.fragment.filterByText(params[0]);
    }

    public PlaceLoadTask(CreatePlaceFragment fragment) {
        super();
        this.fragment = fragment;
    }


    protected final void onPostExecute(List<PlaceEntity> result) {
        super.onPostExecute(result);
        // The adapter is created on the first result only, so it is attached to the list view
        // once.
        if (this.fragment.getTask() == null) {
            this.fragment.setTask(new PlaceAdapter(this.fragment.getContextOrApp()));
            this.fragment.getListView().setAdapter(this.fragment.getTask());
            this.fragment.getListView().onAdapterSet();
        }
        // An empty result leaves the adapter's earlier results in place.
        if (result.size() > 0) {
            this.fragment.getTask().setResults(result);
            this.fragment.getActivity().runOnUiThread(new Runnable()
            {
				@Override
				public final void run() {
					CommonUtils.fitListViewHeight(fragment.getListView());
				}
            });
            // A non-empty result moves mode 1 to 3 and 0 to 2. An empty one moves 3 back to 1 and
            // 2 back to 0. Other modes are kept.
            if (this.fragment.getMode() == 1)
                this.fragment.setModeFor(3);
            else if (this.fragment.getMode() == 0)
                this.fragment.setModeFor(2);
            else this.fragment.setModeFor(fragment.getMode());
        } else {
            if (fragment.getMode() == 3)
                this.fragment.setModeFor(1);
            else if (fragment.getMode() == 2)
                this.fragment.setModeFor(0);
            else this.fragment.setModeFor(fragment.getMode());
        }
    }
}
