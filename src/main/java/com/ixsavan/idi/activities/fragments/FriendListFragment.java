package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.iDiEditText;

import unnamed.CommonUtils;
import unnamed.FriendListAdapter;

/**
 * User list for a search type, with an optional search box and, for the friend title, a
 * make-friend menu.
 */
public class FriendListFragment extends BaseFragment implements OnClickListener, MenuItem.OnMenuItemClickListener {
	private ListView listView;
	private iDiEditText searchEditText;
	private String userId;
	private int searchType;
	private int title;
	private FriendListAdapter friendAdapter;
	private String keyword;
	private boolean searchWhenOpen, enableText;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args != null) {
			// Values come from the arguments and are replaced at 299 by saved state, so the keys
			// here must match onSaveInstanceState.
			readArguments(args);
		}
	}
	
	private void readArguments(Bundle args) {
		userId = args.getString("user_id");
		searchType = args.getInt("search_type");
		// A missing title stays 0, so showMessageRes gets 0 and no menu is inflated.
		title = args.getInt("title", 0);
		searchWhenOpen = args.getBoolean("search_when_open", false);
		enableText = args.getBoolean("enable_text", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			readArguments(savedInstanceState);
		}
		View root = getView();
		showMessageRes(title);
		String userId = this.userId;
		
		// The search box is wired only here. search() is called only from views set up in this
		// branch, so searchEditText is set whenever it runs.
		if (enableText) {
			root.findViewById(R.id.vw_friendlist_search_view).setVisibility(View.VISIBLE);
			root.findViewById(R.id.btn_friendlist_search).setOnClickListener(this);
			searchEditText = (iDiEditText) root.findViewById(R.id.et_friendlist_search);
			searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Covers both the keyboard Search action and a hardware Enter press.
					if (actionId == EditorInfo.IME_ACTION_SEARCH 
							|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						CommonUtils.hideKeyboard(getActivity());
						search();
						
						handled = true;
					}
					return handled;
				}
			});
		} 
		
		listView = (ListView) root.findViewById(R.id.lv_friendlist_users);
		
		friendAdapter = new FriendListAdapter(getActivity(), 
				searchType, userId, keyword);
		listView.setAdapter(friendAdapter);
		listView.setOnItemClickListener(friendAdapter);
		
		// A search with the keyword field runs on every view creation, not only the first.
		if (searchWhenOpen) {
			friendAdapter.search(keyword);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu depends on the title resource, so a title passed as the friend title also
		// enables make-friend.
		if (title == R.string.friendlist_title_friend) {
			inflater.inflate(R.menu.make_friend, menu);
			menu.findItem(R.id.menu_make_friend).setOnMenuItemClickListener(this);
		}
	}

	protected final void search() {
		friendAdapter.search(searchEditText.getText().toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("user_id", userId);
		outState.putInt("search_type", searchType);
		outState.putInt("title", title);
		outState.putBoolean("search_when_open", searchWhenOpen);
		outState.putBoolean("enable_text", enableText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_friendlist_search:
			search();
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Only menu_make_friend gets this listener, so the item is not checked.
		SubActivity.start(getActivity(), MakeFriendFragment.class.getName(), null);
		return true;
	}
}
