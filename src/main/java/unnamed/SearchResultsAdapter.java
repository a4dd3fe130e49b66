/*
 * Runs a paged place search and shows the results as NewItemPlaceView rows of two view types, with
 * and without a banner. The constructor builds the search condition and requests page 0 at once;
 * getView asks for further pages as the user nears the end, and onResponse appends each page,
 * computes distances and tells the SearchResultListener whether anything was found. loading,
 * hasMore and pageNo carry the paging state between these paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.custom.views.NewItemPlaceView;
import com.ixsavan.idi.entities.SearchCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.response.SearchResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SearchResultsAdapter extends BaseAdapter implements ResponseListener {
    List<SearchResult> results;
    private LoadListener searchListener;
    SearchResultListener resultListener;
    private SearchCondition condition;
    protected boolean loading;
    protected boolean hasMore;
    protected int pageNo;

    private Context context;

    public SearchResultsAdapter(Context ctx, String text, String address,
            LoadListener searchListener, SearchResultListener cb) {
        this.context = ctx;
        this.searchListener = searchListener;
        this.resultListener = cb;

        condition = new SearchCondition();
        condition.address = address;
        condition.text = text;
        condition.category = -1;

        requestNextPage();
    }

    public final void appendResults(List<SearchResult> newResults) {
        if (results == null) {
            results = new ArrayList<>();
        }
        results.addAll(newResults);
        notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged() {
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    SearchResultsAdapter.super.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final int getCount() {
        return (results == null ? 0 : results.size());
    }

    @Override
    public final Object getItem(int position) {
        return results != null && results.size() > position ? results.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 means the result has a banner and 1 means it has none; with two view types the
        // list recycles a view only into a row of the same type, so the holder field used in
        // getView is the one that was set.
        return results.get(position).banner != null ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2; // Has banner or not
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Prefetch starts 30 rows before the end: with 60 results, position 31 passes (31 > 30)
        // and requests the next page unless a request is running or hasMore is false.
        boolean prepareForLoadMore = position > results.size() - 30;
        if (prepareForLoadMore && !loading && hasMore) {
            requestNextPage();
        }

        int viewType = getItemViewType(position);

        SearchResultViewHolder holder = null;
        if (view == null) {
            holder = new SearchResultViewHolder(this);
            view = new NewItemPlaceView(context);
            ((NewItemPlaceView) view).setInitPlaceView(results.get(position).banner != null);

            switch (viewType) {
                case 0:
                    holder.bannerView = (NewItemPlaceView) view;
                    break;
                case 1:
                    holder.plainView = (NewItemPlaceView) view;
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) view.getTag();
        }

        if (results.get(position).banner != null) {
            holder.bannerView.updatePlace(results.get(position));
        } else {
            holder.plainView.updatePlace(results.get(position));
        }

        return view;
    }

    /**
     * Loading is set before sending so getView does not start a second request meanwhile.
     */
    private void requestNextPage() {
        loading = true;
        if (searchListener != null)
            searchListener.showLoadingFooter();

        condition.pageNo = pageNo;
        condition.pageSize = 30;

        ServerCall.sendRequest(context, "SearchPlace", condition, this, SearchResponse.class);
    }

    @Override
    public final void onResponse(final ServerResponse response) {
        // A missing response is reported with code -1001; like a server error it clears loading
        // and reports no results without advancing pageNo, so a later request asks for the same
        // page again.
        if (response == null) {
            loading = false;
            CommonUtils.handleErrorCode(context, -1001);
            if (resultListener != null) {
                resultListener.onNoResults();
            }
        } else if (response.errorCode != 0) {
            loading = false;
            CommonUtils.handleErrorCode(context, response.errorCode);
            if (resultListener != null) {
                resultListener.onNoResults();
            }
        } else {
            // pageNo is advanced before the UI update, so inside the runnable a value of 1 means
            // the first page has just arrived.
            pageNo++;
            // As in the feed adapters, only an empty page ends paging.
            hasMore = ((SearchResponse) response).searchResults != null
                    && ((SearchResponse) response).searchResults.length > 0;
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    List<SearchResult> list = ((SearchResponse) response).searchResults != null
                            ? Arrays.asList(((SearchResponse) response).searchResults)
                            : new ArrayList<SearchResult>();

                    // Calculate distance for each result
                    Location userLocation = iDiApplication.getCurrentLocation();
                    // Every result's point[0] is overwritten with its haversine distance from the
                    // current location, unlike the suggestion adapter, which fills only negative
                    // ones.
                    for (SearchResult value : list) {
                        value.point[0] =
                                GeoDistance.haversineDistance(userLocation.getLatitude(),
                                        userLocation.getLongitude(), value.latitude, value.longitude);
                    }

                    appendResults(list);

                    // This if guards the whole if/else below; an empty first page reports no
                    // results, and any later page reports loaded results even when it was empty.
                    if (resultListener != null)

                        // Show no result message
                        if (pageNo == 1 && results.size() == 0) {
                            resultListener.onNoResults();
                        } else {
                            resultListener.onResultsLoaded();
                        }
                }
            });

            // Loading is cleared on the calling thread right after posting, so it can be false
            // before the page has been appended.
            loading = false;
        }
    }
}
