/*
 * Draws one row of square avatars for a list of users, showing only as many as fit across the
 * screen. setUsers clears the row, works out the free width from the screen width minus fixed
 * paddings and an icon, and calls addAvatar for each user that fits. addAvatar puts a spacer
 * before every avatar but the first.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;

public class iDiPlaceDetailConnectImage extends LinearLayout {
	/**
	 * Replaced by whatever setUsers receives, including null.
	 */
	private List<UserProfileEntity> users = new ArrayList<UserProfileEntity>();
	private LinearLayout avatarContainer;

	public iDiPlaceDetailConnectImage(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_place_detail_connect_image, this, true);
		avatarContainer = (LinearLayout) findViewById(R.id.ll_list_user);
	}

	public iDiPlaceDetailConnectImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_place_detail_connect_image, this, true);
		avatarContainer = (LinearLayout) findViewById(R.id.ll_list_user);
	}

	@SuppressLint("NewApi")
	public iDiPlaceDetailConnectImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_place_detail_connect_image, this, true);
		avatarContainer = (LinearLayout) findViewById(R.id.ll_list_user);
	}

	public final void setUsers(List<UserProfileEntity> users) {
		this.users = users;

		// Cleared first so repeated calls replace the row instead of appending to it; a null or
		// empty list leaves it empty.
		avatarContainer.removeAllViews();

		// Free width is the screen width minus two of each padding and one icon width: for a 360
		// px screen, paddings of 8 and 16 px and a 40 px icon, 360 - 16 - 32 - 40 = 272 px.
		int width = CommonUtils.getScreenWidth()
				- (int) getContext().getResources().getDimension(
						R.dimen.idi_padding_1)
				* 2
				- (int) getContext().getResources().getDimension(
						R.dimen.idi_padding_4)
				* 2
				- (int) getContext().getResources().getDimension(
						R.dimen.icon_place_connection);
		int space = (int) getContext().getResources().getDimension(
				R.dimen.idi_padding_1);
		int avatarSize = (int) getContext().getResources().getDimension(
				R.dimen.avatar_detail_event);
		// Counts slots of one avatar plus one gap: with 272 px, 40 px avatars and an 8 px gap, 272
		// / 48 = 5 avatars, which take 5*40 + 4*8 = 232 px because the first needs no gap.
		int avatarCount = width / (avatarSize + space);

		if (this.users != null && this.users.size() > 0) {
			// With at least as many users as slots, only the first avatarCount users show; if
			// avatarCount is 0 or less, the first user is still drawn alone.
			if (this.users.size() >= avatarCount) {
				// The first avatar gets 0 spacing so no gap sits at the start of the row.
				addAvatar(this.users.get(0).avatarId, 0, avatarSize);

				for (int i = 1; i < avatarCount; i++) {
					addAvatar(this.users.get(i).avatarId, space, avatarSize);
				}
			} else {
				addAvatar(this.users.get(0).avatarId, 0, avatarSize);

				for (int i = 1; i < this.users.size(); i++) {
					addAvatar(this.users.get(i).avatarId, space, avatarSize);
				}
			}
		}
	}

	private void addAvatar(String url, int spaceInPixels, int sizeInPixels) {
		// The spacer of spaceInPixels width is added only for a positive gap.
		if (spaceInPixels > 0) {
			// Add spacing view
			View spacing = new View(getContext());
			spacing.setLayoutParams(new LinearLayout.LayoutParams(spaceInPixels,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			avatarContainer.addView(spacing);
		}

		// Add avatar
		AvatarClickableImageView avatar = new AvatarClickableImageView(
				getContext());
		avatar.setLayoutParams(new LinearLayout.LayoutParams(sizeInPixels,
				sizeInPixels));
		avatar.setDefaultImageResId(R.drawable.ic_avatar_50_global_square);
		avatar.setImageId(url);

		avatarContainer.addView(avatar);
	}
}
