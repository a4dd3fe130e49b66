package com.ixsavan.idi.activities;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import unnamed.TopBar;

/**
 * Base of the app's activities that host fragments (SubActivity, iDiMapActivity, and through
 * BaseActivity the main screen): an ActionBarSherlock activity with the top bar that its
 * fragments reach through BaseFragment.getHost().
 */
public class CommonActivity extends SherlockFragmentActivity {

	private TopBar topBar;

	public final TopBar getTopBar() {
		if (topBar == null) {
			topBar = new TopBar(this);
		}
		return topBar;
	}

	protected final TopBar getSupportHelper() {
		return getTopBar();
	}
}
