/*
 * Base for notification rows: inflates a given layout into a vertical LinearLayout and binds the
 * time text and type icon from a cursor row, leaving the rest of the binding and the click
 * handling to subclasses.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;

public abstract class NotificationBase extends LinearLayout implements View.OnClickListener{

	private iDiTextView timeText;
	private ImageView typeIcon;
	
	protected Cursor cursor;
	
	/** Copied from the cursor. */
	protected String actionName;
	
	/**
	 * 
	 * @param context
	 * @param layoutId: xml layout to inflate
	 */
	public NotificationBase(Context context, int layoutId) {
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.background_notification);
		
		inflateLayout(layoutId);
	}
	
	protected void inflateLayout(int layoutId) {
		// The layout must contain the time text and type icon ids, since bind uses both without
		// null checks.
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);

		timeText = (iDiTextView)this.findViewById(R.id.notification_item_time_text_view);
		typeIcon = (ImageView)this.findViewById(R.id.notification_item_type_image_view);
	}
	
	public void bind(Cursor cursor, ViewGroup viewgroup) {		
		this.setOnClickListener(this);
		
		this.cursor = cursor;
		
		this.timeText.setText(CommonUtils.formatTimeAgo(cursor.getLong(cursor.getColumnIndex("date")), true));
		
		// handle icon for action types
		this.actionName = cursor.getString(cursor.getColumnIndex("actionName"));
		// A zero resource id leaves the icon from the previous bind in place.
		int id = CommonUtils.getFeedIconRes(this.actionName);
		if (id != 0)
			this.typeIcon.setImageResource(id);
	}
}
