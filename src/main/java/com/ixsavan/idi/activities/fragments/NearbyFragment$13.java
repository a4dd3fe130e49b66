/*
 * Listener given to the category adapter; each result is an Integer position that becomes the
 * category grid's selection, and isFinished always reports false.
 */
package com.ixsavan.idi.activities.fragments;

import unnamed.ResultListener;

final class NearbyFragment$13
    implements ResultListener
{

    final NearbyFragment fragment;

    NearbyFragment$13(NearbyFragment nearbyFragment)
    {
        fragment = nearbyFragment;
    }

    @Override
    public final boolean isFinished()
    {
        return false;
    }

    @Override
    public final void onResult(Object obj)
    {
        fragment.categoryGrid.setSelection(((Integer)obj).intValue());
    }
}
