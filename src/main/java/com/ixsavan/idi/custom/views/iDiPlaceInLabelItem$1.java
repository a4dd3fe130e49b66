package com.ixsavan.idi.custom.views;

import android.app.Activity;

import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.ResponseListener;

final class iDiPlaceInLabelItem$1 implements ResponseListener {

	final iDiPlaceInLabelItem item;

	iDiPlaceInLabelItem$1(iDiPlaceInLabelItem item) {
		this.item = item;
	}

	@Override
	public final void onResponse(ServerResponse response) {
		// The context must be an Activity, otherwise the cast throws. The result is then handled
		// on the UI thread.
		Activity activity = (Activity) this.item.getContext();
		activity.runOnUiThread(new iDiPlaceInLabelItem$1$1(this, response));
	}
}
