/*
 * Lets the user type an email address and a message and send an invitation through the server. The
 * send menu item checks the address, first for emptiness and then for format, and posts a
 * SendInviteFriend request to "SendActivationCode" with this fragment as the listener. The reply
 * arrives in onResponse, which on success calls decrementRemainCode on the UnReadNotifyStore
 * singleton, shows a toast and closes the activity, and otherwise shows an error alert. A second
 * menu item opens the contact-based invite screen instead.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.Register;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.SendInviteFriend;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerCall;
import unnamed.UnReadNotifyStore;

public class SendInviteFriendFragment extends BaseFragment implements ResponseListener {

    private iDiEditText emailField;
    private iDiEditText contentField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_send_invite_friend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Looked up here, once getView() is set; both fields are read by the send item.
        emailField = (iDiEditText) getView().findViewById(R.id.invite_friend_email);
        contentField = (iDiEditText) getView().findViewById(R.id.invite_friend_content);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so this menu holds only the send menu's
        // entries.
        menu.clear();
        inflater.inflate(R.menu.send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_send:
                String email = emailField.getText().toString();
                String content = contentField.getText().toString();
                // The order matters: an empty address gets its own message before the format check
                // runs. Text is checked as typed, without trimming.
                if (TextUtils.isEmpty(email)) {
                    CommonUtils.showToastResource(getActivity(), R.string.invite_friend_email_null);
                } else if (!Register.isValidEmail(email)) {
                    CommonUtils.showToastResource(getActivity(), R.string.invite_friend_email_error);
                } else {
                    SendInviteFriend sif = new SendInviteFriend();
                    // The content is sent as typed and may be empty; only the email is validated.
                    sif.content = content;
                    sif.email = email;
                    ServerCall.sendRequest(getActivity(), "SendActivationCode", sif, this,
                            ServerResponse.class);
                }

                // Consumed even when validation fails, so the base class never handles the send
                // item.
                return true;
            case R.id.menu_invite_contacts:
                SubActivity.start(getActivity(), InviteFriendFragment.class.getName(), null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResponse(final ServerResponse data) {

        final Activity activity = getActivity();
        if (activity == null) {
            // The screen is gone; only the count still follows a successful invitation.
            if (data != null && data.errorCode == 0) {
                UnReadNotifyStore.getInstance().decrementRemainCode();
            }
            return;
        }
        // Alerts, toasts and finish are posted with runOnUiThread so they run on the UI thread
        // whatever thread delivered the response.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A null reply is reported with the fixed code -1001; errorCode 0 means success,
                // and any other value is passed to the alert unchanged.
                if (data == null) {
                    CommonUtils.showErrorAlert(activity, -1001);
                } else if (data.errorCode == 0) {
                    UnReadNotifyStore.getInstance().decrementRemainCode();
                    
                    CommonUtils.showToastResource(activity,
                            R.string.invite_friend_invite_success);
                    activity.finish();
                } else {
                    CommonUtils.showErrorAlert(activity, data.errorCode);
                }
            }
        });

    }

}
