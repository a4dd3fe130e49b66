/*
 * Posted twenty seconds after a map-mode progress dialog appears; it dismisses the dialog if the
 * fragment still counts as searching.
 */
package com.ixsavan.idi.activities.fragments;

import unnamed.CommonUtils;

final class NearbyFragment$6
    implements Runnable
{

    final NearbyFragment fragment;

    NearbyFragment$6(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void run()
    {
        if (fragment.searching)
        {
            CommonUtils.dismissProgress();
        }
    }
}
