/*
 * Handles a tap on the map's refresh button. It hides the button, then re-runs the current
 * category and text search over the map's visible region instead of a point location. It asks for
 * twenty results per page and no autofill.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

import com.ixsavan.idi.entities.SearchCondition;

import unnamed.PlaceSearchManager;

final class NearbyFragment$1 implements android.view.View.OnClickListener
{
	final NearbyFragment fragment;

	NearbyFragment$1(NearbyFragment nearbyFragment)
	{
		fragment = nearbyFragment;
	}

	@Override
    public final void onClick(View view)
	{
		fragment.refreshButton.setVisibility(View.GONE);
		double[] visibleRegion = fragment.getMapView().getVisibleRegion();
		SearchCondition searchcondition = new SearchCondition();
		searchcondition.category = fragment.category;
		searchcondition.text = fragment.searchText;
		searchcondition.location = null;
		searchcondition.region = visibleRegion;
		searchcondition.pageSize = 20;
		PlaceSearchManager.getInstance().search(searchcondition, false);
	}
}
