package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ListEventFragment;
import com.ixsavan.idi.entities.PlaceEntity;

final class iDiPlaceEvent$1 implements View.OnClickListener {
	final iDiPlaceEvent event;

	iDiPlaceEvent$1(iDiPlaceEvent placeEvent) {
		this.event = placeEvent;
	}

	@Override
	public final void onClick(View view) {
		// Taps before the first bindEvent do nothing.
		if (this.event.loaded) {
			// A hidden event icon on a non-ended event means the place has no event, so the tap
			// goes to listener. Otherwise, or when there is no listener, the event list opens.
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
