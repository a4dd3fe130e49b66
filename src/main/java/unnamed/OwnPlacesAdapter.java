/*
 * Lists the places tied to one user, page by page, using paging state inherited from
 * BaseListAdapter. search resets that state and calls loadMore; requestPage sends the user id,
 * page number, page size, search text and option to the server, passing this adapter; onPageLoaded
 * appends each returned page to places. Rows are iDiAssetItemView instances bound from the
 * PlaceEntity at their position, and a selected item opens its place detail.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.ixsavan.idi.custom.views.iDiAssetItemView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.OwnPlaceListResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public final class OwnPlacesAdapter extends BaseListAdapter {
    private ArrayList<PlaceEntity> places;
    private String userId;
    private String searchText;
    private int option;

    public OwnPlacesAdapter(Activity act, String userId, int option) {
        super(act);
        this.userId = userId;
        this.option = option;
        places = new ArrayList<>();
    }

    @Override
    protected final void bindItemView(int position, View view) {
        iDiAssetItemView actualView = (iDiAssetItemView) view;
        actualView.bindPlace((PlaceEntity) getItem(position));
    }

    @Override
    protected final View createItemView() {
        iDiAssetItemView view = new iDiAssetItemView(activity);
        return view;
    }

    /**
     * A new search restarts at page 0 with an empty list, so the new text's results are not
     * appended after the old ones.
     */
    public final void search(String searchText) {
        this.searchText = searchText;
        page = 0;
        hasMore = true;
        places.clear();
        loadMore();
    }

    @Override
    protected final void requestPage() {
        CommonSerializable request = new CommonSerializable();
        request.id = userId;
        request.page_no = page;
        request.page_size = pageSize;
        request.text = searchText;
        request.option = this.option;

        ServerCall.sendRequest(activity, "GetOwnPlacesByUser", request, this,
                OwnPlaceListResponse.class);
    }

    @Override
    public final int getCount() {
        return places != null ? places.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, and onItemSelected skips a null
        // item.
        return ((places != null) && (places.size() > position) && (position >= 0) ? places
                .get(position) : null);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    protected final void onPageLoaded(final ServerResponse response) {
        // Failed or other-typed responses change nothing: no items are added and hasMore keeps its
        // value.
        if (response instanceof OwnPlaceListResponse && response.errorCode == 0) {
            List<PlaceEntity> responsedPlaces = ((OwnPlaceListResponse) response).places;
            for (PlaceEntity place : responsedPlaces) {
                places.add(place);
            }
            // A short page marks the end: with pageSize 20, a page of 7 places sets hasMore to
            // false, while exactly 20 leaves it true.
            if (responsedPlaces.size() < pageSize) {
                hasMore = false;
            }

            // The list is changed on the calling thread, but the change notification is posted to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected final void onItemSelected(Object item) {
        PlaceEntity entity = (PlaceEntity) item;
        if (entity != null) {
            PlaceActions.openPlaceDetail(activity, entity);
        }
    }

}
