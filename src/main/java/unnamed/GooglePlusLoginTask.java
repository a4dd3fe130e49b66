package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.ixsavan.idi.activities.Login;

/**
 * Google+ sign-in of the Login screen: asks Play services for a token of the account that the
 * connected PlusClient uses, then logs in with it through AuthManager.
 */
public final class GooglePlusLoginTask extends AsyncTask<Activity, Void, String> {

	private final Login login;
	private String accountName;

	public GooglePlusLoginTask(Login login) {
		this.login = login;
	}

	@Override
	protected String doInBackground(Activity... params) {
		try {
			accountName = Login.getPlusClient(login).getAccountName();
			return GoogleAuthUtil.getToken(login, accountName,
					"oauth2:https://www.googleapis.com/auth/plus.login");
		} catch (Exception e) {
			LogTags.logError("Google+ token: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String token) {
		login.gplusSignInPending = false;
		if (token != null) {
			AuthManager.loginWithGooglePlus(login, accountName, token);
		} else {
			CommonUtils.dismissProgress();
			login.setLoading(false);
			login.onLoadingFinished();
		}
	}
}
