/*
 * Profile header for one user: shows name, score, friend, follower, label, place and image counts,
 * an avatar, and buttons that depend on the relationship. The constructor inflates the layout,
 * routes taps on each clickable child to onClick, and registers with the shared UserProfileStore.
 * reload asks UserProfileManager for the profile. The store's status callback then fills the views
 * on the UI thread when the loaded profile's id matches this view's userId. onClick does nothing
 * until a profile has arrived, and then dispatches on view id; detaching unregisters from the
 * store and drops the refresh callback.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ImageListFragment;
import com.ixsavan.idi.activities.fragments.LabelsFragment;
import com.ixsavan.idi.activities.fragments.MakeFriendFragment;
import com.ixsavan.idi.activities.fragments.ProfileSettingsFragment;
import com.ixsavan.idi.custom.views.buttons.iDiIntroductionButton;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;

import unnamed.BaseModel;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.FriendListManager;
import unnamed.ModelListener;
import unnamed.Refreshable;
import unnamed.UserActionDialog;
import unnamed.UserProfileManager;
import unnamed.UserProfileStore;

public class IntroduceView extends RelativeLayout implements View.OnClickListener,
		ModelListener {

	/**
	 * Static, so every instance writes the same value: the big avatar border plus two paddings, in
	 * pixels.
	 */
	public static int avatarBorderTotal;
	public boolean loaded = false;
	RoundImageView avatarView;
	iDiTextView nameView;
	iDiTextView scoreView;
	iDiTextView friendCountView;
	iDiTextView followerCountView;
	iDiTextView labelCountView;
	private View assetView;
	iDiTextView assetTextView;
	iDiTextView updatePlaceCountView;
	iDiTextView imageCountView;
	iDiIntroductionButton updateButton;
	iDiIntroductionButton addFriendButton;
	iDiIntroductionButton followFriendButton;
	UserProfileEntity profile;
	String userId;
	Refreshable callback;
	private UserActionDialog actionHandler;


	/**
	 * This constructor leaves the view empty: it inflates no layout and registers no listener.
	 */
	public IntroduceView(Context context) {
		super(context);
	}

	public IntroduceView(Context context, String userId,
			UserActionDialog actionHandler, Refreshable callback) {
		super(context);
		this.userId = userId;
		this.callback = callback;
		this.actionHandler = actionHandler;
		// CreateView
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(getContext()).inflate(R.layout.introduce_view, this,
				true);

		avatarView = (RoundImageView) findViewById(R.id.fp_avatar);
		nameView = (iDiTextView) findViewById(R.id.fp_user_name);
		scoreView = (iDiTextView) findViewById(R.id.fp_score);
		friendCountView = (iDiTextView) findViewById(R.id.fp_friend);
		followerCountView = (iDiTextView) findViewById(R.id.fp_follow);
		labelCountView = (iDiTextView) findViewById(R.id.fp_label);
		assetView = findViewById(R.id.fp_asset);
		assetTextView = (iDiTextView) findViewById(R.id.fp_asset_text);
		updatePlaceCountView = (iDiTextView) findViewById(R.id.tv_intro_update_place_count);
		imageCountView = (iDiTextView) findViewById(R.id.fp_image);
		updateButton = (iDiIntroductionButton) findViewById(R.id.fp_update);
		addFriendButton = (iDiIntroductionButton) findViewById(R.id.fp_add_friend);
		followFriendButton = (iDiIntroductionButton) findViewById(R.id.fp_follow_friend);
		// Config view
		scoreView.setOnClickListener(this);
		assetView.setOnClickListener(this);
		// Every clickable child shares this one listener, and onClick tells them apart by view id.
		friendCountView.setOnClickListener(IntroduceView.this);
		followerCountView.setOnClickListener(IntroduceView.this);
		labelCountView.setOnClickListener(IntroduceView.this);
		imageCountView.setOnClickListener(IntroduceView.this);
		updateButton.setOnClickListener(IntroduceView.this);
		addFriendButton.setOnClickListener(IntroduceView.this);
		followFriendButton.setOnClickListener(IntroduceView.this);

		avatarBorderTotal = getResources().getDimensionPixelSize(
				R.dimen.avatar_big_border)
				+ getResources().getDimensionPixelSize(R.dimen.idi_padding_2)
				+ getResources().getDimensionPixelSize(R.dimen.idi_padding_1);

		// Matched by removeListener in onDetachedFromWindow.
		UserProfileStore.getInstance().addListener(this);
	}

	/**
	 * Only starts the load; the result arrives later through onStatusChanged.
	 */
	public final void reload() {
		getProfile();
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int status) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public final void run() {
				if (model instanceof UserProfileStore) {
					UserProfileStore ps = (UserProfileStore) model;
					switch (status) {
					// Status 2 shows a server-not-responding toast, status 3 applies the store's
					// profile, and any other status is ignored.
					case 2:
						CommonUtils.showToastResource(getContext(),
								R.string.error_server_not_response);
						break;
					case 3:
						// The store is shared, so a profile loaded for another user is skipped by
						// comparing ids.
						if (ps.profile.id.equals(userId)) {
							profile = ps.profile;
							// Set text
							nameView.setText(profile.name);
							friendCountView.setText(profile.friendCount + "");
							followerCountView.setText(profile.followerCount
									+ "");
							scoreView.setText(profile.score + "");
							assetTextView.setText(profile.placeCount + "");
							// The update-count badge is shown only above zero: 3 shows "3", while
							// 0 hides it.
							if (profile.updatePlaceCount > 0) {
								updatePlaceCountView
										.setText(profile.updatePlaceCount + "");
								updatePlaceCountView
										.setVisibility(View.VISIBLE);
							} else {
								updatePlaceCountView.setVisibility(View.GONE);
							}
							labelCountView.setText(profile.labelCount + "");
							imageCountView.setText(profile.imageCount + "");
							String id = profile.avatarId;
							avatarView.loadImage(id, getContext()
									.getResources()
									.getDimensionPixelSize(R.dimen.avatar_big_border));
							// With relationship 0 or bit 8 set, the single update button shows;
							// any other value, such as 1, 4 or 32, shows the add-friend and follow
							// pair instead.
							if (profile.relationship != 0 && (profile.relationship & 8) != 8){
								updateButton.setVisibility(View.GONE);
								addFriendButton.setVisibility(View.VISIBLE);
								followFriendButton.setVisibility(View.VISIBLE);
								addFriendButton.setOnClickListener(IntroduceView.this);
								followFriendButton.setOnClickListener(IntroduceView.this);
								// Re-enabled on each load because the bit-4 case below disables
								// it, and that state would otherwise carry over to the next
								// profile.
								addFriendButton.setEnabled(true);
							}else{
								updateButton.setVisibility(View.VISIBLE);
								updateButton.setOnClickListener(IntroduceView.this);
								addFriendButton.setVisibility(View.GONE);
								followFriendButton.setVisibility(View.GONE);
							}
							
							// The chain tests relationship in order and the first match wins:
							// exactly 32, then 0, then bits 8, 4 and 1. For example, 5 (bits 4 and
							// 1) shows request-sent, not friend.
							if (profile.relationship == 32) {
								addFriendButton.setState (
										R.string.user_profile_addfriend, false,
										0);
								followFriendButton.setState (
										R.string.user_profile_follow, false,
										0);
							} else if (profile.relationship == 0){
								// On the own profile the update button, shown by the block above,
								// opens the settings list.
								updateButton.setState(R.string.profile_settings_title, false, 0);
							} else if ((profile.relationship & 8) == 8) {
								updateButton
										.setState(R.string.user_profile_response,
												true,
												R.drawable.idi_ic_receive_mail1);
							} else if ((profile.relationship & 4) == 4) {
								addFriendButton
										.setState(R.string.user_profile_request_sent,
												true,
												R.drawable.ic_join_16_event);
								addFriendButton.setEnabled(false);
							} else if ((profile.relationship & 1) == 1) {
								addFriendButton.setState(
										R.string.user_profile_friend, true,
										R.drawable.ic_join_16_event);
							} else {
								addFriendButton.setState (
										R.string.user_profile_addfriend, false,
										0);
							}
							// Follow state is set outside the chain, so it also runs for profiles
							// whose follow button is hidden; 32 has no bit 2, so it stays
							// unfollowed.
							if ((profile.relationship & 2) == 2) {
								followFriendButton
										.setState(R.string.user_profile_follow, true,
												R.drawable.ic_join_16_event);
							} else {
								followFriendButton.setState (
										R.string.user_profile_follow, false,
										0);
							}
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(final View view) {
		// Taps before the first profile arrives are ignored.
		if (profile != null && profile.id != null) {
			final Bundle bundle = new Bundle();
			switch (view.getId()) {
			case R.id.fp_add_friend:
				// The target id goes into actionHandler.message before the action runs. An
				// existing friend (bit 1) gets dialog 1; otherwise action 0 is sent directly.
				actionHandler.message = profile.id;
				if ((profile.relationship & 1) == 1) {
					actionHandler.showActionDialog(1,
							profile.name);
				} else {
					actionHandler.sendAction(0);
				}
				break;
			case R.id.fp_follow_friend:
				actionHandler.message = profile.id;
				// Same pattern for following: bit 2 opens dialog 2, otherwise action 5 is sent.
				if ((profile.relationship & 2) == 2) {
					actionHandler.showActionDialog(2,
							profile.name);
				} else {
					actionHandler.sendAction(5);
				}
				break;
			case R.id.fp_update:
				// The own profile opens settings; any other profile whose update button is showing
				// opens dialog 8.
				if (profile.relationship == 0) {
					SubActivity.start(getContext(), ProfileSettingsFragment.class.getName(), null);
					// callback is set to null on detach, hence the check.
					if (callback != null) {
						callback.refresh();
					}
				} else {
					actionHandler.showActionDialog(8,
							profile.name);
				}
				break;
			case R.id.fp_score:
				CacheManager.openScore((Activity) getContext(), profile.id,
						profile.avatarId);
				break;
			case R.id.fp_friend:
				// Friends and following are counted together, so 0 friends and 2 following still
				// opens the list. When both are zero, only the profile's owner is sent to make
				// friends, and anyone else sees nothing.
				if (profile.friendCount + profile.followingCount > 0) {
					FriendListManager.openFriendList(getContext(),
							R.string.friendlist_title_friend, profile.id,
							4, true, true);
				}else{
					if (CurrentUserInfo.isMe(userId)) {
						SubActivity.start(getContext(),
								MakeFriendFragment.class.getName(), null);
					}
				}
				break;
			case R.id.fp_follow:
				// An empty count shows a toast instead of opening a screen; labels, places and
				// images follow the same rule.
				if (profile.followerCount > 0) {
					FriendListManager.openFriendList(getContext(),
							R.string.friendlist_title_follower, profile.id,
							5, true, false);
				}else{
					CommonUtils.showToastResource(getContext(),
							R.string.no_follower);
				}
				break;
			case R.id.fp_label:
				if (profile.labelCount > 0) {
					
					// SHow Label Fragment
					bundle.putString("userId", profile.id);
					bundle.putString("userName", profile.name);
					SubActivity.start((Activity) getContext(),
							LabelsFragment.class.getName(), bundle);
				}else{
					CommonUtils.showToastResource(getContext(),
							R.string.place_label_empty_title);
				}
				break;
			case R.id.fp_asset:
				if (profile.placeCount > 0) {
					// Passes the update-place count along with the user id.
					CacheManager.openAssets(getContext(), profile.id, 0,profile.updatePlaceCount);
				}else{
					CommonUtils.showToastResource(getContext(),
							R.string.assets_empty_title);
				}
				break;
			case R.id.fp_image:
				if (profile.imageCount > 0) {
					bundle.putString("userId", profile.id);
					bundle.putInt("type", 5);
					bundle.putString("title", profile.name);
					SubActivity.start((Activity) getContext(),
							ImageListFragment.class.getName(), bundle);
				}else{
					CommonUtils.showToastResource(getContext(),R.string.image_title_empty);
				}
				break;
			default:
				break;
			}
		}
	}

	private void getProfile() {
		UserProfileManager.getInstance().loadProfile(userId);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops store updates from reaching a detached view, and clearing callback releases the
		// reference this view held.
		UserProfileStore.getInstance().removeListener(this);
		callback = null;
	}
}
