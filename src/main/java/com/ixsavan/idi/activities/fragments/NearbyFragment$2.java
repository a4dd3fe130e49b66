/*
 * Posted one second after setupCategories to make the category adapter redraw its grid.
 */
package com.ixsavan.idi.activities.fragments;

final class NearbyFragment$2
    implements Runnable
{

    final NearbyFragment fragment;

    NearbyFragment$2(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final void run()
    {
        fragment.categoryAdapter.notifyDataSetChanged();
    }
}
