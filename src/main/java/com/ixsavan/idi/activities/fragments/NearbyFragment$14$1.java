/*
 * Callback from the full category dialog opened by the grid's last item. In list mode the choice
 * goes through setCategory, which resets paging and searches around the current location. In map
 * mode it stores the category and re-searches the visible map region, as the refresh button does.
 * In both cases the adapter is then told the selected type and redrawn.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

import com.ixsavan.idi.entities.SearchCondition;

import unnamed.PlaceCategoryCallback;
import unnamed.PlaceSearchManager;

final class NearbyFragment$14$1
    implements PlaceCategoryCallback
{

    final NearbyFragment$14 outer;

    NearbyFragment$14$1(NearbyFragment$14 nearbyFragment$14)
    {
        outer = nearbyFragment$14;
    }

    @Override
    public final void onCategorySelected(int i)
    {
        if (!outer.fragment.showingMap)
        {
            outer.fragment.setCategory(i);
        } else
        {
            outer.fragment.category = i;
            outer.fragment.refreshButton.setVisibility(View.GONE);
            double[] visibleRegion = outer.fragment.getMapView().getVisibleRegion();
            SearchCondition searchcondition = new SearchCondition();
            searchcondition.category = outer.fragment.category;
            searchcondition.text = outer.fragment.searchText;
            searchcondition.location = null;
            searchcondition.region = visibleRegion;
            searchcondition.pageSize = 20;
            PlaceSearchManager.getInstance().search(searchcondition, false);
        }
        outer.fragment.categoryAdapter.setSelectedType(outer.fragment.category);
        outer.fragment.categoryAdapter.notifyDataSetChanged();
    }
}
