/*
 * Shows a pull-to-refresh list of friend suggestions for the signed-in user, with a header view
 * above the rows. initListView builds the list, its adapter and its header, then starts a search
 * with a null query. Item clicks go to the adapter with the position shifted past the header rows,
 * and activity results are passed to the active Facebook session.
 */
package com.ixsavan.idi.activities.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.Session;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.MakeFriendHeaderView;
import com.ixsavan.idi.custom.views.NewFeedListView;
import com.ixsavan.idi.entities.CurrentUserInfo;

import unnamed.FriendListAdapter;

public class MakeFriendFragment extends BaseFeedFragment implements AdapterView.OnItemClickListener {
	private FriendListAdapter suggestAdapter;
	private MakeFriendHeaderView headerView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// initListView calls getView(), so it can run only after this view has been returned.
		return inflater.inflate(R.layout.fragment_make_friend, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected final void initListView() {
		showMessageRes(R.string.left_menu_friend);
		
		feedListView = (NewFeedListView) getView().findViewById(R.id.lv_makefriend_suggest);
		feedListView.setOnRefreshListener(this);
		// The adapter is given the current user's id, so CurrentUserInfo.getUserInfo() must
		// already hold a user when the list is built.
		suggestAdapter = new FriendListAdapter(getActivity(),
											7,
											CurrentUserInfo.getUserInfo().getId(),
											null);
		
		headerView = new MakeFriendHeaderView(getContextOrApp());
		// On Android, setting a click listener marks the view clickable even when the listener is
		// null, so taps on the header are consumed and never reach onItemClick.
		headerView.setOnClickListener(null);
		((ListView) feedListView.getRefreshableView()).addHeaderView(headerView);
		((ListView) feedListView.getRefreshableView()).setHeaderDividersEnabled(false);
		feedListView.setAdapter(suggestAdapter);
		feedListView.setOnItemClickListener(this);
		
		suggestAdapter.search((String) null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// No loader is created for any id.
		return null;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// two header rows precede the adapter's items
		suggestAdapter.onItemClick(parent, view, position - 2, id);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result, whatever its requestCode, is also handed to the active Facebook Session.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
}
