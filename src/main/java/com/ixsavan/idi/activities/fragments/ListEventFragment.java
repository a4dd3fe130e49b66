/*
 * Lists events held at one place, page by page, on top of the shared event list layout of
 * BaseListEventFragment. onAttach reads the place from the "paramObject" argument. onStart and
 * onScroll request pages of "GetUserEventsAtPlace" through EventManager, and the loading flag
 * allows only one request at a time. onStatusChanged appends each returned page and advances
 * offset. A create button opens the event creation screen for this place, and it hides while the
 * user scrolls down and shows again on scroll up.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.EventInfoResponse;

import unnamed.BaseModel;
import unnamed.EventInfoStore;
import unnamed.EventManager;

public class ListEventFragment extends BaseListEventFragment {

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Bundle args = getArguments();
      showMessageRes(R.string.event);

      // Requires a PlaceEntity under "paramObject". city takes its id, category its address and
      // pageIndex its category.
      PlaceEntity place = (PlaceEntity) args.getSerializable("paramObject");
      city = place.id;
      placeName = place.name;
      category = place.address;
      pageIndex = place.category;
      // True when the place's owner is the signed-in user. It is passed on to the create screen.
      isOwner = place.owner.id.equals( CurrentUserInfo.getUserInfo().getId());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Names over 30 characters are cut to their first 27, uppercased and followed by the
      // three_dot string. A 35-character name shows as 27 letters and the dots.
      if (placeName.length() > 30) {
         String s = placeName.substring(0, 27);
         placeNameView.setText(s.toUpperCase() + getString(R.string.three_dot));
      } else {
         placeNameView.setText(placeName.toUpperCase());
      }

      placeIcon.loadIcon(pageIndex, 0);

      if (category != null) {
         placeAddressView.setText(category);
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Skips the request while one is still pending, so returning to the screen does not start a
      // duplicate page load.
      if (!loading) {
         loading = true;
         EventManager.getInstance().requestEventInfo(buildEventRequest(), "GetUserEventsAtPlace");
      }
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu,inflater);
      // Clears all menu items, so this screen shows none of the inherited actions.
      menu.clear();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // onCreateView runs after onAttach, so the saved values take precedence over those read from
      // the arguments. category and isOwner are not saved and come from onAttach alone.
      if (savedInstanceState != null) {
         city = savedInstanceState.getString("placeId");
         placeName = savedInstanceState.getString("placeName");
         pageIndex = savedInstanceState.getInt("categoryId");
      }

      // Without this, onCreateOptionsMenu would not be called to clear the menu.
      setHasOptionsMenu(true);
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // These keys must match the ones read back in onCreateView.
      outState.putString("placeId", city);
      outState.putString("placeName", placeName);
      outState.putInt("categoryId", pageIndex);

   }

   @Override
   final protected void bindViews() {
      showMessageRes(R.string.event);
      /** initial views and add to page */
      if (placeNameView == null) {
         // The base views are built only once. Later calls just rewire the listeners.
         super.bindViews();
      }

      /** Create event event in place */

      createButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            Bundle bundle = new Bundle();
            // Flag 3, the place id and name, and isOwner tell the create screen which place the
            // new event belongs to.
            bundle.putInt("flag", 3);
            bundle.putString("placeId", city);
            bundle.putString("placeName", placeName);
            bundle.putBoolean("isOwner", isOwner);
            SubActivity.start(getActivity(), CreateEventFragment.class.getName(), bundle);
         }
      });

      addLoadingView(mainLayout);

      // Makes the scroll view call onScroll, which loads the next page.
      scrollView.setScrollListener(this);
      final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
         @Override
         public final void onScrollChanged() {
            // The button is left alone while the two layouts hold 2 children or fewer.
            if ((goneLayout.getChildCount() + willLayout.getChildCount()) > 2) {
               int scrollY = scrollView.getScrollY();
               if (lastPage != scrollY) {
                  // Only moves of more than 10 pixels since the last event count. From 100, a move
                  // to 80 shows the button, a move to 120 hides it, and a move to 95 changes
                  // nothing. lastPage is updated on every event, so slow scrolling never toggles
                  // the button.
                  if (lastPage > (scrollY + 10)) {
                     createButton.setVisibility(View.VISIBLE);
                  } else if (lastPage < (scrollY - 10)) {
                     createButton.setVisibility(View.GONE);
                  }
               }
               lastPage = scrollY;
            }
         }
      };
      scrollView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View v, MotionEvent event) {
            // Removing before adding keeps exactly one registration however many touches occur.
            // The listener is attached lazily on the first touch.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            // Returns false so the scroll view still handles the touch itself.
            return false;
         }
      });
   }

   @Override
   public void onDestroyView() {
      // Clears the flag so that a recreated view can start loading again in onStart.
      loading = false;
      if (mainLayout != null) {
         mainLayout.removeAllViews();
      }
      super.onDestroyView();
   }

   /**
    * Build event request
    * 
    * @return {@link CommonSerializable}
    */
   private CommonSerializable buildEventRequest() {
      CommonSerializable commonSerializable = new CommonSerializable();
      commonSerializable.id = city;
      // offset is the page number and advances by one after each page that returns events.
      commonSerializable.page_no = offset;
      commonSerializable.page_size = pageSize;
      return commonSerializable;
   }

   @Override
   public final void onScroll() {

      /** Show loading for more item */
      if (!loading) {
         loading = true;

         /**
          * Check loading layout if not exist, create a new one and add to need
          * layout}
          */
         if (!hasLoadingView()) {
            // When the loading view is missing, it is re-added to mainLayout before the next page
            // is requested.
            removeLoadingView(mainLayout);
            addLoadingView(mainLayout);
         }

         /** Request data */
         EventManager.getInstance().requestEventInfo(buildEventRequest(), "GetUserEventsAtPlace");
      }
   }

   @Override
   public final void onStatusChanged(BaseModel model, int status) {
      final EventInfoResponse response = ((EventInfoStore) model).getEventInfo();

      // The UI is updated on the main thread because the model can report from another thread.
      getActivity().runOnUiThread(new Runnable() {
         @Override
         public final void run() {

            /** Hide loading layout */
            removeLoadingView(mainLayout);
            // The flag is cleared on every status, so a failed page can be requested again by the
            // next scroll.
            loading = false;

            /** Get response to add new occasion item */
            if (response != null && response.events != null) {
               // offset advances only when events is non-null, so a failed load retries the same
               // page. An empty list still advances it.
               offset++;
               for (EventInfo item : response.events) {
                  addEventItem(item);
               }
            }
         }
      });
   }

   /**
    * Set in onAttach and passed to the create screen.
    */
   boolean isOwner;
}
