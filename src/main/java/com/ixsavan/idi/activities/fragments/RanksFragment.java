/*
 * Shows the rank pages in a ViewPager under a TabPageIndicator and colours the selected tab's
 * title as active and the other as inactive. The theme is applied in onCreateView before
 * inflation; onActivityCreated then wires the adapter, indicator and page listener and opens on
 * the second page when showFriendsTab is true.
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

import unnamed.RankingManager;
import unnamed.RankStore;
import unnamed.RanksPagerAdapter;

public class RanksFragment extends BaseFragment {
	
	private TabPageIndicator indicator;
	private boolean showFriendsTab;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.showMessageRes(R.string.left_menu_ranks);
		RanksPagerAdapter adapter = new RanksPagerAdapter(getChildFragmentManager());
		
		ViewPager pager = (ViewPager)getView().findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator)getView().findViewById(R.id.indicator);
		// Raising the indicator keeps it drawn above any overlapping sibling views.
		indicator.bringToFront();
		indicator.setViewPager(pager);
		
		// Page 0 is coloured here because the listener fires only when the page changes.
		highlightTab(0);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				highlightTab(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (showFriendsTab) {
			pager.setCurrentItem(1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme must be set before inflating so the layout picks up its styled attributes.
		getActivity().setTheme(R.style.Theme_iDiPageIndicatorNoRounder);
		View view = inflater.inflate(R.layout.fragment_ranks, container, false);
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}
	
	/**
	 * Expects the indicator's first child to hold two TextView tabs, so index must be 0 or 1; for
	 * index 1, both tabs are first set inactive and then tab 1 is set active.
	 */
	private void highlightTab(int index) {
		View tabs = indicator.getChildAt(0);
		for (int i = 0; i < 2; i++) {
			((TextView)((ViewGroup)tabs).getChildAt(i)).setTextColor(getResources().getColor(R.color.indicator_inactive));
		}
		((TextView)((ViewGroup)tabs).getChildAt(index)).setTextColor(getResources().getColor(R.color.indicator_active));
	}
	
	@Override
	public final void markInitialized(Bundle extras) {
		this.showMessageRes(R.string.left_menu_rank);
		RankingManager.getInstance();
		RankStore.getInstance().notifyToListeners(10);
		
		super.markInitialized(extras);
	}
	
}
