package com.ixsavan.idi.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.fragments.CheckCodeInviteFragment;
import com.ixsavan.idi.activities.fragments.ForgotSendMailFragment;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiTextView;

import unnamed.AuthManager;
import unnamed.CommonUtils;
import unnamed.GooglePlusLoginTask;
import unnamed.ServerApi;

public class Login extends BaseLogin implements View.OnClickListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private PlusClient plusClient;
	private ConnectionResult connectionResult;
	private ProgressDialog progressDialog;
	public boolean gplusSignInPending;

	// view
	private Button facebookButton;
	private Button gplusButton;
	private Button twitterButton;
	private iDiButton registerButton;
	private iDiTextView forgotPasswordView;
	private LinearLayout loginInputLayout;

	GooglePlusLoginTask loginTask;

	// State
	static boolean loginInputVisible = false;

	// Store String
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// restore instance state
		if (savedInstanceState != null) {
			userName = savedInstanceState.getString("userName");
			password = savedInstanceState.getString("password");
		}

		// apply host replacement if needed
		ServerApi.applyHostReplacement();

		setTheme(R.style.Theme_Sherlock_NoActionBar);

		setContentView(R.layout.activity_login);
		// get login input layout
		loginInputLayout= (LinearLayout) findViewById(R.id.al_ll_logininput);
		if(!loginInputVisible) loginInputLayout.setVisibility(View.GONE);
		// get email username field
		usernameField = (iDiEditText) findViewById(R.id.et_login_userid);

		// get password field
		passwordField = (iDiEditText) findViewById(R.id.et_login_pass);

		// select "done" button on the IME to initiate login
		passwordField.setImeActionLabel("Login", EditorInfo.IME_ACTION_DONE);
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
				}

				// Returning false leaves the editor action unconsumed, so default IME handling
				// still runs.
				return false;
			}
		});

		// get facebook button
		facebookButton = (Button) findViewById(R.id.al_bt_facebook);

		// add listener to facebook button
		facebookButton.setOnClickListener(this);

		// get gplus button
		gplusButton = (Button) findViewById(R.id.al_bt_gplus);

		// add listener to gplus button
		gplusButton.setOnClickListener(this);

		// get twitter button
		twitterButton = (Button) findViewById(R.id.al_bt_twitter);

		// add listener to twitter button
		twitterButton.setOnClickListener(this);

		// get register button
		registerButton = (iDiButton) findViewById(R.id.bt_login_register);
		loginButton = (iDiButton) findViewById(R.id.bt_login_login);
		// add listener
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// get forgot the password view
		forgotPasswordView = (iDiTextView) findViewById(R.id.tv_login_forgot_password);

		// add listener to forgot password
		forgotPasswordView.setOnClickListener(this);
		
		//get username
		userName = CommonUtils.getSetting(getBaseContext(), "user_name");

		// restore strings if they exist
		usernameField.setText(userName);
		passwordField.setText(password);

		// get a connection to Google Plus
		plusClient = new PlusClient.Builder(this, this, this)
				.setVisibleActivities("http://schemas.google.com/AddActivity",
						"http://schemas.google.com/BuyActivity").build();

		// create a waiting dialog
		progressDialog = new ProgressDialog(this);

		// set a message to display when waiting for sign in from G+
		progressDialog.setMessage("Signing in...");

		// not loading initially
		setLoading(false);

		// on the first run the invite code screen opens over the login screen
		if (savedInstanceState == null && getSharedPreferences("my_place", 0).getBoolean("isFirstTime", true)) {
			SubActivity.start(this, CheckCodeInviteFragment.class.getName(), null);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		// save state of username and password
		bundle.putString("userName", usernameField.getText().toString());
		bundle.putString("password", passwordField.getText().toString());
	}

	protected final void attemptLogin() {
		// read the entered credentials
		userName = usernameField.getText().toString();
		password = passwordField.getText().toString();
		// Only the username is trimmed. The password is used exactly as typed.
		userName = userName.trim();

		// Both fields must be non-empty. No email format check is done, and empty input returns
		// silently.
		boolean validEmail = userName != null && password != null
				&& !userName.isEmpty() && !password.isEmpty();

		// proceed only if both fields are filled
		if (validEmail) {
			if (!CommonUtils.isNetworkAvailable(Login.this)) {
				CommonUtils.handleErrorCode(Login.this, -1001);
			} else {
				// disable the button to avoid possibility
				// of several asynchronous requests to start a session
				loginButton.setEnabled(false);

				// show progress
				CommonUtils.showProgress(Login.this, getString(R.string.login_starting));

				// start session
				AuthManager.loginWithCredentials(Login.this, userName,
						password, Login.this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// close keyboard
		CommonUtils.hideKeyboard(Login.this);

		// ignore clicks while a login is in progress
		if (loading)
			return;

		// check which button was clicked
		switch (v.getId()) {

		// facebook
		case R.id.al_bt_facebook:

			// check for a network connection
			if (!CommonUtils.isNetworkAvailable(this)) {
				CommonUtils.handleErrorCode(this, -1001);
			} else {

				// Start the Facebook Login
				Session.openActiveSession(this, true, new StatusCallback() {

					// callback method
					public final void call(Session session, SessionState state,
							Exception exception) {

						// check if a session is opened
						if (session.isOpened()) {

							// set loading
							setLoading(true);

							// Make a request to get information about user
							Request.executeMeRequestAsync(session,
									new Request.GraphUserCallback() {

										// callback method
										public final void onCompleted(
												GraphUser user,
												Response response) {

											// check if user is null
											if ((user != null)
													&& !isDestroyed()
													&& !isFinishing()) {

												// set loading
												setLoading(true);

												// show progress
												CommonUtils.showProgress(
														Login.this,
														getString(R.string.login_starting));

												// start a session
												AuthManager
														.loginWithFacebook(
																Login.this,
																session.getAccessToken());

											}
											// if user is null
											else {
												// set loading to false
												setLoading(false);
											}

										}
									});

							// else if session is not opened
						} else {

							// set loading to false
							setLoading(false);
						}
					}

				});
			}

			break;

		// gplus
		case R.id.al_bt_gplus:

			// check for a network connection
			if (!CommonUtils.isNetworkAvailable(this)) {
				CommonUtils.handleErrorCode(this, -1001);
			} else {
				// mark that a G+ sign in was requested
				gplusSignInPending = true;

				// if not connected to plus
				if (!plusClient.isConnected()) {
					// set loading
					setLoading(true);

					// connect, or resolve the last connection failure
					if (connectionResult == null) {
						plusClient.connect();
						progressDialog.show();
					} else {
						try {
							// 9000 must match the request code checked in onActivityResult.
							// Otherwise the retry after resolution never runs.
							connectionResult.startResolutionForResult(this, 9000);
						} catch (IntentSender.SendIntentException e) {
							// The stored failure could not be resolved, so drop it and start a
							// fresh connection.
							connectionResult = null;
							plusClient.connect();
						}
					}

					// if we are already connected
				} else {

					// Re-checked because the connection may have dropped since the outer check.
					if (plusClient.isConnected()) {
						setLoading(true);

						// start a session
						loginTask = new GooglePlusLoginTask(this);
						loginTask.execute(new Activity[0]);
					}
				}
			}

			break;

		// twitter
		case R.id.al_bt_twitter:

			break;

		// login
		case R.id.bt_login_login:
			// The first press only reveals the input fields. Only a press while they are visible
			// submits.
			if(loginInputLayout.getVisibility() == View.GONE){
				loginInputLayout.setVisibility(View.VISIBLE);
				loginInputVisible= true;
			}else{
				attemptLogin();
			}
			
			break;

		// forgot password
		case R.id.tv_login_forgot_password:

			SubActivity.start(this, ForgotSendMailFragment.class.getName(),
					null);
			break;

		case R.id.bt_login_register:

			// start register activity
			
			startActivity(new Intent(this, Register.class));
			// Finished so that Back from Register does not return here.
			finish();
			break;
		}

	}

	@Override
	public void onBackPressed() {

		// finish this activity
		finish();
	}

	/**
	 * The failure is kept in connectionResult so the next G+ click resolves it instead of calling
	 * connect() again. The progress dialog only shows after a click-triggered connect(), so it
	 * marks that the user asked to sign in.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// if sign in is pending
		if (gplusSignInPending) {

			// set loading to false
			setLoading(false);
		}

		// if we are currently on the waiting dialog
		// and we have something to resolve the issue or continue
		if (progressDialog.isShowing() && result.hasResolution()) {

			// send an intent for resolution
			try {
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				plusClient.connect();
			}
		}

		// the waiting dialog is no longer needed
		progressDialog.dismiss();

		// set connection result
		connectionResult = result;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		// the G+ resolution succeeded, connect again
		if (requestCode == 9000 && responseCode == RESULT_OK) {
			try {
				// the previous failure is resolved
				connectionResult = null;

				// connect to plus
				plusClient.connect();

			} catch (Exception ex) {
				
				// in case we have a progress bar, let's be sure we drop it!
				if (gplusSignInPending) {
					setLoading(false);
				}
			}
		}

		// Facebook always gets the result, whatever the request code. Any exception from this
		// hand-off is ignored.
		try {
			// notify facebook session
			Session.getActiveSession().onActivityResult(this, requestCode,
					responseCode, intent);

		} catch (Exception e) {
		}
	}

	/**
	 * Without a pending sign-in, a connection only resets G+: the default account is cleared and
	 * the client reconnects, so the next sign-in does not reuse a remembered account. The
	 * reconnect fires onConnected or onConnectionFailed again.
	 */
	@Override
	public void onConnected(Bundle arg0) {

		// the waiting dialog is no longer needed
		progressDialog.dismiss();

		if (gplusSignInPending) {

			// set loading to true
			setLoading(true);

			// start the sign in task
			loginTask = new GooglePlusLoginTask(this);
			loginTask.execute(this);

			try {
				// show progress
				CommonUtils.showProgress(this, getString(R.string.login_starting));
			} catch (Exception e) {
			}

		}

		// if not sign in pending
		else {

			// clear default account
			plusClient.clearDefaultAccount();

			// disconnect
			plusClient.disconnect();

			// connect
			plusClient.connect();
		}

	}

	@Override
	public void onDisconnected() {
	}

	@Override
	protected void onResume() {

		// call super
		super.onResume();

		// connect
		plusClient.connect();
	}

	/**
	 * Pairs with connect() in onResume. cancel(false) does not interrupt a running task, but
	 * AsyncTask then calls onCancelled instead of onPostExecute.
	 */
	@Override
	protected void onPause() {
		
		//call super
		super.onPause();

		if (loginTask != null) {

			// cancel async task
			loginTask.cancel(false);
		}

		// disconnect
		plusClient.disconnect();
	}

	/**
	 * Clears the Facebook token and the G+ default account, so the next login starts from a clean
	 * state.
	 */
	@Override
	public final void onLoadingFinished() {
		
		//Facebook cleanup
		if (Session.openActiveSessionFromCache(this) != null) {
			
			//do fb cleanup
			Session.openActiveSessionFromCache(this)
					.closeAndClearTokenInformation();
		}

		//G+ cleanup
		try {
			plusClient.clearDefaultAccount();
		} catch (Exception e) {
		}

	}

	@Override
	public final void enableLoginButton() {
		
		// May be called off the UI thread, and view changes must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				loginButton.setEnabled(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
		//save setting the userName
		CommonUtils.saveSetting(getBaseContext(), "user_name", usernameField.getText().toString());
	}

	/**
	 * Gives code outside this activity, such as the sign-in task, access to the connected client.
	 */
	public static PlusClient getPlusClient(Login login){
		
		return login.plusClient;
	}
}
