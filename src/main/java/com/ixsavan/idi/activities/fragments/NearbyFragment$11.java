/*
 * Runs when the results panel finishes sliding out, putting the screen into map mode. It shows the
 * bottom buttons, moves the category grid, recentres the map on its camera target and gives the
 * scroll view the stored visibility. Only the end callback does any work.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import com.ixsavan.idi.activities.MainActivity;

import unnamed.CommonUtils;

final class NearbyFragment$11
    implements android.view.animation.Animation.AnimationListener
{

    final NearbyFragment fragment;

    private final int visibility;

    NearbyFragment$11(NearbyFragment nearbyFragment, int visibility)
    {
        fragment = nearbyFragment;
        this.visibility = visibility;
    }

	@Override
    public final void onAnimationEnd(Animation animation)
    {
        // The map-mode buttons appear.
        fragment.bottomButtonsContainer.setVisibility(View.VISIBLE);
        fragment.showContentButton.setVisibility(View.VISIBLE);
        // The offset is the screen height left after the status bar, top bar and category strip;
        // e.g. screen 1920, status 50, bar 112, category 150 gives 1608 for the grid.
        int offset = CommonUtils.getScreenHeight() - CommonUtils.getStatusBarHeight(fragment.getContextOrApp()) - ((MainActivity)fragment.getActivity()).getTopBar().getBarHeight() - fragment.categoryHeight;
        if(Build.VERSION.SDK_INT > 11)
        {
            CommonUtils.translateView(offset, fragment.categoryGrid);
        }
        fragment.getMapView().centerOnCameraTarget();
        fragment.getScrollView().setVisibility(visibility);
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
