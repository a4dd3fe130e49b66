package com.ixsavan.idi.custom.views;

import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;

final class iDiPlaceInLabelItem$1$1 implements Runnable {
	private final ServerResponse response;
	final iDiPlaceInLabelItem$1 outer;

	iDiPlaceInLabelItem$1$1(iDiPlaceInLabelItem$1 outer,
			ServerResponse response) {
		this.outer = outer;
		this.response = response;
	}

	@Override
	public final void run() {
		// Error code 0 means success and reports position to callback. Any other code, or no
		// response at all, goes to handleErrorCode.
		if (response != null) {
			// Check error code
			if (response.errorCode == 0) {
				if (outer.item.callback != null) {
					outer.item.callback
							.onResult(outer.item.position);
				}
			} else {
				CommonUtils.handleErrorCode(
						outer.item.getContext(), response.errorCode);
			}
		} else {
			CommonUtils.handleErrorCode(outer.item.getContext(),
					-1001);
		}
	}
}
