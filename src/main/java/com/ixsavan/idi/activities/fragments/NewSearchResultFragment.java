package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;

import unnamed.LoadListener;
import unnamed.SearchResultListener;
import unnamed.SearchResultsAdapter;

/**
 * Results of the advanced place search, opened by SearchPlaceFragement with "placeName" and
 * "address". SearchResultsAdapter sends "SearchPlace" and loads more pages of 30 while the list
 * scrolls; a row opens the place detail.
 */
public class NewSearchResultFragment extends BaseFragment implements LoadListener,
		SearchResultListener {

	ListView resultList;
	View loadingView;
	iDiTextView emptyText;
	SearchResultsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_result, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showMessageRes(R.string.search_title);

		resultList = (ListView) getView().findViewById(R.id.search_result_list);
		loadingView = getView().findViewById(R.id.search_result_loading);
		emptyText = (iDiTextView) getView().findViewById(R.id.search_result_empty);

		// The adapter sends the first request as soon as it is built.
		Bundle args = getArguments();
		adapter = new SearchResultsAdapter(getActivity(), args.getString("placeName"),
				args.getString("address"), this, this);
		resultList.setAdapter(adapter);
	}

	/**
	 * A page was requested: the progress shows until the adapter reports back.
	 */
	@Override
	public void showLoadingFooter() {
		showProgress(View.VISIBLE, View.GONE);
	}

	@Override
	public void onResultsLoaded() {
		showProgress(View.GONE, View.GONE);
	}

	@Override
	public void onNoResults() {
		showProgress(View.GONE, adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The adapter may report from a worker thread, so the views change on the UI thread; nothing
	 * changes once the fragment is detached.
	 */
	private void showProgress(final int loading, final int empty) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (getView() != null) {
						loadingView.setVisibility(loading);
						emptyText.setVisibility(empty);
					}
				}
			});
		}
	}
}
