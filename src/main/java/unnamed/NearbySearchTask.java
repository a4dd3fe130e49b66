/*
 * For each search result, fills in a missing distance from the current location and builds a place
 * view in the background. Each view is published so the UI thread appends it to the fragment's
 * scroll view. At the end it restarts location updates and places map markers for all results.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;

import com.ixsavan.idi.activities.fragments.NearbyFragment;
import com.ixsavan.idi.custom.views.NewItemPlaceView;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.utils.iDiApplication;

public final class NearbySearchTask extends AsyncTask<SearchResult[], Object, Object> {
	final NearbyFragment fragment;
	@Override
	protected final Object doInBackground(SearchResult[]... params) {
		SearchResult[] result = params[0];
		Location temp = iDiApplication.getCurrentLocation();
		// With no known location, nothing is computed or shown, but the results still reach the
		// map.
		if (temp != null)
		{
			NewItemPlaceView v;
			for (int i=0; i<result.length; i++){

				if (isCancelled()){
					break;
				}

				// A negative value marks a distance not yet computed, and it is replaced by the
				// haversine distance.
				if(result[i].point[0] <0)
				{
					result[i].point[0] = GeoDistance.haversineDistance(temp.getLatitude(), temp.getLongitude(),
							result[i].latitude, result[i].longitude);
				}


				v = new NewItemPlaceView(fragment.getContextOrApp());
				v.setInitPlaceView(result[i]);

				this.publishProgress(v);
			}
		}
		return result;
	}

	public NearbySearchTask(NearbyFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		try{
			fragment.getScrollView().addView((NewItemPlaceView) values[0]);
		}catch (Exception e){
			e.toString();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		fragment.requestLocationUpdates();
		
		fragment.getMapView().setupMarkers((SearchResult[]) result);		
	}
	
}
