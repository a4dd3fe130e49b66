/*
 * Runs when the results panel finishes sliding back in, undoing map mode. It restores the grid's
 * offset, gives the map back its fixed height, recentres it on the app's location, turns off its
 * my-location layer and applies the stored visibility to the scroll view.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Build;
import android.view.animation.Animation;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;

final class NearbyFragment$12
    implements android.view.animation.Animation.AnimationListener
{
    final NearbyFragment fragment;

    private final int visibility;

    NearbyFragment$12(NearbyFragment nearbyFragment, int visibility)
    {
        fragment = nearbyFragment;
        this.visibility = visibility;
    }

	@Override
    public final void onAnimationEnd(Animation animation)
    {
        if(Build.VERSION.SDK_INT > 11)
        {
            // A zero gridOffset falls back to mapTopOffset, the resting position set in
            // onCreateView.
            if(fragment.gridOffset != 0)
            {
                CommonUtils.translateView(fragment.gridOffset, fragment.categoryGrid);
            } else
            {
                CommonUtils.translateView(fragment.mapTopOffset, fragment.categoryGrid);
            }
        }
        fragment.mapLayoutParams.height = (int)fragment.getResources().getDimension(R.dimen.map_view_height);
        fragment.getMapView().setLayoutParams(fragment.mapLayoutParams);
        fragment.getMapView().centerOnAppLocation();
        fragment.getScrollView().setVisibility(visibility);
        fragment.getMapView().setMyLocationEnabled(false);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
