/*
 * Shows a place's event row: either the title and time of an event that has not ended, or a prompt
 * to list events or create one. bindEvent picks the mode from the response and stores the place,
 * and RowClickListener reads the state it leaves. Until bindEvent has run, taps do nothing.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ListEventFragment;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import unnamed.CommonUtils;
import unnamed.ImageTimeUtils;
import unnamed.ResultListener;

public class iDiPlaceEvent extends LinearLayout {
	private iDiTextView titleText;
	private iDiTextView timeText;
	private ImageView addEventIcon;
	ImageView eventIcon;

	PlaceEntity place;
	/**
	 * False until bindEvent runs, so the row ignores taps before that.
	 */
	boolean loaded;
	public ResultListener listener;

	/**
	 * True only when the place has an event whose end time has passed.
	 */
	boolean eventEnded = false;

	public iDiPlaceEvent(Context context) {
		super(context);
		initViews();
	}

	public iDiPlaceEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public iDiPlaceEvent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_place_event,
				this, true);
		titleText = (iDiTextView) findViewById(R.id.item_my_event_title_text);
		timeText = (iDiTextView) findViewById(R.id.item_my_event_time_text);
		addEventIcon = (ImageView) findViewById(R.id.iv_add_event);
		eventIcon = (ImageView) findViewById(R.id.iv_event);
		loaded = false;

		// The listener is attached once here; what it does depends on the fields bindEvent sets
		// later.
		findViewById(R.id.view_place_event)
				.setOnClickListener(new RowClickListener(this));
	}

	@SuppressLint("SimpleDateFormat")
	public final void bindEvent(PlaceDetailEntityResponse place) {
		// Reset on each bind so a value from an earlier place doesn't carry over.
		eventEnded = false;

		// Set event info
		if (place.event != null) {
			// Check end time
			long endTime = ImageTimeUtils.ticksToMillisCopy(place.event.endDate);
			// An event ending exactly now counts as ended, since the test is strictly greater.
			if (endTime > System.currentTimeMillis()) {
				titleText.setText(place.event.title);
				timeText.setText(CommonUtils.formatDateTimeRange(
						place.event.startDate, place.event.endDate));

				addEventIcon.setVisibility(View.GONE);
				eventIcon.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.VISIBLE);
			} else {
				// An ended event leaves the row offering the event list, with the add icon shown.
				eventEnded = true;
				titleText.setText(getContext().getString(R.string.list_event));

				addEventIcon.setVisibility(View.VISIBLE);
				eventIcon.setVisibility(View.GONE);
				timeText.setVisibility(View.GONE);
			}
		} else {
			// With no event the row offers to create one; eventEnded stays false, which
			// RowClickListener uses to tell this case apart from an ended event.
			titleText.setText(getContext().getString(R.string.create_event));

			addEventIcon.setVisibility(View.VISIBLE);
			eventIcon.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
		}

		// Stored even when null, in which case the list branch of a click opens nothing.
		this.place = place.place;
		loaded = true;
	}

	static final class RowClickListener implements View.OnClickListener {
		final iDiPlaceEvent event;

		RowClickListener(iDiPlaceEvent placeEvent) {
			this.event = placeEvent;
		}

		@Override
		public final void onClick(View view) {
			if (this.event.loaded) {
				// eventIcon is GONE both with no event and with an ended one, so eventEnded
				// separates them: only the no-event case with a listener reaches onResult, and an
				// active event, an ended one or a missing listener falls through to the event
				// list.
				if (this.event.eventIcon.getVisibility() == View.GONE
						&& this.event.eventEnded == false
						&& this.event.listener != null) {
					this.event.listener.onResult(null);
				} else {
					Context context = this.event.getContext();
					PlaceEntity place_ = this.event.place;
					if (place_ != null) {
						// Show all event
						Bundle bundle = new Bundle();
						bundle.putSerializable("paramObject", place_);
						SubActivity.start(context,
								ListEventFragment.class.getName(), bundle);
					}
				}
			}
		}
	}
}
