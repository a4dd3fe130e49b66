/*
 * Notification row without an avatar: the constructor inflates the no-avatar layout and assigns
 * every header view declared in NotificationCommon plus a thumbnail, and bind fills the name line
 * with the primary user followed by the status sentence.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MentionSpan;

public abstract class NotificationHeaderNoAvatar extends NotificationCommon {
	
	protected iDiSquareImageView thumb;
	
	protected UserProfileEntity primaryUser;

	public NotificationHeaderNoAvatar(Context context, Cursor cursor) {
		super(context, cursor);
		// Inflation happens here, after the parent constructor, so the views exist before any
		// bind.
		LayoutInflater.from(getContext()).inflate(R.layout.notification_item_view_no_avatar, this, true);
		
		headerLayout	= (RelativeLayout)this.findViewById(R.id.layout_notification_item_header);
		nameText	 	= (iDiMentionAttachText)this.findViewById(R.id.notification_item_name_text_view);
		timeText 		= (iDiTextView)this.findViewById(R.id.notification_item_time_text_view);
		contentStub 	= (ViewStub)this.findViewById(R.id.notification_stub_content);
		footerStub 		= (ViewStub)this.findViewById(R.id.notification_stub_footer);
		typeIcon 		= (ImageView)this.findViewById(R.id.notification_item_type_image_view);
		
		thumb 			= (iDiSquareImageView)this.findViewById(R.id.notification_item_thumb);
	}
	
	public void bind(Cursor cursor, ViewGroup viewgroup) {
		this.cursor = cursor;
		
		loadCounts(cursor);
		
		String primaryId = this.cursor.getString(this.cursor.getColumnIndex("primaryId"));
		String primaryName = this.cursor.getString(this.cursor.getColumnIndex("primaryName"));
		String primaryAvatar = this.cursor.getString(this.cursor.getColumnIndex("primaryAvatar"));
		
		// Rebuilt from the primary* columns on each bind, replacing the previous user.
		primaryUser = new UserProfileEntity();
		primaryUser.avatarId = primaryAvatar;
		primaryUser.name 	= primaryName;
		primaryUser.id 		= primaryId;

		if(primaryUser != null) {
			this.timeText.setText(CommonUtils.formatTimeAgo(cursor.getLong(cursor.getColumnIndex("date")), true));
			
			// update_event shows fixed text with the calendar icon and returns early, skipping
			// getStatusString and the normal-text listener.
			if (this.actionName.equals("update_event")) {
				this.nameText.setText(getResources().getString(R.string.notification_update_event));
				typeIcon.setImageResource(R.drawable.ic_calendar_16_global);
				return;
			} else {			
		    	List<String> units = new ArrayList<>();
		    	List<MentionSpan> mentions = new ArrayList<MentionSpan>();
		    	// Empty leading piece, then the status, with the primary user as the only mention;
		    	// getStatusString also sets the type icon here.
		    	units.add("");
		    	units.add(this.getStatusString());
		    	mentions.add(new MentionSpan(primaryUser.name, primaryUser.id, 5));
		    	this.nameText.showMentions(units, mentions);
			}
		}
		
		// Registers this row as the listener for taps on non-mention text.
		if (this.nameText != null)
			nameText.setNormalTextListener(this);
	}
}
