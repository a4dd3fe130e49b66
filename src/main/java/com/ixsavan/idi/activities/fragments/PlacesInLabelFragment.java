package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.PlacesInLabelResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.LabelManager;
import unnamed.LabelStore;
import unnamed.ModelListener;
import unnamed.PlaceLabelAdapter;

/**
 * The places of one label, opened from a row of LabelAdapter with "userId", "isOwner" and
 * "label". Pages of "GetPlacesInLabel" reach the list through LabelStore (code 1); the first
 * page is kept in LabelManager's placesCache and shown at once the next time. The owner can long
 * press a row to get its delete button (RemoveLabels). A row opens the place detail.
 */
public class PlacesInLabelFragment extends BaseFragment implements ModelListener {

	static final int PAGE_SIZE = 30;

	ListView placeList;
	iDiTextView emptyView;
	PlaceLabelAdapter adapter;

	String userId;
	String label;
	boolean isOwner;

	int pageNo;
	boolean loading;
	boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_places_in_label, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		userId = arguments.getString("userId");
		isOwner = arguments.getBoolean("isOwner");
		label = arguments.getString("label");
		showMessage(label);

		placeList = (ListView) getView().findViewById(R.id.places_in_label_list);
		emptyView = (iDiTextView) getView().findViewById(R.id.places_in_label_empty);

		// Only the owner's rows can be selected for removal.
		adapter = new PlaceLabelAdapter(getActivity(), label, isOwner);
		placeList.setAdapter(adapter);
		placeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The next page is asked for once the last row shows.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !loading && hasMore) {
					loadPage(pageNo + 1);
				}
			}
		});

		LabelStore.getInstance().addListener(this);
		showLoading();

		PlacesInLabelResponse cache = LabelManager.getInstance().placesCache
				.get(LabelManager.buildLabelKey(userId, label));
		if (cache != null) {
			LabelStore.getInstance().setPlacesInLabel(cache, label);
		}
		loadPage(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LabelStore.getInstance().removeListener(this);
	}

	final void loadPage(int page) {
		loading = true;
		LabelManager.getInstance().loadPlacesInLabel(userId, label, page, PAGE_SIZE);
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int status) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The store is shared: places of another label are left alone.
					if (model instanceof LabelStore && status == 1
							&& label.equals(((LabelStore) model).labelName)) {
						hidePopup();
						loading = false;
						PlacesInLabelResponse response = ((LabelStore) model).placesInLabel;
						// A failed page ends loading; ServerCall has already reported the error.
						if (response.errorCode != 0) {
							return;
						}
						List<PlaceEntity> places = response.places != null ? response.places
								: new ArrayList<PlaceEntity>();
						pageNo = response.pageNo;
						hasMore = places.size() == PAGE_SIZE;
						// Page 0 (cached or fresh) starts the list again.
						if (pageNo == 0 && adapter.getCount() > 0) {
							adapter.clearPlaces();
						}
						adapter.addPlaces(places);
						emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
	}
}
