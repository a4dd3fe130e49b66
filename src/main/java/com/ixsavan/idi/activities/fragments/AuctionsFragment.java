/*
 * Hosts the current and past auction lists as two tabs in a ViewPager fed by AuctionPagerAdapter,
 * with a TabPageIndicator above them. The selected tab's title gets the active colour and the
 * other gets the inactive colour. On every start, markInitialized sets the screen title and sends
 * event 15 through AuctionModel, which makes each listening AuctionListFragment reload from its
 * first page.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.adapters.viewpager.TabPageIndicator;

import unnamed.AuctionManager;
import unnamed.AuctionModel;
import unnamed.AuctionPagerAdapter;

public class AuctionsFragment extends BaseFragment {

	private TabPageIndicator tabIndicator;
	private boolean selectSecondTab;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AuctionPagerAdapter adapter = new AuctionPagerAdapter(
				this.getChildFragmentManager());

		ViewPager pager = (ViewPager) getView().findViewById(R.id.fal_pager);
		pager.setAdapter(adapter);

		tabIndicator = (TabPageIndicator) getView().findViewById(
				R.id.fal_indicator);
		tabIndicator.bringToFront();
		tabIndicator.setViewPager(pager);
		// The pager starts on its first page, so the first tab starts highlighted.
		highlightTab(0);

		tabIndicator.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public final void onPageSelected(int selectedIndex) {

				highlightTab(selectedIndex);
			}
			
			@Override
			public final void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public final void onPageScrollStateChanged(int arg0) {
				
			}
		});

		// When the flag is set, the pager opens on the past-auctions tab instead of the first one.
		if (selectSecondTab) {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme is set before inflating, so the indicator in the layout picks up its styles.
		getActivity().setTheme(R.style.Theme_iDiPageIndicatorNoRounder);
		return inflater.inflate(R.layout.fragment_auction, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	/**
	 * Expects the indicator's first child to hold the tab TextViews at indexes 0 and 1. Both are
	 * set inactive and then the chosen one is set active, so an index outside 0 to 1 fails on a
	 * null view.
	 */
	private void highlightTab( int tabIndex ) {
		ViewGroup parent = (ViewGroup) tabIndicator.getChildAt(0);
		for (int i = 0; i < 2; i++) {
			TextView buttonView = (TextView) parent.getChildAt(i);
			buttonView.setTextColor(getResources().getColor(  R.color.indicator_inactive));
		}
		TextView buttonView = (TextView) parent.getChildAt(tabIndex);
		buttonView.setTextColor(getResources().getColor(R.color.indicator_active));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so event 15 and a full reload happen each time the screen returns.
		markInitialized( null );
	}
	
	@Override
	public final void markInitialized(Bundle radars) {		
		showMessageRes(R.string.left_menu_auction);
		super.markInitialized(radars);
		// The result is unused; the call only makes sure the manager instance exists before the
		// reload event reaches the lists.
		AuctionManager.getInstance();
		// 15: reload the auction lists
		AuctionModel.getInstance().notifyToListeners(15);
	}
	
}
