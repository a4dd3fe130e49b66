/*
 * Renders a place-transfer offer: header mentions of the sender and the place, a formatted price
 * and deadline, and a footer with accept and cancel buttons. bind caches the notification id,
 * place id and place name from the cursor. onClick uses them to delete the local notification and
 * send a "ResponseTransfer" request with option 1 for accept or 0 for decline. Other clicks, and
 * taps on plain header text, open the place's detail screen.
 */
package com.ixsavan.idi.custom.views;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MentionSpan;
import unnamed.NotificationContract;
import unnamed.PlaceActions;
import unnamed.ServerCall;

public class NotificationItemTransfer extends NotificationHeaderNoAvatar {

	private iDiTextView priceText;
	private iDiTextView deadlineText;

	private iDiButton agreeButton;
	private iDiButton disagreeButton;
	private boolean isInitialized = false;

	private String notificationId;
	private String placeId;
	private String placeName;

	public NotificationItemTransfer(Context context, Cursor cursor) {
		super(context, cursor);
		if (!isInitialized) {
			isInitialized = true;
			footerStub.setLayoutResource(R.layout.notification_item_footer);
			footerStub.inflate();
			contentStub.setLayoutResource(R.layout.notification_content_transfer);
			contentStub.inflate();
			priceText = (iDiTextView) findViewById(R.id.notification_text_price);
			deadlineText = (iDiTextView) findViewById(R.id.notification_text_deadline);

			agreeButton = (iDiButton) findViewById(R.id.notification_footer_agree_button);
			disagreeButton = (iDiButton) findViewById(R.id.notification_footer_disagree_button);
		}
	}

	/**
	 * Builds the request body: the id carries the place id and the option carries the accept or
	 * decline status.
	 */
	private static CommonSerializable buildResponse(int status, String id) {
		CommonSerializable response = new CommonSerializable();
		response.id = id;
		response.option = status;
		return response;
	}

	@Override
	public final void bind(Cursor cursor, ViewGroup parent) {
		super.bind(cursor, parent);
		notificationId = this.cursor.getString(this.cursor.getColumnIndex("notificationId"));
		placeName = this.cursor.getString(this.cursor.getColumnIndex("placeName"));
		placeId = this.cursor.getString(this.cursor.getColumnIndex("placeId"));
		int price = this.cursor.getInt(this.cursor.getColumnIndex("price"));
		long deadLine = this.cursor.getLong(this.cursor.getColumnIndex("deadline"));

		List<String> names = new ArrayList<String>();
		List<MentionSpan> ids = new ArrayList<MentionSpan>();

		String text = "";
		// The empty first string and the status string are shown with two mention spans, the
		// sender first and then the place.
		names.add(text);

		names.add(getStatusString());

		ids.add(new MentionSpan(primaryUser.name, primaryUser.id, 5));
		ids.add(new MentionSpan(placeName, placeId, 4));
		this.nameText.setSpaceText(true);
		this.nameText.showMentions(names, ids);

		// The footer layout is also used for friend requests, so the decline button is relabelled
		// with the localized cancel text.
		disagreeButton.setText(getResources().getString(R.string.cancel));

		// Groups digits with separators; for example, a price of 1500000 shows as "1,500,000".
		NumberFormat formatter = new DecimalFormat("#,###,###,###");

		priceText.setText(formatter.format(price));
		// The deadline comes from the "deadline" column as a long timestamp.
		deadlineText.setText(CommonUtils.formatTime(deadLine, false));
		agreeButton.setOnClickListener(this);
		disagreeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Until bind has set notificationId, every click is ignored, including the place-detail
		// default branch.
		if (notificationId != null) {
			switch (view.getId()) {
			case R.id.notification_footer_agree_button: {
				ContentValues values = new ContentValues();
				values.put("actionName", "accept_transfer");
				// Accept deletes through the item delete URI and refreshes without checking the
				// count; decline below refreshes only when a row was actually deleted.
				Uri uri = NotificationContract.getItemDeleteUri(notificationId);
				getContext().getContentResolver().delete(uri, null, null);
				notifyChangeDelayed();

				// The server request is sent whether or not the local delete removed anything.
				ServerCall.sendRequest(getContext(), "ResponseTransfer",
						NotificationItemTransfer.buildResponse(1, placeId), null,
						ServerResponse.class);
				break;
			}
			case R.id.notification_footer_disagree_button: {
				Uri uri = NotificationContract.getNotificationUri(notificationId);
				int result = getContext().getContentResolver().delete(uri, null, null);
				if (result > 0) {
					notifyChangeDelayed();
				}

				ServerCall.sendRequest(getContext(), "ResponseTransfer",
						NotificationItemTransfer.buildResponse(0, placeId), null,
						ServerResponse.class);
				break;
			}

			default:
				PlaceActions.openPlaceDetailByIdAndName(getContext(), placeId, placeName);
				break;
			}
		}

	}

	@Override
	public final void onNormalTextClick() {
		PlaceActions.openPlaceDetailByIdAndName(getContext(), placeId, placeName);
	}

}
