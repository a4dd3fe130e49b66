/*
 * Lets the signed-in user change their password. The three fields are checked locally, and then
 * the old and new passwords are encrypted and sent as a ChangePassword request. On success the
 * server's new token is set in ServerApi and stored RSA-encrypted in the "my_place" preferences,
 * and the screen closes with RESULT_OK. On a server error the fields are cleared and the error
 * code is handled. Leaving while any field holds text first asks for confirmation.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ChangePasswordResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.RsaCipher;
import unnamed.ServerApi;
import unnamed.ServerCall;

@SuppressLint("SimpleDateFormat")
public class ProfilePasswordFragment extends BaseFragment implements OnClickListener,
		ResponseListener {

	iDiEditText oldPasswordField;
	iDiEditText newPasswordField;
	iDiEditText confirmPasswordField;
	/**
	 * Set only by a passing validateInput and reset to empty at its start, so a failed check never
	 * leaves old values behind.
	 */
	private String oldPassword;
	private String newPassword;
	LinearLayout saveButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showMessageRes(R.string.profile_settings_title);
		return inflater.inflate(R.layout.fragment_profile_setting_password, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		oldPasswordField = (iDiEditText)getView().findViewById(
				R.id.et_profile_update_old_password);
		newPasswordField = (iDiEditText)getView().findViewById(
				R.id.et_profile_update_new_password_1);
		confirmPasswordField = (iDiEditText)getView().findViewById(
				R.id.et_profile_update_new_password_2);
		saveButton = (LinearLayout)getView().findViewById(R.id.bt_profile_update_save);
		saveButton.setOnClickListener(this);
	}

	@Override
	public boolean isEnabledFlag() {
        if (isViewTextChanged(oldPasswordField, "") || isViewTextChanged(newPasswordField, "")
                || isViewTextChanged(confirmPasswordField, "")) {
            showActionDialog(getContextOrApp().getString(R.string.confirm_change_password),
                    new Callback() {

                        @Override
                        public final void onConfirm() {
                            getActivity().finish();
                        }
                    });
        } else {
            getActivity().finish();
        }
        return true;
	}

	private boolean validateInput() {
		try {
			CommonUtils.hideKeyboard(getActivity());
		} catch (Exception e) {
			e.toString();
		}

		oldPassword = "";
		newPassword = "";

		String oldPwd = oldPasswordField.getText().toString();
		String newPwd = newPasswordField.getText().toString();
		String cPwd = confirmPasswordField.getText().toString();
		// Checks run in order: all fields filled, new equal to confirm, new at least 6 characters.
		// Example: "abc12" typed in both new fields passes the match check and fails only the
		// length check.
		if (oldPwd.isEmpty() || newPwd.isEmpty() || cPwd.isEmpty()) {
			CommonUtils.showToastResource(getContextOrApp(),
					R.string.forgot_pass_not_enough_information);
			return false;
		}

		if (!newPwd.equals(cPwd)) {
			CommonUtils.showToastResource(getContextOrApp(),
					R.string.forgot_pass_passwrd_not_correct);
			return false;
		}

		if (newPwd.length() < 6) {
			CommonUtils.showToastResource(getContextOrApp(),
					R.string.forgot_pass_minimum_password);
			return false;
		}

		oldPassword = oldPwd;
		newPassword = newPwd;
		return true;
	}

	void clearFields() {
		oldPasswordField.setText("");
		newPasswordField.setText("");
		confirmPasswordField.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_profile_update_save:
				// When any check fails, all three fields are cleared.
				if (validateInput()) {

					UserProfileEntity userInfo = new UserProfileEntity();
					userInfo.pass = oldPassword;
					userInfo.new_pass = newPassword;
					// pass and new_pass are encrypted inside the entity before sending; the
					// progress shown here is dismissed in onResponse.
					CommonUtils.encryptProfilePasswords(userInfo);
					CommonUtils.showProgress(getActivity(),
							getString(R.string.profile_updating));
					ServerCall.sendRequest(getActivity(),
							"ChangePassword", userInfo, this,
							ChangePasswordResponse.class);
				} else {
					clearFields();
				}
				break;
		}
	}

	@Override
	public final void onResponse(final ServerResponse response) {
		final Activity activity = getActivity();
		if (activity == null) {
			// The screen is gone, but the server has replaced the token, so the new one is still
			// kept.
			if (response != null && response.errorCode == 0) {
				String token = ((ChangePasswordResponse)response).token;
				ServerApi.setToken(token);
				iDiApplication.getInstance().getSharedPreferences("my_place", 0).edit()
						.putString("token", new RsaCipher(iDiApplication.getInstance()).encrypt(token).toString())
						.commit();
			}
			return;
		}
		// The reply is handled on the UI thread because it dismisses the progress and changes
		// views.
		activity.runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				CommonUtils.dismissProgress();
				if (response == null) {
					// A null response is reported as error code -1001.
					CommonUtils.handleErrorCode(activity, -1001);
				} else if (response.errorCode == 0) {
					ChangePasswordResponse changePasswordResponse =
							(ChangePasswordResponse)response;
					ServerApi.setToken(changePasswordResponse.token);
					SharedPreferences.Editor edit = iDiApplication.getInstance()
							.getSharedPreferences("my_place", 0).edit();
					edit.putString("token",
							new RsaCipher(activity)
									.encrypt(((ChangePasswordResponse)response).token)
									.toString());
					edit.commit();
					activity.setResult(Activity.RESULT_OK, null);
					activity.finish();
				} else {
					clearFields();
					CommonUtils.handleErrorCode(activity, response.errorCode);
				}
			}
		});
	}
}
