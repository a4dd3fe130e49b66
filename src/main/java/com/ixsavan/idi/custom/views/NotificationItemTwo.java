/*
 * Extends the generic notification row with the sender's avatar and a leading mention of the
 * sender before the parsed text. The constructor is private, so rows are created through
 * newInstance with the avatar layout. The inherited bind runs parseTextData, which reads the
 * primary user from the cursor into user; the overridden bind then uses that user for the avatar.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.MentionSpan;

public class NotificationItemTwo extends NotificationItemOne {

	public static NotificationItemTwo newInstance(Context context) {
		return new NotificationItemTwo(context);
	}

	private NotificationItemTwo(Context context) {
		super(context, R.layout.notification_item_view);
	}

	@Override
	protected final void inflateLayout(int layoutId) {
		super.inflateLayout(layoutId);

		avatarImage = (AvatarRoundedImageView) findViewById(R.id.notification_item_avatar_image_view);
	}

	protected UserProfileEntity getUser() {
		String primaryId = this.cursor
				.getString(this.cursor.getColumnIndex("primaryId"));
		String primaryName = this.cursor.getString(this.cursor
				.getColumnIndex("primaryName"));
		String primaryAvatar = this.cursor.getString(this.cursor
				.getColumnIndex("primaryAvatar"));
		UserProfileEntity entity = new UserProfileEntity();
		entity.avatarId = primaryAvatar;
		entity.name = primaryName;
		entity.id = primaryId;
		return entity;
	}

	@Override
	protected final void parseTextData() {
		// Load content.
		textList = new ArrayList<String>();
		mentionList = new ArrayList<MentionSpan>();

		user = getUser();

		// The empty first string pairs with the sender span so the sender's name leads, and
		// parseMentions appends the parsed text after it.
		textList.add("");
		mentionList.add(new MentionSpan(user.name, user.id,
				5));

		CommonUtils
				.parseMentions(
						this.cursor.getString(this.cursor
								.getColumnIndex("text")),
						textList, mentionList);
	}

	@Override
	public final void bind(Cursor cursor, ViewGroup parent) {
		// super.bind must run first, because it calls parseTextData, which sets user before the
		// avatar reads it.
		super.bind(cursor, parent);
		this.avatarImage.setAvatarData(user.id, user.avatarId,
				null, user.name);
	}

	private UserProfileEntity user;
	private AvatarRoundedImageView avatarImage;

}
