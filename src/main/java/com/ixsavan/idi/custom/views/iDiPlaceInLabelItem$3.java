package com.ixsavan.idi.custom.views;

import android.view.View;

import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.PlaceActions;

final class iDiPlaceInLabelItem$3 implements View.OnClickListener {

	private final PlaceEntity place;
	final iDiPlaceInLabelItem item ;
	
	iDiPlaceInLabelItem$3(iDiPlaceInLabelItem item,PlaceEntity place) {
		this.place =place;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		// In delete mode a tap opens nothing. In either case the flag is cleared, so the next tap
		// opens the detail.
		if(!item.deleteable)
			PlaceActions.openPlaceDetail(item.getContext(), place);
		
		item.deleteable = false;
	}
}
