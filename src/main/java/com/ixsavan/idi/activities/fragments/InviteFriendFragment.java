/*
 * Suggests contacts to invite: a contacts task started in onActivityCreated supplies candidates,
 * and only those whose email the server reports in its not_yet list appear in the list view.
 * checkEmailStatus sends a batch of emails as a "GetEmailStatus" request with this fragment as the
 * listener. onResponse then walks the friends list on the UI thread and passes each match to
 * addFriendToList, which creates the adapter on the first friend and appends after that. The task
 * is cancelled on pause and is started only in onActivityCreated.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.SuggestFriendEntity;
import com.ixsavan.idi.entities.response.EmailStatusResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.ContactsLoadTask;
import unnamed.InviteFriendAdapter;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class InviteFriendFragment extends BaseFragment implements ResponseListener {

   /**
    * Adapter for friends list
    */
   InviteFriendAdapter adapter;

   /**
    * ListView show suggested friends
    */
   ListView listView;

   /**
    * Task load contacts
    */
   ContactsLoadTask friendsTask;

   /**
    * Suggested friends list
    */
   public List<SuggestFriendEntity> friends;

   /**
    * Loading indicator for contacts
    */
   ProgressBar loadingView2;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_invite_friend, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      listView = (ListView) getView().findViewById(R.id.lv_invite_friend_list);
      friends = new ArrayList<SuggestFriendEntity>();
      loadingView2 = (ProgressBar) getView().findViewById(R.id.loading_invite_list);
      // The task is given this fragment so it can reach friends, checkEmailStatus and
      // addFriendToList.
      friendsTask = new ContactsLoadTask(this);
      friendsTask.execute();
   }

   @Override
   public void onPause() {
      if (friendsTask != null) {
         // Cancelling with true allows a running load to be interrupted. Nothing here restarts it
         // on resume.
         friendsTask.cancel(true);
      }
      super.onPause();
   }

   public static void addFriendToList(InviteFriendFragment fragment, SuggestFriendEntity friend) {
      // The first friend creates the adapter and attaches it to the list, so a fragment with no
      // matches never has an adapter.
      if (fragment.adapter == null) {
         fragment.adapter = new InviteFriendAdapter(fragment.getActivity(), friend);
         fragment.listView.setAdapter(fragment.adapter);
      } else {
         fragment.adapter.addFriend(friend);
         fragment.adapter.notifyDataSetChanged();
      }
   }

   public static void checkEmailStatus(InviteFriendFragment fragment, List emails) {
      // An empty list sends no request, so no response arrives to hide the loading indicator.
      if (emails.size() != 0) {
         CommonSerializable com = new CommonSerializable();
         com.emails = emails;
         ServerCall.sendRequest(fragment.getActivity(), "GetEmailStatus", com, fragment,
            EmailStatusResponse.class);
      }
   }

   @Override
   public final void onResponse(final ServerResponse response) {
      Activity activity = getActivity();
      if (activity == null)
         return;
      activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            if (response == null) {
               // A missing response is reported through the same error handler, using a fixed
               // code.
               CommonUtils.handleErrorCode(getActivity(), -1001);
            } else {
               if (response.errorCode == 0) {
                  EmailStatusResponse reponse = (EmailStatusResponse) response;
                  // Friends are added in the order of the friends list, and only when their email
                  // is in not_yet.
                  for (int i = 0; i < friends.size(); i++) {
                     if (reponse.not_yet.contains(friends.get(i).email)) {
                        addFriendToList(InviteFriendFragment.this, friends.get(i));
                     }
                  }
                  // The loading indicator is hidden only here, so an error response leaves it
                  // showing.
                  loadingView2.setVisibility(View.GONE);
               } else {
                  CommonUtils.handleErrorCode(getActivity(), response.errorCode);
               }
            }
         }
      });
   }

}
