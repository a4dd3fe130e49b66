/*
 * Header for the make-friend screen with four buttons, each opening a friend list through
 * FriendListManager. The constructor inflates the layout, routes all four clicks to this class's
 * onClick and at once asks the server for friend counts. onResponse then shows the requesters and
 * requesting buttons with their counts, switching to the UI thread. The Facebook button opens its
 * list by user id for linked accounts, or first gets a Facebook access token for other accounts,
 * reusing an open session when it can.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.response.CountsResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.FriendListManager;
import unnamed.ResponseListener;
import unnamed.ServerCall;
import unnamed.SessionCallback;
import unnamed.SessionStatusForwarder;
import unnamed.UnReadNotifyStore;

/**
 * Serves as its own click listener and as the listener for the counts request sent from the
 * constructor.
 */
public class MakeFriendHeaderView extends LinearLayout implements View.OnClickListener, ResponseListener {
    /**
     * Only these two buttons are updated by onResponse; they become visible only when their count
     * is positive, and nothing here hides them again.
     */
    CompoundButtonView requestersButton;
    CompoundButtonView requestingButton;
    private CompoundButtonView facebookButton;
    private CompoundButtonView findButton;

    public MakeFriendHeaderView(Context context) {
        super(context);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.view_makefriend, this, true);
        requestersButton = (CompoundButtonView) view.findViewById(R.id.btn_makefriend_requesters);
        requestingButton = (CompoundButtonView) view.findViewById(R.id.btn_makefriend_requesting);

        facebookButton = (CompoundButtonView) view.findViewById(R.id.btn_makefriend_facebook);
        findButton = (CompoundButtonView) view.findViewById(R.id.btn_makefriend_find);
        requestersButton.setOnClickListener(this);
        requestingButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        findButton.setOnClickListener(this);

        // Each new header sends one GetFriendCounts request, and the answer arrives in onResponse.
        ServerCall.sendRequest(context, "GetFriendCounts", null, this, CountsResponse.class);
    }

    @Override
    public void onResponse(final ServerResponse response) {
        Context context = getContext();
        // runOnUiThread needs an Activity, so the response is dropped if the view's context is not
        // an Activity or the response is of another type.
        if(context != null && context instanceof Activity &&  response instanceof CountsResponse){
            ((Activity)context).runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    CountsResponse countsResponse = (CountsResponse)response;
                    // The length check of at least 5 guards the reads of indexes 3 and 4; a null
                    // or shorter array leaves both buttons unchanged.
                    if(countsResponse.counts != null && countsResponse.counts.length >= 5){
                        // index 3: requests received, index 4: requests sent
                        if(countsResponse.counts[3] > 0){
                            requestersButton.setCount(countsResponse.counts[3]);
                            requestersButton.setVisibility(View.VISIBLE);
                        }
                        if(countsResponse.counts[4] > 0){
                            requestingButton.setCount(countsResponse.counts[4]);
                            requestingButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_makefriend_requesters:
                FriendListManager.openFriendList(getContext(), R.string.friendlist_title_requester, CurrentUserInfo.getUserInfo().getId(), 0, true, false);
                // Opening the requester list also resets the unread event count held by
                // UnReadNotifyStore.
                UnReadNotifyStore.getInstance().clearEventCount();
                break;
            case R.id.btn_makefriend_requesting:
                FriendListManager.openFriendList(getContext(), R.string.friendlist_title_requesting ,
                        CurrentUserInfo.getUserInfo().getId(), 10, true, false);
                break;
            case R.id.btn_makefriend_facebook:{
                final Activity context = (Activity)getContext();
                final CurrentUserInfo userInfo = CurrentUserInfo.getUserInfo();
                if(context != null){
                    // account type 1 is already linked to Facebook
                    if(userInfo.getAccountType()!=1){
                        SessionCallback sessionCallback = new SessionCallback() {                
                            @Override
                            public void onSessionStateChange(Session session) {
                                // Only a non-null session leads to the Facebook list, which is
                                // opened with the session's access token instead of the user id.
                                if(session != null){
                                    FriendListManager.openFriendList(context, R.string.friendlist_title_facebook ,session.getAccessToken(), 13, true, false);
                                }
                            }
                        };
                        Session currentSession = Session.getActiveSession();
                        // The active session is reused only if it is opened and has a non-empty
                        // token; otherwise a new one is opened with allowLoginUI true, so the
                        // Facebook login screen may appear.
                        if(currentSession == null || !currentSession.isOpened() || currentSession.getAccessToken() == null || currentSession.getAccessToken().isEmpty()){
                            Session.openActiveSession(context, true, new SessionStatusForwarder(sessionCallback));  
                        }else{
                            sessionCallback.onSessionStateChange(currentSession);
                        }
                    }else{
                        // Linked accounts skip the session step and open the list by user id.
                        FriendListManager.openFriendList(context, R.string.friendlist_title_facebook, userInfo.getId(), 11, true ,false);
                    }
                }
            }
                // The break sits after the braced block, so the Facebook case does not fall
                // through into the find case.
                break;
            case R.id.btn_makefriend_find:
                // Unlike the other buttons, the search list is opened with the last two flags
                // reversed (false, true).
                FriendListManager.openFriendList(getContext(), R.string.friendlist_title_friend_search, CurrentUserInfo.getUserInfo().getId(), 8, false, true);
                break;
        }

    }
}
