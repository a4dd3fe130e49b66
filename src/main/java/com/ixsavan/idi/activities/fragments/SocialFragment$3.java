package com.ixsavan.idi.activities.fragments;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Facebook request callback whose completion does nothing with the response.
 */
final class SocialFragment$3
    implements Request.Callback
{

    final SocialFragment fragment;

    SocialFragment$3(SocialFragment socialfragment)
    {
        super();
        fragment = socialfragment;
    }

    public final void onCompleted(Response response)
    {
    }
}
