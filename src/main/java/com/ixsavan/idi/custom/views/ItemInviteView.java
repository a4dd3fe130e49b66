/*
 * Shows one friend row with an avatar, a name and an invite checkbox. setFriend binds a
 * FriendEntity and, unless relationship is 1, enables the row and the checkbox. Each toggle then
 * goes out as a local broadcast with action "com.ixsavan.idi.CHECK_INVITE", carrying "isInvite"
 * (the new checked state) and "uId" (the friend id). getName and getUserId read the last bound
 * friend and return null before any bind.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.FriendEntity;

/**
 * The Class ItemInviteView.
 */
public class ItemInviteView extends RelativeLayout {

	private iDiCircleImageView avatarImage;

	private iDiTextView nameText;

	CheckBox inviteCheckBox;

	private RelativeLayout mainLayout;

	private FriendEntity friend;

	public ItemInviteView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.item_list_friend, this, true);

		this.mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
		this.avatarImage = (iDiCircleImageView) findViewById(R.id.iv_avatar);
		this.nameText = (iDiTextView) findViewById(R.id.tv_name);
		this.inviteCheckBox = (CheckBox) findViewById(R.id.cb_invite);
	}

	public final void setFriend(final FriendEntity friend) {
		// A null friend is ignored, so the row keeps its previous content.
		if (friend == null) {
			return;
		}
		this.friend = friend;

		this.avatarImage.loadImage(friend.avatar,
				1, R.drawable.ic_avatar_50_global);
		this.nameText.setText(friend.name);
		
		// Captured so both listeners report the friend bound in this call.
		final String id = friend.id;
		// Relationship 1 disables the row and the checkbox and leaves the checked state as it was.
		if (friend.relationship == 1) {
			this.inviteCheckBox.setEnabled(false);
			this.mainLayout.setEnabled(false);
		} else {
			this.inviteCheckBox.setEnabled(true);
			this.mainLayout.setEnabled(true);
			
			// 2 checks and 0 unchecks; any other value keeps whatever checked state the recycled
			// view had.
			if (friend.relationship == 2) {
				this.inviteCheckBox.setChecked(true);
			} else if (friend.relationship == 0) {
				this.inviteCheckBox.setChecked(false);
			}

			// set check checkbox when click checkbox and name
			this.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A row tap toggles the checkbox by hand first, so the broadcast carries the
					// new state.
					inviteCheckBox.setChecked(!inviteCheckBox.isChecked());
					
					Intent intent = new Intent("com.ixsavan.idi.CHECK_INVITE");
					intent.putExtra("isInvite", inviteCheckBox.isChecked());
					intent.putExtra("uId", id);
					LocalBroadcastManager.getInstance(ItemInviteView.this.getContext())
				.sendBroadcast(intent);
				}
			});

			// set check checkbox when click checkbox
			this.inviteCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checkbox has already toggled itself before onClick runs, so isChecked is
					// the new state.
					Intent intent = new Intent("com.ixsavan.idi.CHECK_INVITE");
					intent.putExtra("isInvite", inviteCheckBox.isChecked());
					intent.putExtra("uId", id);
					LocalBroadcastManager.getInstance(ItemInviteView.this.getContext())
							.sendBroadcast(intent);
				}
			});
		}
	}

	public String getName() {
		return this.friend != null ? this.friend.name : null;
	}

	public String getUserId() {
		return this.friend != null ? this.friend.id : null;
	}
}
