/*
 * Shows the profile settings list: six setting buttons each get a title, an icon and this fragment
 * as click listener. Update opens ProfileUpdateFragment in a SubActivity, connect opens the
 * connect screen, and log-out asks for confirmation and then logs out.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.buttons.iDiSettingButton;

import unnamed.AuthManager;
import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.UserProfileManager;

public class ProfileSettingsFragment extends BaseFragment implements OnClickListener {

	iDiSettingButton updateButton;
	iDiSettingButton connectButton;
	iDiSettingButton gamesButton;
	iDiSettingButton helpButton;
	iDiSettingButton termsButton;
	iDiSettingButton logoutButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showMessageRes(R.string.profile_settings_title);
		updateButton = (iDiSettingButton)getView().findViewById(
				R.id.bt_profile_setting_update);
		connectButton = (iDiSettingButton)getView().findViewById(
				R.id.bt_profile_setting_connect);
		gamesButton = (iDiSettingButton)getView()
				.findViewById(R.id.bt_profile_setting_games);
		helpButton = (iDiSettingButton)getView().findViewById(R.id.bt_profile_setting_help);
		termsButton = (iDiSettingButton)getView().findViewById(R.id.bt_profile_setting_terms);
		logoutButton = (iDiSettingButton)getView().findViewById(R.id.bt_profile_setting_logout);

		// Every button except log-out uses the same frame icon; log-out gets the exit icon.
		updateButton.setTitleAndIcon(R.string.profile_settings_update, R.drawable.custom_frame_image);
		connectButton.setTitleAndIcon(R.string.profile_settings_connect, R.drawable.custom_frame_image);
		gamesButton.setTitleAndIcon(R.string.profile_settings_games, R.drawable.custom_frame_image);
		helpButton.setTitleAndIcon(R.string.profile_settings_help, R.drawable.custom_frame_image);
		termsButton.setTitleAndIcon(R.string.profile_settings_terms, R.drawable.custom_frame_image);
		logoutButton.setTitleAndIcon(R.string.profile_settings_logout, R.drawable.idi_ic_exit1);

		updateButton.setOnClickListener(this);
		gamesButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		connectButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		termsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Games, help and terms match no case and do nothing.
		switch (v.getId()) {
			case R.id.bt_profile_setting_update:
				SubActivity.start(getActivity(), ProfileUpdateFragment.class.getName(), null);
				// runGc runs right after each screen launch.
				runGc();
				break;
			case R.id.bt_profile_setting_connect:
				// Request code 106 matches the one ProfileFragment uses to open this same screen.
				UserProfileManager.openConnectScreen(getActivity(), 106);
				runGc();
				break;
			case R.id.bt_profile_setting_logout:
				// The profile menu's log-out: confirm, then log out and forget the user name.
				showActionDialog(getString(R.string.left_menu_logout_confirm), new Callback() {
					@Override
					public void onConfirm() {
						AuthManager.logout(getActivity());
						CommonUtils.saveSetting(getContextOrApp(), "user_name", "");
					}
				});
				break;
		}
	}
}
