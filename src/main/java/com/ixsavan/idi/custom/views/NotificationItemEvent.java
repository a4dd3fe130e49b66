/*
 * Shows an event notification below the header provided by NotificationHeaderNoAvatar, filling the
 * event name, date range and place from cursor columns. bind rebuilds an EventInfo for each row.
 * Both a click on the row and a tap on plain header text open that event's detail through
 * EventOperations.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.CommonUtils;
import unnamed.EventOperations;

public class NotificationItemEvent extends NotificationHeaderNoAvatar {
	
	public NotificationItemEvent(Context context, Cursor cursor) {
		super(context, cursor);
		contentStub.setLayoutResource(R.layout.notification_item_event);
		contentStub.inflate();
		nameText2 = (iDiTextView) findViewById(R.id.notification_event_name);
		timeText3 = (iDiTextView) findViewById(R.id.notification_event_time_text);
		placeText = (iDiTextView) findViewById(R.id.notification_event_place);
		
	}
	
	@Override
	public final void bind(Cursor cursor, ViewGroup parent) {
		super.bind(cursor, parent);
		// A new EventInfo for each bind, so a rebound view never opens the previous row's event;
		// the place is attached only after the texts are set.
		eventInfo = new EventInfo();
		eventInfo.id = this.cursor.getString(this.cursor
				.getColumnIndex("eventId"));
		eventInfo.title = this.cursor.getString(this.cursor
				.getColumnIndex("eventName"));
		eventInfo.startDate = this.cursor.getLong(this.cursor
				.getColumnIndex("startDate"));
		eventInfo.endDate = this.cursor.getLong(this.cursor
				.getColumnIndex("finishDate"));
		
		PlaceEntity placeEntity = new PlaceEntity();
		placeEntity.id =  this.cursor.getString(this.cursor
				.getColumnIndex("placeId"));
		
		placeEntity.name = this.cursor.getString(this.cursor
				.getColumnIndex("placeName"));
		
		// The range is formatted from the "startDate" and "finishDate" columns.
		timeText3.setText(CommonUtils.formatDateTimeRange(eventInfo.startDate, eventInfo.endDate));
		nameText2.setText(eventInfo.title);
		// The place line is the localized check-in label, a space, then the place name.
		placeText.setText(new StringBuilder(getResources().getString(
				R.string.news_feed_action_display_checkin)).append(" ").append(placeEntity.name).toString());
		eventInfo.place = placeEntity;
	}


	@Override
	public void onClick(View v) {
		EventOperations.openEventDetail(getContext(), eventInfo);
	}

	@Override
	public final void onNormalTextClick() {
		EventOperations.openEventDetail(getContext(), eventInfo);
	}
	
	private EventInfo eventInfo;
	private iDiTextView nameText2;
	private iDiTextView timeText3;
	private iDiTextView placeText;
	
	
	
}
