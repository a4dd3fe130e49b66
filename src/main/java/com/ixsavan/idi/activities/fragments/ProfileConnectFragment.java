package com.ixsavan.idi.activities.fragments;

import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.UserProfileResponse;

import unnamed.PlaceActions;
import unnamed.ServerCall;
import unnamed.UserProfileCallback;
import unnamed.UserProfileManager;

/**
 * Connected accounts and sharing settings, opened through UserProfileManager.openConnectScreen.
 * Linking Facebook stores "facebook_local_id" ("<facebook id>-<user id>", "-" when not linked) in
 * the "my_place" preferences, which the place and check-in share actions read; linking Google+
 * keeps the account name as the user's google id. Both are sent to the server with
 * "UpdateProfile". The three boxes are the "facebookShare", "googleShare" and "twitterShare" flags
 * the check-in screen starts from.
 */
public class ProfileConnectFragment extends SocialFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The account the user asked to link: 1 Facebook, 2 Google+, 0 none. Static so it outlives the
	 * activity being recreated while a sign-in screen is in front; reset() clears it whenever the
	 * screen is opened.
	 */
	static int pendingConnect;

	TextView facebookStatus;
	Button facebookButton;
	TextView googleStatus;
	Button googleButton;
	CheckBox facebookShare;
	CheckBox googleShare;
	CheckBox twitterShare;

	public static void reset() {
		pendingConnect = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile_connect, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showMessageRes(R.string.profile_settings_connect);

		facebookStatus = (TextView) getView().findViewById(R.id.pc_facebook_status);
		facebookButton = (Button) getView().findViewById(R.id.pc_facebook_button);
		googleStatus = (TextView) getView().findViewById(R.id.pc_google_status);
		googleButton = (Button) getView().findViewById(R.id.pc_google_button);
		facebookShare = (CheckBox) getView().findViewById(R.id.pc_share_facebook);
		googleShare = (CheckBox) getView().findViewById(R.id.pc_share_google);
		twitterShare = (CheckBox) getView().findViewById(R.id.pc_share_twitter);

		// The boxes start from the saved flags before they get their listener.
		facebookShare.setChecked(preferences.getBoolean("facebookShare", false));
		googleShare.setChecked(preferences.getBoolean("googleShare", false));
		twitterShare.setChecked(preferences.getBoolean("twitterShare", false));

		facebookButton.setOnClickListener(this);
		googleButton.setOnClickListener(this);
		facebookShare.setOnCheckedChangeListener(this);
		googleShare.setOnCheckedChangeListener(this);
		twitterShare.setOnCheckedChangeListener(this);

		showAccounts();
	}

	final boolean isFacebookLinked() {
		return !preferences.getString("facebook_local_id", "-").equals("-");
	}

	final boolean isGoogleLinked() {
		String googleId = CurrentUserInfo.getUserInfo().getGoogleId();
		return googleId != null && googleId.length() > 0;
	}

	final void showAccounts() {
		boolean facebook = isFacebookLinked();
		facebookStatus.setText(facebook ? R.string.connect_connected : R.string.connect_not_connected);
		facebookButton.setText(facebook ? R.string.connect_disconnect : R.string.connect_connect);

		boolean google = isGoogleLinked();
		googleStatus.setText(google ? CurrentUserInfo.getUserInfo().getGoogleId()
				: getString(R.string.connect_not_connected));
		googleButton.setText(google ? R.string.connect_disconnect : R.string.connect_connect);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pc_facebook_button:
				if (isFacebookLinked()) {
					preferences.edit().putString("facebook_local_id", "-").commit();
					Session session = Session.getActiveSession();
					if (session != null) {
						session.closeAndClearTokenInformation();
					}
					CurrentUserInfo.getUserInfo().setFacebookId("");
					UserProfileEntity profile = new UserProfileEntity();
					profile.facebookId = "";
					sendProfile(profile);
					showAccounts();
				} else {
					// The link is made in onUserFetched once Facebook returns the user.
					pendingConnect = 1;
					openSession(1);
				}
				break;
			case R.id.pc_google_button:
				if (isGoogleLinked()) {
					plusClient.clearDefaultAccount();
					plusClient.disconnect();
					CurrentUserInfo.getUserInfo().setGoogleId("");
					UserProfileEntity profile = new UserProfileEntity();
					profile.googleId = "";
					sendProfile(profile);
					showAccounts();
				} else {
					// The link is made in onPlusConnected. A stored failure with a resolution (the
					// account picker) is resolved instead; its result reconnects in SocialFragment.
					pendingConnect = 2;
					progressDialog.show();
					if (plusClient.isConnected()) {
						onPlusConnected();
					} else if (connectionResult != null && connectionResult.hasResolution()) {
						try {
							connectionResult.startResolutionForResult(getActivity(), 9000);
						} catch (IntentSender.SendIntentException e) {
							connectionResult = null;
							plusClient.connect();
						}
					} else {
						connectionResult = null;
						plusClient.connect();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PlaceActions.saveShareSettings(facebookShare.isChecked(), googleShare.isChecked(),
				twitterShare.isChecked(), 0);
	}

	@Override
	public void onUserFetched(GraphUser user, int requestCode) {
		if (requestCode == 1 && pendingConnect == 1 && user != null) {
			pendingConnect = 0;
			preferences.edit().putString("facebook_local_id",
					user.getId() + "-" + CurrentUserInfo.getUserInfo().getId()).commit();
			CurrentUserInfo.getUserInfo().setFacebookId(user.getId());
			UserProfileEntity profile = new UserProfileEntity();
			profile.facebookId = user.getId();
			sendProfile(profile);
			if (getView() != null) {
				showAccounts();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		super.onConnectionFailed(result);
		// Without a resolution there is no account to link, so the sign-in ends here.
		if (pendingConnect == 2 && !result.hasResolution()) {
			pendingConnect = 0;
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPlusConnected() {
		// The connect that SocialFragment starts on every onStart links nothing by itself.
		if (pendingConnect == 2) {
			pendingConnect = 0;
			progressDialog.dismiss();
			String account = plusClient.getAccountName();
			CurrentUserInfo.getUserInfo().setGoogleId(account);
			UserProfileEntity profile = new UserProfileEntity();
			profile.googleId = account;
			sendProfile(profile);
			if (getView() != null) {
				showAccounts();
			}
		}
	}

	/**
	 * Sends only the fields set on profile; the reply refreshes the signed-in user.
	 */
	private void sendProfile(UserProfileEntity profile) {
		UserProfileManager manager = UserProfileManager.getInstance();
		ServerCall.sendRequest(manager.context, "UpdateProfile", profile,
				new UserProfileCallback(manager, getActivity()), UserProfileResponse.class);
	}
}
