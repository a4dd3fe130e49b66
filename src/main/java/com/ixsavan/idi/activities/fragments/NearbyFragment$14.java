/*
 * Item-click handler for the category grid. The last position opens the full category dialog.
 * Every other position reads its type from the adapter, shows the type's name in a toast and
 * searches for it: by point location in list mode, or by visible map region in map mode. It then
 * marks that type as selected in the adapter.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

import com.ixsavan.idi.dialog.SearchPlaceCategoryDialog;
import com.ixsavan.idi.entities.PlaceTypeInfo;
import com.ixsavan.idi.entities.SearchCondition;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.PlaceTypeClickListener;
import unnamed.PlaceSearchManager;

final class NearbyFragment$14
    implements PlaceTypeClickListener
{

    final NearbyFragment fragment;
    private final List placeTypes;
    NearbyFragment$14(NearbyFragment nearbyFragment, List list)
    {
        fragment = nearbyFragment;
        placeTypes = list;
    }

    @Override
    public final void onPlaceTypeClick(int i)
    {
        // placeTypes is the list built by setupCategories, whose last entry is the placeholder
        // with type -2, so that position opens the dialog rather than searching.
        if (placeTypes != null && i == placeTypes.size() - 1)
        {
            SearchPlaceCategoryDialog searchplacecategorydialog = new SearchPlaceCategoryDialog(fragment.getActivity(), new NearbyFragment$14$1(this), fragment.category);
            searchplacecategorydialog.showDialog();
        } else
        {
            PlaceTypeInfo placetypeinfo = fragment.categoryAdapter.getType(i);
            CommonUtils.showLongToast(fragment.getContextOrApp(), placetypeinfo.name);
            int type = placetypeinfo.type;
            if (!fragment.showingMap)
            {
                boolean autofill;
                // Tapping the category that is already selected passes autofill true to search; a
                // new category passes false.
                if (type == fragment.category)
                    autofill = true;
                else
                    autofill = false;
                fragment.category = type;
                // Mode 4 makes resetSearchState clear searchText, so the list search is by
                // category alone.
                fragment.searchMode = 4;
                fragment.resetSearchState();
                fragment.search(autofill);
            } else
            {
                fragment.category = type;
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
            fragment.categoryAdapter.setSelectedType(fragment.category);
            fragment.categoryAdapter.notifyDataSetChanged();
        }
    }
}
