/*
 * Abstract base for notification rows that have an avatar header. The constructor inflates the
 * shared layout into this view and looks up the header, avatar, name text, time text, type icon,
 * and the content and footer stubs that subclasses inflate. bind stores the cursor, loads counts,
 * builds the primary user from cursor columns, and renders the avatar, the relative time and the
 * user mention followed by the status string. Subclasses call super.bind first and then read this
 * cursor and user.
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

public abstract class NotificationItemView extends NotificationCommon {
	public NotificationItemView(Context context, Cursor cursor) {
		super(context, cursor);
		LayoutInflater.from(getContext()).inflate(R.layout.notification_item_view, this, true);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_notification_item_header);
		avatarImage = (AvatarRoundedImageView) findViewById(R.id.notification_item_avatar_image_view);
		nameText = (iDiMentionAttachText) findViewById(R.id.notification_item_name_text_view);
		timeText = (iDiTextView) findViewById(R.id.notification_item_time_text_view);
		contentStub = (ViewStub) findViewById(R.id.notification_stub_content);
		footerStub = (ViewStub) findViewById(R.id.notification_stub_footer);
		typeIcon = (ImageView) findViewById(R.id.notification_item_type_image_view);
	}

	public void bind(Cursor cursor, ViewGroup parent) {
		// Reset at the start of each bind so a rebound view does not keep the previous row's
		// values.
		actionName = null;
		users = null;
		this.cursor = cursor;
		loadCounts(cursor);

		// Load primary user info.
		String primaryId = this.cursor.getString(this.cursor.getColumnIndex("primaryId"));
		String primaryName = this.cursor.getString(this.cursor.getColumnIndex("primaryName"));
		String primaryAvatar = this.cursor.getString(this.cursor.getColumnIndex("primaryAvatar"));

		user = new UserProfileEntity();
		user.avatarId = primaryAvatar;
		user.name = primaryName;
		user.id = primaryId;

		if (user != null) {
			this.avatarImage.setAvatarData(user.id, user.avatarId, null, user.name);

			this.timeText.setText(CommonUtils.formatTimeAgo(
					this.cursor.getLong(this.cursor.getColumnIndex("date")), true));

			List<String> names = new ArrayList<String>();
			List<MentionSpan> ids = new ArrayList<MentionSpan>();

			String text = "";
			// The empty first string pairs with the single mention span so the user's name comes
			// before the status string.
			names.add(text);

			names.add(getStatusString());

			ids.add(new MentionSpan(user.name, user.id, 5));

			nameText.showMentions(names, ids);
		}

		// The name text reports taps on its plain text to this view, and subclasses handle them in
		// onNormalTextClick.
		nameText.setNormalTextListener(this);
	}
	protected AvatarRoundedImageView avatarImage;
	protected UserProfileEntity user;
}
