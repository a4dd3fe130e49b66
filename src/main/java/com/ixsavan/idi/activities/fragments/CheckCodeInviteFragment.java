/*
 * Screen where the user enters an invite code and activates it. A button click sends the code to
 * the server as a CheckActivationCode request, with this fragment as the response listener. On
 * success, the first-run flag is marked done, Login is started with FLAG_ACTIVITY_CLEAR_TOP, and
 * this activity finishes. Any other error code shows an error alert instead.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.SendInviteFriend;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;

public class CheckCodeInviteFragment extends BaseFragment implements
		View.OnClickListener, ResponseListener {

	private iDiEditText codeInput;
	private Button activateButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.enter_invite_code_fragment,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		codeInput = (iDiEditText) this.getView().findViewById(
				R.id.invite_friend_enter_code);
		activateButton = (Button) this.getView().findViewById(
				R.id.invite_friend_active);
		// The fragment itself handles clicks, and this is the only view it registers for.
		activateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = codeInput.getText().toString();

		// An empty field shows a toast and sends nothing.
		if (TextUtils.isEmpty(code)) {
			CommonUtils.showToastResource(getActivity(),
					R.string.invite_friend_code_null);
		} else {
			SendInviteFriend sendInvite = new SendInviteFriend();
			sendInvite.code = code;

			ServerCall.sendRequest(getActivity(),
					"CheckActivationCode", sendInvite,
					this, ServerResponse.class);
		}
	}

	@Override
	public final void onResponse(final ServerResponse response) {
		// Runs before the UI step and whether or not the fragment is still attached, so a success
		// is recorded even when no activity remains to move on.
		if(response.errorCode == 0) {
			CommonUtils.markFirstTimeDone();
		}
		
		// The activity is captured once and the UI work is posted to its UI thread. When the
		// fragment is detached, nothing is shown.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if(response.errorCode == 0) {
						Intent oIntent = new Intent(activity, Login.class);
						// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Login
						// instance in the task instead of stacking a new one on top.
						oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(oIntent);
						activity.finish();
					}
					
					else {
						CommonUtils.showErrorAlert(activity, response.errorCode);
					}
				}
			});
		}
	}

}
