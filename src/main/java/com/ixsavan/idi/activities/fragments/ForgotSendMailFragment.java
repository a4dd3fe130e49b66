package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.Register;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

/**
 * First step of a password reset: requests a reset mail, then opens ForgotEnterCodeFragment. The
 * set-code link opens that screen directly.
 */
public class ForgotSendMailFragment extends BaseFragment implements OnClickListener, ResponseListener {

	iDiEditText emailEditText;
	private iDiTextView setCodeTextView;
	private iDiButton sendMailButton;
	private String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_forgot_password, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			email = savedInstanceState.getString("email");
		}
		emailEditText = (iDiEditText) getView().findViewById(R.id.et_forgot_email);
		emailEditText.setText(email);
		sendMailButton = (iDiButton) getView().findViewById(R.id.btn_send_mail);
		setCodeTextView = (iDiTextView) getView().findViewById(R.id.text_set_code);
		sendMailButton.setOnClickListener(this);
		setCodeTextView.setOnClickListener(this);
		emailEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ENTER key-down is consumed. Its key-up and all other keys fall through.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					boolean isValidEmail = Register.isValidEmail(emailEditText.getText().toString());
					if (!isValidEmail) {
						CommonUtils.showToastResource(getActivity(), R.string.error_125);
					}
					if (isValidEmail) {
						sendResetMail();
					}
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Reached from the Enter key, which checks the address format first, and from the send button,
	 * which calls this directly. The text is sent untrimmed.
	 */
	final void sendResetMail() {
		CommonUtils.showProgress(getActivity(),
				getString(R.string.processing));
		CommonSerializable s = new CommonSerializable();
		s.email = emailEditText.getText().toString();
		ServerCall.sendRequest(getContextOrApp(),
				"ResetPassword", s,
				ForgotSendMailFragment.this, ServerResponse.class);
	}
	
	final void openEnterCode() {
		SubActivity.start(getActivity(), ForgotEnterCodeFragment.class.getName(), null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("email", emailEditText.getText().toString());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_send_mail:
			sendResetMail();
			break;
		case R.id.text_set_code:
			openEnterCode();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(final ServerResponse response) {
		// The reply is handled on the UI thread because it dismisses the dialog, reads the field
		// and opens a screen.
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonUtils.dismissProgress();
				// A missing reply is reported with code -1001.
				if (response == null) {
					CommonUtils.handleErrorCode(getActivity(), -1001);
				} else {
					if (response.errorCode == 0) {
						String email = emailEditText.getText().toString();
						SharedPreferences myPlace = getActivity().getSharedPreferences("my_place", Context.MODE_PRIVATE);
						Editor ed = myPlace.edit();
						// ForgotEnterCodeFragment reads "emailForgot" to prefill its field.
						// commit() writes synchronously, so the value is stored before that screen
						// opens.
						ed.putString("emailForgot", email);
						ed.commit();
						openEnterCode();
					} else {
						CommonUtils.handleErrorCode(getActivity(), response.errorCode);
					}
				}
			}
		});
	}
}
