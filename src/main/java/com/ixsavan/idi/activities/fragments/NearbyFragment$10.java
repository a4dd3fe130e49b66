/*
 * Click handler for the create-place link in the empty result view; it opens the create-place
 * screen using the context returned by getContextOrApp.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

import unnamed.PlaceActions;

final class NearbyFragment$10
    implements android.view.View.OnClickListener
{

    final NearbyFragment fragment;

    NearbyFragment$10(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void onClick(View view)
    {
        PlaceActions.openCreatePlaceFragment(fragment.getContextOrApp());
    }
}
