package com.ixsavan.idi.custom.views;

import android.view.View;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerCall;

final class iDiPlaceInLabelItem$2 implements View.OnClickListener {

	final iDiPlaceInLabelItem item;

	iDiPlaceInLabelItem$2(iDiPlaceInLabelItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		CommonSerializable param = new CommonSerializable();
		param.id = item.placeId;
		List<String> templist = new ArrayList<String>();
		templist.add(item.label);
		param.labels = templist;
		ServerCall.sendRequest(item.getContext(),
				"RemoveLabels", param, item.responseListener,
				ServerResponse.class);
	}
}
