/*
 * Posted thirty seconds after scheduleLocationWarnings; it shows the second location alert only if
 * there is still no current location and the fragment is between onStart and onStop.
 */
package com.ixsavan.idi.activities.fragments;

import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.utils.iDiApplication;

final class NearbyFragment$4
    implements Runnable
{

    final NearbyFragment fragment;

    NearbyFragment$4(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void run()
    {
        if (iDiApplication.getCurrentLocation() == null && NearbyFragment.active)
        {
            Toast.makeText(fragment.getContextOrApp(), R.string.alert_get_location_2, Toast.LENGTH_SHORT).show();
        }
    }
}
