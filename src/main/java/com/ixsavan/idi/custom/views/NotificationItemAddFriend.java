/*
 * Renders a friend-request notification row from a cursor and lets the user accept or decline it.
 * bind runs the base row binding first; for an "add_friend" action it shows the agree/decline
 * footer and wires both buttons to onClick, and for a "confirm_friend" action it hides the footer
 * and shows the confirmed text. A button tap goes through confirmFriend, which records the pending
 * notification id, the new friend entity and whether the tap was an accept, then calls
 * FriendManager.makeFriend with this view as listener. onResponse reads that pending state on the
 * UI thread to rewrite or delete the local notification row.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.FriendManager;
import unnamed.LogTags;
import unnamed.MentionSpan;
import unnamed.NotificationContract;
import unnamed.ProfileNavigator;
import unnamed.ResponseListener;

public class NotificationItemAddFriend extends NotificationItemView implements ResponseListener {

	private static final String TAG = LogTags.getTag(NotificationItemAddFriend.class);

	private iDiButton agreeButton;
	private iDiButton disagreeButton;

	/**
	 * Set only for "add_friend" rows and reset to null on every bind; onClick ignores button taps
	 * while it is null, so confirmed rows never send a request.
	 */
	String notificationId;

	public NotificationItemAddFriend(Context context, Cursor cursor) {
		super(context, cursor);
		footerStub.setLayoutResource(R.layout.notification_item_footer);
		// The footer is inflated once here; bind only toggles its visibility because the same view
		// is rebound to different cursor rows.
		footerStub.inflate();
		agreeButton = (iDiButton) findViewById(R.id.notification_footer_agree_button);
		disagreeButton = (iDiButton) findViewById(R.id.notification_footer_disagree_button);
	}

	@Override
	public final void bind(Cursor cursor, ViewGroup parent) {
		// Cleared before super.bind so a view rebound to a different action does not keep the
		// previous row's id.
		notificationId = null;
		super.bind(cursor, parent);

		if (actionName.equals("add_friend")) {
			// Resetting here lets a rebound view accept taps again after an earlier request left
			// it set.
			isProcessing = false;
			notificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
			footerStub.setVisibility(VISIBLE);
			setStatusText(parent);
			getContext();

			String notificationId = this.notificationId;
			String actionName = this.actionName;

			if (agreeButton == null) {
				agreeButton = (iDiButton) findViewById(R.id.notification_footer_agree_button);
			}
			agreeButton.setOnClickListener(this);

			getContext();

			String notificationId2 = this.notificationId;
			String actionName2 = this.actionName;
			if (disagreeButton == null) {
				disagreeButton = (iDiButton) findViewById(R.id.notification_footer_disagree_button);
			}
			disagreeButton.setOnClickListener(this);
		} else if (actionName.equals("confirm_friend")) {
			footerStub.setVisibility(GONE);
			setInfomationFriendAgree(parent);
		}

	}

	private void setInfomationFriendAgree(ViewGroup parent) {
		if (user != null) {
			String statusString = getStatusString();
			avatarImage.setAvatarData(user.id, user.avatarId, null, user.name);
			List<String> nameList = new ArrayList<String>();
			List<MentionSpan> idList = new ArrayList<MentionSpan>();
			String text = "";
			nameList.add(text);
			nameList.add(this.getResources().getString(R.string.notification_comfirm_friend));
			// The empty first string pairs with the single mention span so the user's name comes
			// before the localized confirmation text.
			MentionSpan mentionSpan = new MentionSpan(user.name, user.id, 5);
			idList.add(mentionSpan);
			timeText.setText(CommonUtils.formatTimeAgo(
					this.cursor.getLong(this.cursor.getColumnIndex("date")), true));
			nameText.showMentions(nameList, idList);
		}
	}

	protected void setStatusText(ViewGroup parent) {
		if (user != null) {
			avatarImage.setAvatarData(user.id, user.avatarId, null, user.name);
			String statusString = getStatusString();
			String notificText = this.cursor.getString(this.cursor
					.getColumnIndex("text"));
			// For example, a status string "sent a request" and text "hi" give "sent a request
			// hi"; a null text adds nothing.
			statusString += (notificText == null ? "" : " " + notificText);
			List<String> nameList = new ArrayList<String>();
			List<MentionSpan> idList = new ArrayList<MentionSpan>();

			nameList.add("");
			nameList.add(statusString);
			idList.add(new MentionSpan(user.name, user.id, 5));
			nameText.showMentions(nameList, idList);
		}
		// The time is set even when user is null, unlike the avatar and name.
		timeText.setText(CommonUtils.formatTimeAgo(
				this.cursor.getLong(this.cursor.getColumnIndex("date")), true));
	}

	private void confirmFriend(int isFriend) {
		// onClick passes 1 for agree and 2 for decline; any value other than 1 is treated as a
		// decline.
		if (isFriend == 1) {
			isAgreeAction = true;
		} else {
			isAgreeAction = false;
		}
		// Set before the request so further taps are ignored. It is cleared on an exception,
		// on a failed reply, or by the next "add_friend" bind.
		isProcessing = true;
		// A snapshot taken at tap time, because a later bind can change notificationId before the
		// server reply arrives.
		pendingNotificationId = notificationId;
		pendingMember = new FriendEntity();
		pendingMember.userId = user.email;
		pendingMember.name = user.name;
		pendingMember.avatar = user.avatarId;
		pendingMember.email = user.email;
		pendingMember.id = user.id;
		pendingMember.relationship = 1;
		try {
			FriendManager.makeFriend(getContext(), isFriend, user.id, this);
		} catch (Exception e) {
			LogTags.logError("Exception when confirm friend");
			isProcessing = false;
		}
	}

	boolean isAgreeAction;
	private String pendingNotificationId;
	private FriendEntity pendingMember;
	private boolean isProcessing = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.notification_footer_agree_button:
			if (!isProcessing) {
				if (notificationId != null) {
					confirmFriend(1);
				}
			}
			break;
		case R.id.notification_footer_disagree_button:
			if (!isProcessing) {
				if (notificationId != null) {
					confirmFriend(2);
				}
			}
			break;
		default:
			// Any other clicked view opens the profile of the first entry in users.
			if (users != null) {
				if (users.get(0) != null) {
					ProfileNavigator.openProfile(getContext(), users.get(0).id, users.get(0).name);
				}
			}
			break;
		}
	}

	@Override
	public final void onNormalTextClick() {
		if (users != null) {
			if (users.get(0) != null) {
				ProfileNavigator.openProfile(getContext(), users.get(0).id, users.get(0).name);
			}
		}
	}

	@Override
	public final void onResponse(final ServerResponse response) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (response != null) {
					// An errorCode of 0 counts as success; isProcessing then stays set until the
					// next "add_friend" bind.
					if (response.errorCode == 0) {
						if (isAgreeAction) {
							Context context = getContext();
							String notificationId = pendingNotificationId;
							ContentValues values = new ContentValues();
							// Rewriting the row to "confirm_friend" makes the next bind show the
							// confirmed layout without the footer, and notifyChange on the full
							// list URI triggers that refresh.
							values.put("actionName", "confirm_friend");
							values.put("text", context.getString(R.string.notification_comfirm_friend));
							Uri uri = NotificationContract.getNotificationUri(notificationId);
							context.getContentResolver().update(uri, values, null, null);
							context.getContentResolver().notifyChange(
									NotificationContract.getFullNotificationsUri(), null);
							// The entity built in confirmFriend is stored locally and added to the
							// in-memory current user's friends.
							FriendEntity member = pendingMember;
							FriendManager.insertFriend(getContext(), member);
							// update CurrentUserInfo
							CurrentUserInfo.getUserInfo().addFriend(member);
						} else {
							// delete notification
							Uri uri = NotificationContract.getNotificationUri(pendingNotificationId);
							// A decline deletes the local row; if no row was deleted, a generic
							// error toast is shown instead of a refresh.
							int result = getContext().getContentResolver().delete(uri, null, null);
							if (result > 0) {
								notifyChangeDelayed();
							} else {
								CommonUtils.showToast(getContext(), getResources().getString(R.string.error_1001));
							}
						}
					} else {
						// Clearing the flag on failure lets the user tap agree or decline again.
						isProcessing = false;
						CommonUtils.handleErrorCode(getContext(), response.errorCode);
					}
				} else {
					isProcessing = false;
					// A null reply is reported through the same error handler, using code -1001.
					CommonUtils.handleErrorCode(getContext(), -1001);
				}
			}
		});

	}

}
