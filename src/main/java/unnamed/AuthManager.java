package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.BaseLogin;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.LoginCondition;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Signs the user in and out: sends "Login" (e-mail and password, Facebook or Google+ token), keeps
 * the session in the "my_place" preferences that CommonUtils.restoreLogin and CurrentUserInfo read
 * back (the token RSA-stored), and clears it on logout.
 */
public final class AuthManager {

	/**
	 * E-mail login. The password goes out hashed by CommonUtils.encryptLoginPassword.
	 */
	public static void loginWithCredentials(Activity activity, String user, String pass, BaseLogin callback) {
		LoginCondition condition = new LoginCondition();
		condition.user = user;
		condition.pass = pass;
		CommonUtils.encryptLoginPassword(condition);
		login(activity, condition, callback);
	}

	public static void loginWithFacebook(BaseLogin login, String accessToken) {
		LoginCondition condition = new LoginCondition();
		condition.type = AppConstants.LG_FACEBOOK;
		condition.token = accessToken;
		login(login, condition, login);
	}

	public static void loginWithGooglePlus(BaseLogin login, String accountName, String token) {
		LoginCondition condition = new LoginCondition();
		condition.type = AppConstants.LG_GOOGLE;
		condition.user = accountName;
		condition.token = token;
		login(login, condition, login);
	}

	private static void login(final Activity activity, LoginCondition condition, final BaseLogin callback) {
		ServerCall.sendRequest(activity, "Login", condition, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				handleLoginResponse(activity, response, callback);
			}
		}, LoginResponse.class);
	}

	/**
	 * Reply of "Login", "CreateUser" or "ResetPassword". On success the session is stored and the
	 * main screen opens in place of the whole task; otherwise the error shows and the screen can
	 * submit again.
	 */
	public static void handleLoginResponse(final Activity activity, final ServerResponse response,
			final BaseLogin callback) {
		if (response.errorCode == 0) {
			LoginResponse login = (LoginResponse) response;
			ServerApi.setToken(login.token);
			SharedPreferences.Editor editor = activity.getSharedPreferences("my_place", 0).edit();
			editor.putString("token", new RsaCipher(activity).encrypt(login.token).toString());
			editor.putString("id", login.id);
			editor.putString("user_ID", login.userId);
			// The Login screen fills its user field from this setting.
			editor.putString("user_name", login.userId);
			editor.commit();
			CurrentUserInfo.createUserInfo(login.userInfo);
			FriendManager.saveFriendList(activity, CurrentUserInfo.getUserInfo().getFriendList());
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonUtils.dismissProgress();
				if (callback != null) {
					callback.onLoadingFinished();
				}
				if (response.errorCode == 0) {
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra(AppConstants.JUST_LOGIN, true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					activity.finish();
				} else {
					CommonUtils.handleErrorCode(activity, response.errorCode);
					if (callback != null) {
						callback.setLoading(false);
						callback.enableLoginButton();
					}
				}
			}
		});
	}

	/**
	 * Prepares a fresh session on the main screen: nothing cached by an earlier session is kept.
	 */
	public static void initSession(Activity activity) {
		CommonUtils.clearSessionData();
	}

	/**
	 * Forgets the session (token, user, caches, Facebook token) and opens the Login screen in place
	 * of the whole task.
	 */
	public static void logout(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("my_place", 0).edit();
		editor.remove("token");
		editor.remove("id");
		editor.remove("user_ID");
		editor.commit();
		FriendManager.saveFriendList(context, null);
		CurrentUserInfo.CreateUserInfoFromPreference(context);
		ServerApi.setToken("");
		CommonUtils.clearSessionData();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}

		Intent intent = new Intent(context, Login.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * The server refused the token (-4): log out and say why.
	 */
	public static void handleTokenInvalid(Activity activity) {
		logout(activity);
		CommonUtils.showToastResource(activity, R.string.alert_token_invalid);
	}
}
