package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserInEventResponse;

import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class HorizontalUserInEvent extends BaseHorizontalUserView {

	public HorizontalUserInEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void showUserDialog(String id, int type, int option) {
		CommonSerializable param = new CommonSerializable();
		param.id = id;
		// Always asks for page 0, with a page size taken from the number_user integer resource.
		param.page_no = 0;
		param.page_size = context.getResources().getInteger(
				R.integer.number_user);
		param.type = type;
		param.option = option;
		// Any other type sends nothing and leaves both rows unchanged.
		if (type == 0x10) {
			line1Title = id;
			line1Count = type;
			line1Type = option;
			ServerCall.sendRequest(this.context, "GetUsersInEvent", param,
					this.firstEventListener, UserInEventResponse.class);
		} else if (type == 8) {
			line1Title = id;
			line1Count = type;
			line1Type = option;
			ServerCall.sendRequest(this.context, "GetUsersInEvent", param,
					this.moreEventListener, UserInEventResponse.class);
		} else if (type == 2) {
			line2Title = id;
			line2Count = type;
			line2Type = option;
			ServerCall.sendRequest(this.context, "GetUserByAction", param,
					this.userByActionListener, UserInEventResponse.class);
		} else if (type == 6) {
			line2Title = id;
			line2Count = type;
			line2Type = option;
			ServerCall.sendRequest(this.context, "GetUserByAction", param,
					this.userByActionListener, UserInEventResponse.class);
		}
	}

	private ResponseListener userByActionListener = new ResponseListener() {
		@Override
		public final void onResponse(ServerResponse response) {
			handleResponse(response, false);
		}
	};

	private ResponseListener firstEventListener = new ResponseListener() {
		@Override
		public final void onResponse(ServerResponse response) {
			handleResponse(response, true);
		}
	};

	private ResponseListener moreEventListener = new ResponseListener() {
		@Override
		public final void onResponse(ServerResponse response) {
			handleResponse(response, true);
		}
	};

	@Override
	protected final void handleResponse(final ServerResponse response,
			final boolean isPrimaryList) {
		super.handleResponse(response, isPrimaryList);
		((Activity) this.context).runOnUiThread(new Runnable() {
			public final void run() {
				// A null response is reported as error code -1001; a nonzero errorCode is passed
				// on unchanged.
				if (response == null) {
					CommonUtils.handleErrorCode(HorizontalUserInEvent.this.context,
							-1001);
					return;
				} else if (response.errorCode == 0) {
					// A zero errorCode is the success case, so the reply is cast to the response
					// class the request was sent with.
					UserInEventResponse eventrsp = (UserInEventResponse) response;
					// The user list is both kept in the row's field and handed to that row's image
					// strip.
					if (isPrimaryList) {
						HorizontalUserInEvent.this.line1Users = eventrsp.userInfors;
						HorizontalUserInEvent.this.detailLine1Image
								.setUsers(eventrsp.userInfors);
					} else {
						HorizontalUserInEvent.this.line2Users = eventrsp.userInfors;
						HorizontalUserInEvent.this.detailLine2Image
								.setUsers(eventrsp.userInfors);
					}
				} else {
					CommonUtils.handleErrorCode(HorizontalUserInEvent.this.context,
							response.errorCode);

				}
			}
		});
	}
}
