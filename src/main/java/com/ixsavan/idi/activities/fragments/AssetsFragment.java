/*
 * Lists the places owned by one user through OwnPlacesAdapter, driven by the fragment arguments
 * user_id, option and update_count. Option 0 shows the plain asset title with a search menu item.
 * Any other option shows the need-update title and hides search. A positive update_count shows a
 * warning line whose click opens the assets screen again through CacheManager.openAssets. A
 * submitted search query goes to the adapter's search method, and typing alone does nothing.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CacheManager;
import unnamed.OwnPlacesAdapter;
import unnamed.ResponseListener;
import unnamed.CommonUtils;

public class AssetsFragment extends BaseFragment implements View.OnClickListener,
		OnQueryTextListener, ResponseListener {

	private ListView listView;
	private OwnPlacesAdapter adapter;
	private String userId;
	private int option;
	private int updateCount;
	private iDiTextView updateWarning;

	private SearchView searchView;
	private MenuItem searchMenuItem;
	private String searchQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_place_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without arguments, userId stays null and option and updateCount stay 0, so the plain
		// list shows without a warning.
		Bundle args = getArguments();
		if (args != null) {
			userId = args.getString("user_id");
			option = args.getInt("option", 0);
			updateCount = args.getInt("update_count", 0);
		}

		if (option == 0) {
			showMessageRes(R.string.profile_tab_asset);
		} else {
			showMessageRes(R.string.profile_tab_asset_need_update);
		}

		// Rebuilds the options menu now that option is known, because onCreateOptionsMenu reads it
		// to decide whether search is visible.
		getActivity().supportInvalidateOptionsMenu();
		View parent = getView();
		updateWarning = (iDiTextView) parent
				.findViewById(R.id.tv_asset_update_place_warning);
		if (updateCount > 0) {
			updateWarning.setOnClickListener(this);
			// The count is put into the string resource, so a count of 3 shows that number in the
			// warning text.
			String warning = String.format(
					this.getString(R.string.assets_need_update_place),
					updateCount);
			updateWarning.setText(warning);
			updateWarning.setVisibility(View.VISIBLE);
		} else {
			updateWarning.setVisibility(View.GONE);
		}

		listView = (ListView) parent.findViewById(R.id.lv_place_list_list);
		listView.setDivider(null);

		adapter = new OwnPlacesAdapter(this.getActivity(), userId, option);
		adapter.setListener(this);

		listView.setAdapter(adapter);
		// Applies the last submitted query, which is null until the user submits one.
		adapter.search(searchQuery);
		listView.setOnItemClickListener(adapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or other fragments, so only the search item remains.
		menu.clear();
		inflater.inflate(R.menu.search, menu);

		searchMenuItem = menu.findItem(R.id.menu_search);

		searchView = (SearchView) searchMenuItem.getActionView();
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		// Assumes current activity is the searchable activity
		if (null != searchView) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getActivity().getComponentName()));
			searchView.setQueryHint(getString(R.string.search_place));
		}

		searchView.setOnQueryTextListener(this);

		// Search is only offered on the plain list (option 0).
		if (option != 0)
			searchMenuItem.setVisible(false);
	}

	@Override
	public final boolean onQueryTextSubmit(String text) {
		searchQuery = text;
		adapter.search(searchQuery);
		CommonUtils.hideKeyboard(getActivity());
		// Returning false leaves the SearchView's default submit handling in place after the
		// adapter search and keyboard hiding.
		return false;
	}

	@Override
	public final boolean onQueryTextChange(String text) {
		// Typing does not filter; only a submitted query reaches the adapter.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		CommonUtils.hideKeyboard(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Responses reported by the adapter are ignored here.
	 */
	@Override
	public final void onResponse(ServerResponse response) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the warning view gets this fragment as its click listener, so this is the only id
		// handled.
		case R.id.tv_asset_update_place_warning:
			CacheManager.openAssets(this.getActivity(), userId, 1, 0);
			break;
		}
	}
}
