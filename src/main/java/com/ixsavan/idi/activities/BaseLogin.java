package com.ixsavan.idi.activities;

import android.app.Activity;

import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;

/**
 * Base of the screens that sign a user in (Login, Register): the credential fields, the submit
 * button, and the callbacks AuthManager calls when a sign-in ends.
 */
public abstract class BaseLogin extends Activity {
	protected iDiEditText usernameField;
	protected iDiEditText passwordField;
	protected iDiButton loginButton;
	/** While true, the screen ignores further sign-in clicks. */
	protected boolean loading;

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Called when a sign-in attempt has ended, whatever its result. */
	public void onLoadingFinished() {
	}

	/** Called when a sign-in attempt failed, so the user can submit again. */
	public void enableLoginButton() {
	}
}
