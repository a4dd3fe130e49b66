/*
 * Carries a model status event onto the UI thread for onStatusChanged; when run, it forwards the
 * event to handleEvent only if the model is a SearchResultStore and ignores any other model.
 */
package com.ixsavan.idi.activities.fragments;

import unnamed.BaseModel;
import unnamed.SearchResultStore;

final class NearbyFragment$5
    implements Runnable
{

    final NearbyFragment fragment;
    private final BaseModel model;

    private final int eventType;

    NearbyFragment$5(NearbyFragment nearbyFragment, BaseModel basemodel, int eventType)
    {
        fragment = nearbyFragment;
        model = basemodel;
        this.eventType = eventType;
    }

    @Override
    public final void run()
    {
        if (model instanceof SearchResultStore)
        {
            fragment.handleEvent((SearchResultStore)model, eventType);
        }
    }
}
