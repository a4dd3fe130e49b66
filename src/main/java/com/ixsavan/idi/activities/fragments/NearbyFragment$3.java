package com.ixsavan.idi.activities.fragments;

import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.utils.iDiApplication;

/**
 * Ten-second warning. It appears only while there is still no location and the fragment is
 * started.
 */
final class NearbyFragment$3
    implements Runnable
{

    final NearbyFragment fragment;

    NearbyFragment$3(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void run()
    {
        if (iDiApplication.getCurrentLocation() == null && NearbyFragment.active)
        {
            Toast.makeText(fragment.getContextOrApp(), R.string.alert_get_location_1, Toast.LENGTH_SHORT).show();
        }
    }
}
