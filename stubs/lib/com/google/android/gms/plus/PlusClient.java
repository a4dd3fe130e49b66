// Stand-in for Google Play services' PlusClient (a sign-in service): connects only to an account that a test's own setTestAccount call put on the device.
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setVisibleActivities(String... activityTypes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	private static String accountName, accountToken;
	/** Whether the app has a default account (the test's one) to connect with. */
	private static boolean accountChosen;

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected, connecting;

	PlusClient(Builder builder) {
		context = builder.context;
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	/** For tests only: puts an account with its token on the device and makes it the default; null for none (the default). */
	public static void setTestAccount(String name, String token) {
		accountName = name;
		accountToken = token;
		accountChosen = name != null;
	}

	/** The token of the test's account, null for any other name. */
	public static String tokenOf(String name) {
		return name != null && name.equals(accountName) ? accountToken : null;
	}

	/**
	 * Reports onConnected when the default account is set. Otherwise it reports a failure whose resolution is
	 * the system's account chooser; starting it picks the test's account, if there is one. A connect while one
	 * is under way is ignored.
	 */
	@Override
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				if (accountName != null && accountChosen) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					PendingIntent picker = PendingIntent.getActivity(context, 0, AccountManager.newChooseAccountIntent(
							null, null, new String[] { "com.google" }, null, null, null, null), PendingIntent.FLAG_IMMUTABLE);
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker) {
						@Override
						public void startResolutionForResult(Activity activity, int requestCode)
								throws IntentSender.SendIntentException {
							accountChosen = true;
							super.startResolutionForResult(activity, requestCode);
						}
					});
				}
			}
		});
	}

	/** Drops a connect that has not reported yet. */
	@Override
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connected = connecting = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/** The next connect needs an account picked again. */
	public void clearDefaultAccount() {
		accountChosen = false;
	}

	public String getAccountName() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
		return accountName;
	}
}
