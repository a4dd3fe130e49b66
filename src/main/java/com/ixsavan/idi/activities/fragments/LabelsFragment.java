package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.UserLabelsResponse;

import unnamed.BaseModel;
import unnamed.LabelAdapter;
import unnamed.LabelManager;
import unnamed.LabelStore;
import unnamed.ModelListener;
import unnamed.ServerCall;
import unnamed.SimpleModel;

/**
 * A {@link Fragment} subclass
 * 
 */
public class LabelsFragment extends BaseFragment implements ModelListener {

   /**
    * GridView show list label
    */
   GridView gridView;

   /**
    * TextView include empty string
    */
   iDiTextView emptyView;

   /**
    * Adapter for list labels
    */
   LabelAdapter adapter;

   /**
    * User ID create labels
    */
   String userId;

   /**
    * User name create labels
    */
   String userName;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_user_labels, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      /** Show title */
      showMessageRes(R.string.profile_tab_label);

      /** Get instant for grid view */
      gridView = (GridView) getView().findViewById(R.id.list);

      /** Get instant for empty view */
      emptyView = (iDiTextView) getView().findViewById(R.id.title);

      /** Get bundle from tab host */
      Bundle arguments = getArguments();

      /** Save user id and user name if not null */
      if (arguments != null) {
         // Without arguments, userId and userName stay null, and that null id is used for the
         // cache lookup and the request.
         userId = arguments.getString("userId");
         userName = arguments.getString("userName");
      }

      /** Add listener for label store and simple model to update data automatic */
      LabelStore.getInstance().addListener(this);
      // Both listeners are removed only in onDestroy.
      SimpleModel.getInstance().addListener(this);

      /** Show loading */
      showLoading();

      /** Get object from label manager */
      LabelManager labelManager = LabelManager.getInstance();

      /** Get current user id */
      String getUserID = userId;

      /** Get cache and set label data for label store */
      UserLabelsResponse cache = labelManager.labelCache.get(getUserID);
      // Cached labels are put into LabelStore before the server call, so the store holds data
      // while the request runs.
      if (cache != null) {
         LabelStore.getInstance().setUserLabels(cache);
      }

      /** Call request to server */
      CommonSerializable serializable = new CommonSerializable();
      serializable.id = getUserID;
      // The reply goes to this LabelManager callback, not to this fragment. The fragment sees the
      // result only through onStatusChanged.
      LabelManager.UserLabelsCallback callback = new LabelManager.UserLabelsCallback(labelManager, getUserID);
      ServerCall.sendRequest(labelManager.context, "GetUserLabels", serializable, callback, UserLabelsResponse.class);
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onDestroy() {

      /** Remove listeners */
      super.onDestroy();
      LabelStore.getInstance().removeListener(this);
      SimpleModel.getInstance().removeListener(this);
   }

   @Override
   public final void onStatusChanged(final BaseModel model, final int status) {
      // After the fragment is detached, getActivity returns null and the update is dropped.
      Activity activity = getActivity();
      if (activity != null) {
         activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {

               // Changes from SimpleModel pass this check only if they are a LabelStore, so they
               // never redraw the grid.
               if (model instanceof LabelStore) {

                  /** Hide popup */
                  hidePopup();

                  // A nonzero status only hides the popup.
                  if (status == 0) {

                     /** Get user label */
                     LabelStore store = (LabelStore) model;
                     UserLabelsResponse response = store.userLabels;
                     // The store is shared, so labels that belong to another user are ignored.
                     if (response.userId.equals(userId)) {
                        // An empty result shows emptyView but leaves any earlier data in the
                        // adapter.
                        if (response.labels == null || response.labels.size() == 0) {
                           emptyView.setVisibility(View.VISIBLE);
                        } else {

                           /** Hide empty view */
                           emptyView.setVisibility(View.GONE);

                           /**
                            * Create adapter if null, set to grid view after then set data return from
                            * server
                            */
                           if (adapter == null) {
                              // The adapter is created once and reused for later results.
                              adapter = new LabelAdapter(getActivity());
                              gridView.setAdapter(adapter);
                           }
                           adapter.setData(response.labels, userId, userName);
                        }
                     }
                  }
               }
            }
         });
      }
   }
}
