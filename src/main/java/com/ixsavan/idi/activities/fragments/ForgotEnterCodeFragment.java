package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.Register;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.AuthManager;
import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

/**
 * Second step of a password reset. It sends the mailed code and a new password as "ResetPassword"
 * and passes the reply to AuthManager as a login response.
 */
public class ForgotEnterCodeFragment extends BaseFragment implements ResponseListener {

	iDiEditText codeEditText, emailEditText, newPasswordEditText, retypePasswordEditText;
	private iDiButton changePasswordButton;
	private String email;
	private String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forgot_password_2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			email = savedInstanceState.getString("email");
			code = savedInstanceState.getString("code");
		}
		codeEditText = (iDiEditText) getView().findViewById(R.id.code_forgot);
		emailEditText = (iDiEditText) getView().findViewById(R.id.email_forgot);
		emailEditText.setText(email);
		codeEditText.setText(code);
		newPasswordEditText = (iDiEditText) getView().findViewById(R.id.forgot_new_pass);
		retypePasswordEditText = (iDiEditText) getView().findViewById(R.id.forgot_retype_pass);
		changePasswordButton = (iDiButton) getView().findViewById(R.id.btn_change_pass);
		SharedPreferences myPlace = getActivity().getSharedPreferences("my_place", Context.MODE_PRIVATE);
		// This is the address ForgotSendMailFragment stores after a successful mail request. It
		// overwrites the email restored at 47, and becomes "" when nothing was stored.
		String email = myPlace.getString("emailForgot", "");
		emailEditText.setText(email);
		changePasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog opens before validation, so every rejecting branch below
				// must dismiss it before showing its toast.
				CommonUtils.showProgress(getActivity(),
						getString(R.string.processing));
				String email = emailEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				// Unlike email and code, the passwords are not trimmed. Spaces count toward the
				// length and must match in both fields.
				String newPassword = newPasswordEditText.getText().toString();
				String retypePassword = retypePasswordEditText.getText().toString();
				if (!Register.isValidEmail(email)) {
					CommonUtils.dismissProgress();
					CommonUtils.showToastResource(getActivity(), R.string.error_125);
				} else {
						if (email.equals("") || code.equals("") || newPassword.equals("") || retypePassword.equals("")) {
							CommonUtils.dismissProgress();
							CommonUtils.showToastResource(getActivity(), R.string.forgot_pass_not_enough_information);
						}else if (newPassword.length() < 6 ) {
							CommonUtils.dismissProgress();
							CommonUtils.showToastResource(getActivity(), R.string.forgot_pass_minimum_password);
						} else if (!newPassword.equals(retypePassword)) {
							CommonUtils.dismissProgress();
							CommonUtils.showToastResource(getActivity(), R.string.forgot_pass_passwrd_not_correct);
						} else {
							CommonSerializable s = new CommonSerializable();
							s.email = emailEditText.getText().toString().trim();
							s.code = codeEditText.getText().toString().trim();
							s.password = newPasswordEditText.getText().toString();
							// Runs on s after password is assigned and before s is sent.
							CommonUtils.encryptSerializablePassword(s);
							// Same request name as the mail step, but this one also carries code
							// and password and expects a LoginResponse.
							ServerCall.sendRequest(getActivity(),
									"ResetPassword", s,
									ForgotEnterCodeFragment.this, LoginResponse.class);
						}
					
				}
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only email and code survive recreation. The password fields are not saved.
		super.onSaveInstanceState(outState);
		outState.putString("email", emailEditText.getText().toString());
		outState.putString("code", codeEditText.getText().toString());
	}

	@Override
	public final void onResponse(final ServerResponse response) {
		Activity activity = getActivity();
		if (activity == null)
			return;
		AuthManager.handleLoginResponse(activity, response, null);
	}
}
