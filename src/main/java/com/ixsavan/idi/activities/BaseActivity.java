package com.ixsavan.idi.activities;

import android.app.SearchManager;
import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.ixsavan.idi.R;

import unnamed.TopBar;
import unnamed.UnReadNotifyStore;

/**
 * Base of the main screen (MainActivity). Its action bar holds the place search box (menu
 * "search"; fragments that don't search clear the menu): a submitted text comes back to this
 * activity as an ACTION_SEARCH intent through onNewIntent. It also shows the unread count badge.
 */
public class BaseActivity extends CommonActivity {

	/**
	 * The text in the search box. It is kept while the options menu is rebuilt.
	 */
	protected String queryText = "";

	protected final TopBar getActionBarDelegate() {
		return getTopBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setQuery(queryText, false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(BaseActivity.this, BaseActivity.this.getClass());
				intent.setAction(Intent.ACTION_SEARCH);
				intent.putExtra(SearchManager.QUERY, query);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				queryText = newText;
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called when the screen shows another fragment: rebuilds the options menu, so the search box
	 * shows queryText again and the new fragment adds its items.
	 */
	protected void onReady() {
		supportInvalidateOptionsMenu();
	}

	/**
	 * Shows the unread news feed and notification count on the top bar.
	 */
	protected final void updateBadgeIcon() {
		getTopBar().setBadgeCount(UnReadNotifyStore.getInstance().getNewsAndNotificationCount());
	}
}
