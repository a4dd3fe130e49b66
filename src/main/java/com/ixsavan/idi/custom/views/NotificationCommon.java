/*
 * Shared base for notification rows that hold a cursor, the header widgets and per-row counts.
 * Subclasses inflate their own layout and assign the protected views. loadCounts copies the action
 * name and counts from the current row. getStatusString turns the row into a status sentence while
 * setting typeIcon, so typeIcon must be assigned before it runs. notifyChangeDelayed signals the
 * full notifications URI shortly after it is called.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.NormalTextListener;
import unnamed.NotificationContract;

public abstract class NotificationCommon extends LinearLayout implements View.OnClickListener, NormalTextListener {
	
	protected RelativeLayout headerLayout;
	protected ImageView typeIcon;
	protected ViewStub contentStub;
	protected ViewStub footerStub;

	protected iDiMentionAttachText nameText;
	
	protected iDiTextView timeText;
	
	protected Cursor cursor;
	
	/** Copied from the cursor in loadCounts. */
	protected String actionName;
	protected List<UserProfileEntity> users;
	protected int reportCount, likeCount, userCommentCount;
	
	public NotificationCommon(Context context, Cursor cursor) {
		super(context);
		this.cursor = cursor;
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.background_notification);
		// Each row listens for its own clicks; subclasses implement onClick.
		this.setOnClickListener(this);
	}
	
	/**
	 * Returns null without a cursor, and an empty string when no text matches.
	 */
	protected String getStatusString() {
		if (cursor == null)
			return null;

		String actionName = this.cursor.getString(cursor.getColumnIndex("actionName"));
		String placeId = cursor.getString(cursor.getColumnIndex("placeId"));
		String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
		String promotionId = cursor.getString(cursor.getColumnIndex("promotionId"));
		String status = "";
		
		// For comment actions the text depends on which id column is non-null, checked as place,
		// event, then promotion; an empty id string still counts as present.
		if (actionName.equals("like_comment")) {
			if (placeId != null) {
				status = getResources().getString(R.string.notification_like_coment);
			} else if (eventId != null) {
				status = getResources().getString(R.string.notification_like_coment_event);
			} else if (promotionId != null) {
				status = getResources().getString(R.string.notification_like_coment_promotion);
				
			}
			
			typeIcon.setImageResource(R.drawable.ic_like_16_global);
		} else if (actionName.equals("report_comment")) {
			if (placeId != null) {
				status = getResources().getString(R.string.notification_report_coment);
			} else if (eventId != null) {
				status = getResources().getString(R.string.notification_report_coment_event);
			} else if (promotionId != null) {
				status = getResources().getString(R.string.notification_report_coment_promotion);
			}			
			typeIcon.setImageResource(R.drawable.ic_warning_16_global);
			
		} else if (actionName.equals("comment_activity")) {
			if (placeId != null) {
				status = getResources().getString(R.string.notification_comment_activity);
			} else if (eventId != null) {
				status = getResources().getString(R.string.notification_comment_activity_event);
			} else if (promotionId != null) {
				status = getResources().getString(R.string.notification_comment_activity_promotion);
			}
			typeIcon.setImageResource(R.drawable.ic_comment_16_global);
			
		} else if (actionName.equals("comment_image")) {
			if (placeId != null) {
				status = getResources().getString(R.string.notification_comment_image);
			} else if (eventId != null) {
				status = getResources().getString(R.string.notification_comment_image_event);
			}
			typeIcon.setImageResource(R.drawable.ic_comment_16_global);
			
		} else {	
			// Other actions map through CommonUtils; a zero id means no text and leaves the
			// previous icon.
			int id = CommonUtils.getNotificationTextRes(actionName);
			if (id != 0)
				status = getResources().getString(id);
			
			id = CommonUtils.getFeedIconRes(actionName);
			if (id != 0) {
				typeIcon.setImageResource(id);
			}
		}
		
		return status;
	}
	
	/**
	 * Must run before anything reads the actionName field; getStatusString reads the column itself
	 * instead.
	 */
	protected final void loadCounts(Cursor cursor) {
		this.actionName = cursor.getString(cursor.getColumnIndex("actionName"));
		this.userCommentCount = cursor.getInt(cursor.getColumnIndex("userCommentCount"));
		this.likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
		this.reportCount = cursor.getInt(cursor.getColumnIndex("reportCount"));
	}
	
	protected final void notifyChangeDelayed() {
		// A Handler built with no Looper is tied to the calling thread's Looper, so this must be
		// called from a thread that has one, such as the main thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Signalling the full notifications URI lets registered observers reload 50 ms
				// after the call.
				getContext().getContentResolver().notifyChange(NotificationContract.getFullNotificationsUri(), null);
			}
		}, 50);
	}

}
