/*
 * Runs a two-field search for a place name and an address, using the app's own SearchView for
 * both. A keyboard submit, the accept menu item or a clicked address suggestion all call search(),
 * which starts NewSearchResultFragment in a SubActivity with both queries and, when known, the
 * current coordinates. Both queries survive recreation through saved state and are written back
 * after the first layout. A global layout listener tracks whether the soft keyboard is showing,
 * and onClose uses that to decide whether closing a search view also finishes the activity.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.SearchView;
import com.ixsavan.idi.utils.iDiApplication;

import unnamed.CommonUtils;
import unnamed.CursorUtils;
import unnamed.OnCloseListener;
import unnamed.OnQueryTextListener;
import unnamed.OnSuggestionListener;

public class SearchPlaceFragement extends BaseFragment implements TextWatcher, OnQueryTextListener, OnSuggestionListener, OnCloseListener {
	View rootView;
	SearchView placeSearchView;
	SearchView addressSearchView;
	boolean keyboardVisible;
	/**
	 * Last saved or searched query values, restored in onCreate and written back to the views
	 * after layout.
	 */
	String placeName, address;
	
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		if (savedInstanceState != null) {
			address = savedInstanceState.getString ("address");
			placeName = savedInstanceState.getString ("placeName");
		}
	}
	
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so that onCreateOptionsMenu is called and the accept item appears.
		setHasOptionsMenu (true);
		return inflater.inflate (R.layout.fragment_search, null);
	}
	
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated (savedInstanceState);
		showMessageRes (R.string.search_title);
		
		rootView = getView ();
		
		// Get the SearchView and set the searchable configuration
		placeSearchView = (SearchView)rootView.findViewById (R.id.searchPlace);
		addressSearchView = (SearchView)rootView.findViewById (R.id.address_search);
		SearchManager searchManager = (SearchManager)getActivity ().getSystemService (Context.SEARCH_SERVICE);
		placeSearchView.setSearchableInfo (searchManager.getSearchableInfo (getActivity ().getComponentName()));
		// The place field uses the inner listeners, where a suggestion click only moves focus to
		// the address field, while the address field uses this fragment's own callbacks.
		placeSearchView.setOnQueryTextListener (queryListener);
		placeSearchView.setOnSuggestionListener (suggestionListener);
		addressSearchView.setSearchableInfo (searchManager.getSearchableInfo (getActivity ().getComponentName()));
		addressSearchView.setOnQueryTextListener ((OnQueryTextListener)this);
		addressSearchView.setOnSuggestionListener ((OnSuggestionListener)this);
		// This runs once, on the first layout pass. The offset needs the measured height, which is 0
		// before layout, and places the view 10 dp below its own height.
		addressSearchView.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
			public void onGlobalLayout () {
				addressSearchView.getViewTreeObserver().removeGlobalOnLayoutListener (this);
				addressSearchView.setVerticalOffset (addressSearchView.getHeight() + (int)CommonUtils.dpToPx (10.0F, getActivity()));
				addressSearchView.setQuery (address);
				placeSearchView.setQuery (placeName);
			}
		});
		addressSearchView.setCloseListener ((OnCloseListener)this);
		placeSearchView.setCloseListener ((OnCloseListener)this);
		
		// Listen to when the soft keyboard shows and hides
		rootView.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
			public void onGlobalLayout () {
				Rect r = new Rect ();
				rootView.getWindowVisibleDisplayFrame (r);
				// Compares the full root height with the visible frame: 1920 against 1100 gives
				// 820, above 100, so the keyboard counts as shown; with no keyboard the gap stays
				// small and it counts as hidden.
				int screenHeight = rootView.getRootView().getHeight ();
				int heightDiff = screenHeight - (r.bottom - r.top);
				if (heightDiff > 100) {
					keyboardVisible = true;
				} else {
					keyboardVisible = false;
				}
			}
		});
	}
	
	public void onSaveInstanceState (Bundle savedInstanceState) {
	   super.onSaveInstanceState (savedInstanceState);
	   // Saved under the same keys that onCreate reads back.
	   savedInstanceState.putString ("placeName", placeSearchView.getQuery().toString());
	   savedInstanceState.putString ("address", addressSearchView.getQuery().toString());
	}

	/**
	 * The TextWatcher callbacks do nothing.
	 */
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

	public void onTextChanged (CharSequence s, int start, int before, int count) {}

	public void afterTextChanged (Editable s) {}
	
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		menu.clear ();
		inflater.inflate (R.menu.accept_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId ()) {
			case R.id.actionbar_accept:
				search ();
				break;
		}
		// Returns false even after handling the accept item.
		return false;
	}
	
	public final boolean onQueryTextSubmit (String query) {
		search ();
		return true;
	}
	
	public final boolean onSuggestionClick (int position) {
		// The search suggestion was clicked
		final Cursor cursor = addressSearchView.getSuggestionsAdapter().getCursor();
		if (cursor != null) {
			if (cursor.moveToPosition (position)) {
				String query = CursorUtils.getStringValue (cursor, SearchManager.SUGGEST_COLUMN_QUERY);
			    addressSearchView.setQuery (query);
			}
	    }
		search ();
		
		return true;
	}
	
	private OnQueryTextListener queryListener = new OnQueryTextListener () {
		public boolean onQueryTextSubmit (String query) {
			search ();
			return true;
		}
	};
	
	private OnSuggestionListener suggestionListener = new OnSuggestionListener () {
		public boolean onSuggestionClick (int position) {
			addressSearchView.requestFocus ();
			return true;
		}
	};
	
	/**
	 * Reads both fields; only when both are empty is an error toast shown, so "cafe" with an empty
	 * address still searches.
	 */
	final void search () {
		placeName = placeSearchView.getQuery().toString();
		address = addressSearchView.getQuery().toString();
		if (TextUtils.isEmpty (address) && TextUtils.isEmpty (placeName)) {
			CommonUtils.showToastResource (getActivity(), R.string.search_error);
		} else {
			Bundle bundle = new Bundle ();
		 	bundle.putString ("placeName", placeName);
		 	bundle.putString ("address", address);
		 	// Coordinates are added only when the current location is known.
		 	if (iDiApplication.getCurrentLocation() != null) {
		 		bundle.putDouble ("longitude", iDiApplication.getCurrentLocation().getLongitude ());
		 		bundle.putDouble ("latitude", iDiApplication.getCurrentLocation().getLatitude ());
		 	}
		 	SubActivity.start (getActivity (), NewSearchResultFragment.class.getName (), bundle);
		}
	}
	
	/**
	 * Closing a search view while the keyboard is showing leaves the screen open; with the
	 * keyboard hidden it finishes the activity.
	 */
	public final void onClose () {
		if (!keyboardVisible) getActivity ().finish ();
	}
}
