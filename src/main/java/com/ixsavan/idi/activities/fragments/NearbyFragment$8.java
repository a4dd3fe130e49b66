/*
 * Tap handler on the scroll view's top margin that switches into map mode. It enlarges the map to
 * listHeight, hands the refresh button to the map's region-change hook and slides the results out.
 * Exceptions are swallowed, so a failure part way leaves the screen partly switched.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

import unnamed.CommonUtils;

final class NearbyFragment$8
    implements android.view.View.OnClickListener
{

    final NearbyFragment fragment;

    NearbyFragment$8(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    // Expands the map to fill the screen and hides the result list
    @Override
    public final void onClick(View view)
    {
        try
        {
            // listHeight is computed once, on the first tap: screen height minus the category
            // strip, the status bar and the host's bar.
            if (fragment.listHeight == 0)
            {
                fragment.listHeight = (CommonUtils.getScreenHeight() - fragment.categoryHeight - CommonUtils.getStatusBarHeight(fragment.getContextOrApp())) - fragment.getHost().getBarHeight();
            }
            fragment.mapView.setOnRegionChange(fragment.refreshButton);
            fragment.mapLayoutParams = (android.widget.LinearLayout.LayoutParams)fragment.mapView.getLayoutParams();
            fragment.mapLayoutParams.height = fragment.listHeight;
            fragment.mapView.setLayoutParams(fragment.mapLayoutParams);
            fragment.animateResults(8);
            fragment.showingMap = true;
            fragment.loadingView3.setVisibility(View.GONE);
        }
        catch (Exception exception)
        {
            exception.toString();
        }
    }
}
