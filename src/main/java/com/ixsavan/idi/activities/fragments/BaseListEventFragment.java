/*
 * Base for screens that list events in two sections: events that are upcoming or still running,
 * and events that have ended. The layout is inflated in onCreateView and its views are looked up
 * once in onActivityCreated. Each onStart clears both lists, resets paging and shows the loading
 * row before subclasses fetch pages. While started, the fragment is registered with the event
 * store as a listener, and onStop removes it; subclasses feed rows through addEventItem, which
 * sorts each event by its start and end times.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.ItemTabEvent;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiScrollView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.EventInfoStore;
import unnamed.ScrollListener;
import unnamed.EventOperations;
import unnamed.ImageTimeUtils;
import unnamed.ModelListener;

public abstract class BaseListEventFragment extends BaseFragment implements ScrollListener, ModelListener {

	public int pageIndex;
	/**
	 * Paging state for subclasses. onStart resets pageSize to 10 and offset to 0 on every start.
	 */
	protected int pageSize = 10;
	protected int lastPage;
	protected int offset;
	protected boolean loading;

	/**
	 * placeName is copied into an event's place when that event's row is clicked.
	 */
	public String placeName;
	public String category;
	public String city;

	protected LinearLayout willLayout;
	protected LinearLayout goneLayout;
	protected LinearLayout mainLayout;
	protected iDiScrollView scrollView;
	protected LinearLayout placeLayout;
	protected LinearLayout createButton;
	protected iDiTextView goneTextView;
	protected iDiTextView goingTextView;
	protected PlaceIconImageView placeIcon;
	protected iDiTextView placeNameView;
	protected iDiTextView placeAddressView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_event, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here, after the view exists, and onStart relies on them being non-null.
		bindViews();
	}

	@Override
	public void onStart() {
		// Paired with removeListener in onStop, so the store notifies this fragment only while it
		// is started.
		EventInfoStore.getInstance().addListener(this);

		super.onStart();
		offset = 0;
		pageSize = 10;
		// Both lists are rebuilt from scratch on each start, so returning to the screen does not
		// duplicate rows. The headers stay hidden until addEventItem adds a row under them.
		willLayout.removeAllViews();
		goneLayout.removeAllViews();
		goneTextView.setVisibility(View.GONE);
		goingTextView.setVisibility(View.GONE);
		// Has no effect if a loading row from an earlier start is still present.
		addLoadingView(mainLayout);
	}

	@Override
	public void onStop() {

		EventInfoStore.getInstance().removeListener(this);
		super.onStop();
	}

	protected void bindViews() {
		mainLayout = (LinearLayout) getView().findViewById(R.id.layout_main);
		goneLayout = (LinearLayout) getView().findViewById(R.id.list_event_gone);
		willLayout = (LinearLayout) getView().findViewById(R.id.list_event_will);

		placeIcon = (PlaceIconImageView) getView().findViewById(R.id.create_event_icon_place_image_view);
		placeNameView = (iDiTextView) getView().findViewById(R.id.create_event_name_place_text_view);
		scrollView = (iDiScrollView) getView().findViewById(R.id.scroll_main);
		placeAddressView = (iDiTextView) getView().findViewById(R.id.create_event_address_place_text_view);
		createButton = (LinearLayout) getView().findViewById(R.id.button_create);
		placeLayout = (LinearLayout) getView().findViewById(R.id.list_event_place_layout);
		goneTextView = (iDiTextView) getView().findViewById(R.id.create_event_has_gone_textview);
		goingTextView = (iDiTextView) getView().findViewById(R.id.create_event_going_text_view);

	}

	/**
	 * Set by addEventItem and read by its UI-thread runnable to pick the section.
	 */
	boolean hasUpcoming = false;
	boolean hasEnded = false;

	/**
	 * Converts start and end from ticks to milliseconds and compares them with the current time.
	 * An event that has started and ended goes to the ended section; one still running, or not yet
	 * started, goes to upcoming. Example with now = 1000 ms: start 500 and end 900 is ended, while
	 * start 500 with end 2000, or start 1500, is upcoming. An end exactly at now counts as not
	 * ended.
	 */
	protected final void addEventItem(final EventInfo info) {
		long startDate = ImageTimeUtils.ticksToMillis(info.startDate);
		long endDate = ImageTimeUtils.ticksToMillis(info.endDate);
		long now = System.currentTimeMillis();
		if (startDate - now < 0) {
			if (endDate - now < 0) {
				hasEnded = true;
				hasUpcoming = false;
			} else {
				hasUpcoming = true;
				hasEnded = false;
			}
		} else {
			hasEnded = false;
			hasUpcoming = true;
		}
		// The row is built on the calling thread, while adding it to a layout is posted to the UI
		// thread. getActivity() must be non-null here.
		final ItemTabEvent event = new ItemTabEvent(getContextOrApp(), info);

		event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click replaces the event's place with a new entity holding only this
				// screen's placeName, then opens the detail screen.
				info.place = new PlaceEntity();
				info.place.name = placeName;
				EventOperations.openEventDetail(getContextOrApp(), info);
			}
		});

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasUpcoming) {
					goingTextView.setVisibility(View.VISIBLE);
					willLayout.setVisibility(View.VISIBLE);
					willLayout.addView(event);
				} else if (hasEnded) {
					goneTextView.setVisibility(View.VISIBLE);
					goneLayout.setVisibility(View.VISIBLE);
					goneLayout.addView(event);
				} else {
					goingTextView.setVisibility(View.VISIBLE);
					willLayout.setVisibility(View.VISIBLE);
					willLayout.addView(event);
				}
			}
		});

	}

}
