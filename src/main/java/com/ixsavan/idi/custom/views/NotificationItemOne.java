/*
 * Binds a generic notification row whose text comes from the cursor "text" column, split into
 * plain segments and mention spans, with an optional thumbnail from the "image" column.
 * inflateLayout is extended to find the text and thumbnail views, and parseTextData fills the
 * lists that bind passes to showMentions. Subclasses override both to add an avatar and a leading
 * user mention. A click on a "checkin" row opens the check-in detail screen; otherwise a thumbnail
 * click opens the image viewer.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MentionSpan;
import unnamed.Navigator;

public class NotificationItemOne extends NotificationBase {

	public static NotificationItemOne create(Context context) {
		return new NotificationItemOne(context, R.layout.notification_item_view_no_avatar);
	}

	public NotificationItemOne(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void inflateLayout(int layoutId) {
		super.inflateLayout(layoutId);
		nameText = (iDiMentionAttachText) findViewById(R.id.notification_item_name_text_view);
		thumbImage = (iDiSquareImageView) findViewById(R.id.notification_item_thumb);
	}

	@Override
	public void bind(Cursor cursor, ViewGroup parent) {
		super.bind(cursor, parent);

		// Load content.
		parseTextData();
		nameText.showMentions(textList, mentionList);
		imageUrl = this.cursor.getString(cursor.getColumnIndex("image"));
		// A null or empty URL hides the thumbnail, and the click listener is attached only when it
		// is shown.
		if (imageUrl != null && !imageUrl.isEmpty()) {
			thumbImage.loadImage(imageUrl, 1);
			thumbImage.setVisibility(View.VISIBLE);
			thumbImage.setOnClickListener(this);
		} else {
			thumbImage.setVisibility(View.GONE);
		}

	}

	protected void parseTextData() {
		textList = new ArrayList<String>();
		mentionList = new ArrayList<MentionSpan>();
		CommonUtils.parseMentions(
				this.cursor.getString(this.cursor.getColumnIndex("text")),
				textList, mentionList);
	}

	protected iDiMentionAttachText nameText;
	protected iDiSquareImageView thumbImage;
	protected List<String> textList;
	protected List<MentionSpan> mentionList;
	private String imageUrl;

	@Override
	public void onClick(View v) {
		// Every click on a "checkin" row goes to the check-in detail, whatever view was clicked;
		// only the feed id is filled in on the entity.
		if (actionName.equals("checkin")) {
			Bundle bundle = new Bundle();
			NewsFeedEntity newsFeed = new NewsFeedEntity();
			newsFeed.id = this.cursor.getString(this.cursor.getColumnIndex("feedId"));
			bundle.putSerializable("paramObject", newsFeed);
			bundle.putString("flag", "checkin");
			SubActivity.start(getContext(), CheckInDetailFragment.class.getName(), bundle);
		} else {
			switch (v.getId()) {
			case R.id.notification_item_thumb:
				ArrayList<iDiParcelable> list = new ArrayList<iDiParcelable>();
				// The list is still empty, so the single image is named "0" and the viewer opens
				// at index 0.
				String name = String.valueOf(list.size());
				list.add(new iDiParcelable(name, imageUrl));
				String comparableId = null;
				Navigator.openImageDetail(getContext(), list, 0, comparableId);
				break;
			}
		}

	}

}
