// Stand-in for the Facebook SDK 3.x Session (a sign-in service): a login ends CLOSED_LOGIN_FAILED, as when the user cancels, unless a test's own setTestAccount call gave an account.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;
	private static String testId, testName, testToken;
	/** Whether a login left its token in the cache, as the SDK's token cache would. */
	private static boolean tokenCached;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** For tests only: the account a login signs in to; null for none (the default). */
	public static void setTestAccount(String id, String name, String token) {
		testId = id;
		testName = name;
		testToken = token;
		tokenCached = false;
	}

	static GraphUser testUser() {
		if (testId == null) {
			return null;
		}
		final String id = testId, name = testName;
		return new GraphUser() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}
		};
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		if (callback != null) {
			session.addCallback(callback);
		}
		if (testToken != null) {
			tokenCached = true;
			session.setState(SessionState.OPENED, null);
		} else {
			session.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("User canceled log in."));
		}
		return session;
	}

	/** An opened session when an earlier login left its token in the cache, else null. */
	public static Session openActiveSessionFromCache(Context context) {
		if (!tokenCached || testToken == null) {
			return null;
		}
		Session session = new Session();
		session.state = SessionState.OPENED;
		activeSession = session;
		return session;
	}

	/** The stand-in starts no login screen, so no result is its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return state.isOpened() ? testToken : null;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** The test account's user grants what is asked. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!state.isOpened()) {
			throw new UnsupportedOperationException("Session: the session is not open.");
		}
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation() {
		tokenCached = false;
		setState(SessionState.CLOSED, null);
	}

	/** Callbacks hear of the new state on the main thread, after the current call returns. */
	private void setState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}
}
