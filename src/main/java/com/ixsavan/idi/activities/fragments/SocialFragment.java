/*
 * Abstract base for screens that sign in through Facebook or Google+. Once the activity is created
 * it builds a PlusClient, a "Signing in..." progress dialog and the "my_place" preferences;
 * onStart connects the client and adds a status callback to any active Facebook session, and
 * onStop undoes both. A Facebook login started with openSession fetches the user once the session
 * opens and hands it to onUserFetched with the caller's request code, while a successful Google+
 * connection calls onPlusConnected. A recoverable Google+ failure starts a resolution under
 * request code 9000, and an OK result for it makes onActivityResult reconnect.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.Arrays;
import java.util.List;

public abstract class SocialFragment extends BaseFragment implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    static final String tag = SocialFragment.class.getName();

    /**
     * The one publish permission the status callback makes sure the session holds.
     */
    static final List<String> publishPermissions = Arrays.asList("publish_actions");

    /**
     * onConnectionFailed only starts a resolution while this dialog is showing.
     */
    protected ProgressDialog progressDialog;

    protected PlusClient plusClient;

    /**
     * The last failure reported by the client; cleared before the retry that follows a successful
     * resolution.
     */
    protected ConnectionResult connectionResult;

    protected SharedPreferences preferences;

    /**
     * Runs on each state change of the active session while it is attached between onStart and
     * onStop.
     */
    Session.StatusCallback statusCallback = new Session.StatusCallback() {

        @Override
        public final void call(Session session, SessionState state, Exception exception) {
            if (session != null && !session.isClosed()) {
                // get permissions
                try {
                    List<String> permissions = session.getPermissions();
                    boolean isSubsetOf = containsAll(permissions,
                            publishPermissions);

                    // Asks only when a publish permission is missing, e.g. a session whose
                    // permissions lack publish_actions gets one request for it.
                    if (!isSubsetOf) {
                        // request new permission for SSO session
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                                SocialFragment.this, publishPermissions);

                        session.requestNewPublishPermissions(newPermissionsRequest);

                    }
                } catch (Exception e) {

                }
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // On API levels above 9 this lifts all StrictMode thread restrictions for the calling
        // thread, so disk or network work there is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }

        // The fragment is both the connection and the failure listener, so onConnected and
        // onConnectionFailed below get the client's events. onStart uses this client, and the
        // fragment lifecycle runs this method first.
        plusClient = new PlusClient.Builder(getActivity(), this, this)
                .setVisibleActivities("http://schemas.google.com/AddActivity",
                        "http://schemas.google.com/BuyActivity").build();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Signing in...");

        preferences = iDiApplication.getInstance().getSharedPreferences("my_place",
                Context.MODE_PRIVATE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Forwards the result to the Facebook session so a login or permission dialog can
            // complete; any exception, including one from having no active session, is swallowed.
            Session.getActiveSession().onActivityResult(getActivity(), requestCode,
                    resultCode, data);
        } catch (Exception ex) {
        }

        // 9000 is the request code onConnectionFailed passes to startResolutionForResult; once the
        // user resolves the problem, the stored failure is cleared and the connection retried.
        if (requestCode == 9000
                && resultCode == Activity.RESULT_OK) {
            try {
                connectionResult = null;
                plusClient.connect();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * requestCode is only carried through to onUserFetched, so the subclass can tell which action
     * started the login.
     */
    protected final void openSession(final int requestCode) {
        Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {

            @Override
            public final void call(Session session, SessionState state, Exception exception) {
                // The callback can fire for several session states; only an opened session
                // triggers the user request.
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

                        // callback after Graph API response with user
                        // object

                        @Override
                        public final void onCompleted(GraphUser user, Response response) {
                            onUserFetched(user, requestCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing unless connected; otherwise it clears the default account, then disconnects and
     * connects again.
     */
    public final void reconnectPlus() {
        if (plusClient != null && plusClient.isConnected()) {
            plusClient.clearDefaultAccount();
            plusClient.disconnect();
            plusClient.connect();
        }
    }

    public abstract void onUserFetched(GraphUser user, int requestCode);

    public abstract void onPlusConnected();

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure is only acted on while the progress dialog is showing; otherwise it is just
        // stored below.
        if (progressDialog.isShowing()) {
            if (result.hasResolution()) { // if recoverable
                try {
                    // Present a dialog to the user
                    result.startResolutionForResult(getActivity(),
                            9000);
                } catch (IntentSender.SendIntentException e) {
                    // Error occurred, retry connection
                    plusClient.connect();
                }
            }
        }
        // Stored whether or not a resolution was started.
        connectionResult = result;
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        onPlusConnected();
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Returns true for an empty subsetOf; e.g. granted [email, publish_actions] checked against
     * [publish_actions] gives true.
     */
    private static boolean containsAll(List<String> permissions, List<String> subsetOf) {
        for (String p : subsetOf) {
            if (!permissions.contains(p)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects on each start; the matching disconnect in onStop limits the connection to the
        // visible period.
        plusClient.connect();

        Session session = Session.getActiveSession();
        if (session != null) {
            // Only a session that already exists gets the callback here; one opened later through
            // openSession relies on its own callback until the next onStart.
            session.addCallback(statusCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        plusClient.disconnect();

        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(statusCallback);
        }

    }

    /**
     * Request callback whose onCompleted ignores the response.
     */
    static final class NoOpRequestCallback
        implements Request.Callback
    {

        final SocialFragment fragment;

        NoOpRequestCallback(SocialFragment socialfragment)
        {
            super();
            fragment = socialfragment;
        }

        public final void onCompleted(Response response)
        {
        }
    }

    /**
     * Like NoOpRequestCallback, it does nothing when the request completes.
     */
    static final class ShareFeedCallback
        implements Request.Callback
    {

        final SocialFragment fragment;

        ShareFeedCallback(SocialFragment socialfragment)
        {
            super();
            fragment = socialfragment;
        }

        public final void onCompleted(Response response)
        {
        }
    }
}
