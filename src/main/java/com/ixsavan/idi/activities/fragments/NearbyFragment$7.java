/*
 * Show-content button handler: setting showingMap first makes applyPendingSearch leave map mode,
 * slide the results back and repeat the saved search.
 */
package com.ixsavan.idi.activities.fragments;

import android.view.View;

final class NearbyFragment$7
    implements android.view.View.OnClickListener
{

    final NearbyFragment fragment;

    NearbyFragment$7(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showingMap = true;
        fragment.applyPendingSearch();
    }
}
