/*
 * Robolectric tests of the account flows, run against the test server the base class holds: the
 * update check, logging in and staying logged in, registering with and without a valid form,
 * resetting a forgotten password, Facebook and Google+ sign-in, logging out and the first-run
 * invite code. Each test drives real activities by typing into fields and clicking views, then
 * waits for toasts, dialogs, finishing activities or stored state. Versions, test accounts and
 * preferences changed by a test are put back in finally blocks or by the test itself, so later
 * tests start from the same server and login state.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.PlusClient;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.Register;
import com.ixsavan.idi.activities.SplashActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckCodeInviteFragment;
import com.ixsavan.idi.activities.fragments.ForgotEnterCodeFragment;
import com.ixsavan.idi.activities.fragments.NearbyFragment;
import com.ixsavan.idi.activities.fragments.ProfileFragment;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ActivationResponse;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import unnamed.ActivityLogContract;
import unnamed.CommonUtils;
import unnamed.JsonUtils;
import unnamed.NewsfeedContract;
import unnamed.NotificationContract;
import unnamed.ServerApi;

/** J2-J8: update check, log in, register, forgot password, Facebook and Google+, log out, invite code. */
public class AccountTest extends AppTest {
	/**
	 * The same preference file the app keeps the login token and the first-run flag in, as the
	 * tests below read "token" and "isFirstTime" from it.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_place", 0);
	}

	/** The Login screen after the first run (the invite code was entered before). */
	private static Login loginScreen() {
		// Marking the first run done keeps Login from handing over to the invite code screen,
		// which inviteCodeOnFirstRunAdmitsToLogin shows happening once the preferences are
		// cleared.
		CommonUtils.markFirstTimeDone();
		return launch(Login.class, new Intent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// The static launch time is zeroed before each click, so no time left from an earlier
		// click in this or another test carries into this one.
		SubActivity.lastLaunchTime = 0;
		a.findViewById(id).performClick();
	}

	/** A left-menu item: it acts 250 ms after the click. */
	private static void menuClick(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// 300 ms of main-looper time covers the 250 ms delay, so the menu item has acted when this
		// returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void waitToast(final int resId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The latest toast must carry the text of that string resource; an older toast
				// with the same text would also pass.
				return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitFinished(final Activity a) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static AlertDialog waitDialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		// The dialog returned is the one that was showing when the wait ended.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateCheckOffersUpdateAndForcedLaterClosesApp() throws Exception {
		try {
			// A latest version above the one restored in finally (34) makes the app offer an
			// update that may be put off.
			server.setLatestVersion(35);
			MainActivity main = signedIn("Uma");
			AlertDialog dialog = waitDialog();
			assertEquals(main.getString(R.string.need_update_app_message),
					((TextView) dialog.findViewById(R.id.tv_dialog_action_message)).getText().toString());
			// Button 2 puts the update off: the dialog closes and the main screen stays.
			dialog.findViewById(R.id.bt_dialog_action_button_2).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(main.isFinishing());

			// With the minimum version also at 35 the update is required, and the same button now
			// finishes the main screen.
			server.setMinimumVersion(35);
			main = launch(MainActivity.class, new Intent());
			dialog = waitDialog();
			assertEquals(main.getString(R.string.must_update_app_message),
					((TextView) dialog.findViewById(R.id.tv_dialog_action_message)).getText().toString());
			dialog.findViewById(R.id.bt_dialog_action_button_2).performClick();
			assertTrue(main.isFinishing());
		} finally {
			// Both versions are put back so later tests see no update dialog.
			server.setLatestVersion(34);
			server.setMinimumVersion(0);
		}
	}

	/** Opened from a notification with no login, the main screen only hands over to Login. */
	@Test
	public void notificationWithoutLoginOpensLoginAndNoUpdateDialog() throws Exception {
		try {
			server.setLatestVersion(35);
			final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// The pool's completed-task count before the launch lets the wait below tell when the
			// update check, run as an AsyncTask, has finished.
			final long done = tasks.getCompletedTaskCount();
			Bundle notice = new Bundle();
			// A notification bundle is passed in with no login made, so the main screen finishes
			// at once and starts Login.
			notice.putString("os_notification_type", "os_notify_notification");
			MainActivity main = launch(MainActivity.class, new Intent().putExtra("bundle", notice));
			assertTrue(main.isFinishing());
			assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			waitUntil(new Callable<Boolean>() { // the update check has answered
				public Boolean call() {
					return tasks.getCompletedTaskCount() > done && tasks.getActiveCount() == 0;
				}
			});
			// Running posted main-thread work gives a late update dialog the chance to appear
			// before asserting that none did.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.setLatestVersion(34);
		}
	}

	@Test
	public void logInKeepsLoginForNextStart() throws Exception {
		String email = register("Lena", "secret1");
		MainActivity main = logIn(loginScreen(), email, "secret1");
		assertFalse(main.isFinishing());
		String token = ServerApi.getToken(), id = CurrentUserInfo.getUserInfo().getId();
		String stored = prefs().getString("token", "");
		assertFalse(stored.isEmpty());
		// The preference holds a value other than the in-memory token, yet the next start restores
		// the very same token from it.
		assertNotEquals(token, stored);

		// the next start: nothing in memory, the login comes back from the preferences
		ServerApi.setToken("");
		Robolectric.buildActivity(SplashActivity.class).setup();
		main = startNext(MainActivity.class);
		assertFalse(main.isFinishing());
		assertEquals(token, ServerApi.getToken());
		assertEquals(id, CurrentUserInfo.getUserInfo().getId());
		assertEquals("Lena", CurrentUserInfo.getUserInfo().getUserName());
		// The restored login opens the main screen on the nearby places.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NearbyFragment);
	}

	@Test
	public void wrongPasswordShowsErrorAndEmptyFieldSendsNothing() throws Exception {
		String email = register("Wim", "secret1");
		Login login = loginScreen();
		click(login, R.id.bt_login_login);
		type(login, R.id.et_login_userid, email);
		type(login, R.id.et_login_pass, "");
		click(login, R.id.bt_login_login);
		// With the password empty the button stays enabled, so no request was sent.
		assertTrue(login.findViewById(R.id.bt_login_login).isEnabled());
		assertFalse(login.isFinishing());

		type(login, R.id.et_login_pass, "wrong1");
		click(login, R.id.bt_login_login);
		// A sent login disables the button until the server answers; a wrong password brings
		// error_6 and enables it again.
		assertFalse(login.findViewById(R.id.bt_login_login).isEnabled());
		waitToast(R.string.error_6);
		assertTrue(login.findViewById(R.id.bt_login_login).isEnabled());
		EditText pass = (EditText) login.findViewById(R.id.et_login_pass);
		pass.onEditorAction(pass.getImeActionId()); // the keyboard's "Login" key sends too
		assertFalse(login.findViewById(R.id.bt_login_login).isEnabled());
		waitUntil(() -> login.findViewById(R.id.bt_login_login).isEnabled());
		assertFalse(login.isFinishing());
		// A failed login stores no token.
		assertEquals("", prefs().getString("token", ""));
	}

	@Test
	public void registerWithAvatarLogsIn() throws Exception {
		click(loginScreen(), R.id.bt_login_register);
		Register register = startNext(Register.class);
		click(register, R.id.capture_avatar);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.di_camera).performClick();
		IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
		// The camera intent carries the output URI; a 300×200 JPEG written there plays the photo
		// the camera would take.
		Uri photo = camera.intent.getParcelableExtra("output");
		new File(photo.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(register).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
		// The crop activity is built from the intent Register started, and its result is fed back
		// to Register by hand.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		clickSave(cropper);
		shadowOf(register).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertEquals(View.VISIBLE, register.findViewById(R.id.avatar).getVisibility());

		// A unique email per run keeps the server from refusing an address an earlier run
		// registered.
		String email = "rita" + System.nanoTime() + "@example.com";
		type(register, R.id.et_register_username, "Rita");
		type(register, R.id.et_register_email, email);
		type(register, R.id.et_register_pass1, "secret1");
		type(register, R.id.et_register_pass2, "secret1");
		click(register, R.id.bt_create_user);
		waitFinished(register);
		MainActivity main = startNext(MainActivity.class);
		assertFalse(main.isFinishing());
		assertEquals("Rita", CurrentUserInfo.getUserInfo().getUserName());
		assertEquals(email, CurrentUserInfo.getUserInfo().getEmail());
		// A non-empty avatar id shows the cropped picture was uploaded with the account.
		assertFalse(CurrentUserInfo.getUserInfo().getAvatarId().isEmpty());
	}

	private static void clickSave(Activity cropper) {
		ViewGroup root = (ViewGroup) ((ViewGroup) cropper
				.findViewById(android.R.id.content)).getChildAt(0);
		// The last child of the crop layout's root is clicked as its save button.
		root.getChildAt(root.getChildCount() - 1).performClick();
	}

	@Test
	public void registerChecksItsFields() throws Exception {
		click(loginScreen(), R.id.bt_login_register);
		Register register = startNext(Register.class);
		type(register, R.id.et_register_username, "Rob");
		type(register, R.id.et_register_email, "rob@example.com");
		// A five-character password is refused before the mismatch, email and username checks.
		type(register, R.id.et_register_pass1, "abc12");
		type(register, R.id.et_register_pass2, "abc12");
		click(register, R.id.bt_create_user);
		waitToast(R.string.forgot_pass_minimum_password);

		type(register, R.id.et_register_pass1, "abc123");
		type(register, R.id.et_register_pass2, "abc124");
		click(register, R.id.bt_create_user);
		waitToast(R.string.register_result_invalid_password);
		// Mismatched passwords clear the first password field.
		assertEquals("", ((EditText) register.findViewById(R.id.et_register_pass1)).getText().toString());

		type(register, R.id.et_register_pass1, "abc123");
		type(register, R.id.et_register_pass2, "abc123");
		// An address without a dot after the @ is refused as invalid.
		type(register, R.id.et_register_email, "rob@example");
		click(register, R.id.bt_create_user);
		waitToast(R.string.register_result_invalid_email);

		type(register, R.id.et_register_email, "rob@example.com");
		// A username of a single space is refused, and after each refusal the button stays enabled
		// and the screen stays open.
		type(register, R.id.et_register_username, " ");
		click(register, R.id.bt_create_user);
		waitToast(R.string.register_result_invalid_username);
		assertTrue(register.findViewById(R.id.bt_create_user).isEnabled());
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgotPasswordLogsInWithNewPassword() throws Exception {
		String email = register("Fred", "secret1");
		click(loginScreen(), R.id.tv_login_forgot_password);
		SubActivity send = startNext(SubActivity.class);
		type(send, R.id.et_forgot_email, email);
		click(send, R.id.btn_send_mail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The send screen starts the code entry screen once the server has accepted the
				// address.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		SubActivity enter = startNext(SubActivity.class);
		assertTrue(enter.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ForgotEnterCodeFragment);
		assertEquals(email, ((EditText) enter.findViewById(R.id.email_forgot)).getText().toString());
		List<String> mails = server.mailsTo(email);
		String mail = mails.get(mails.size() - 1);
		// The reset code is taken as the text after the last space of the newest mail the server
		// sent to that address.
		type(enter, R.id.code_forgot, mail.substring(mail.lastIndexOf(' ') + 1));
		type(enter, R.id.forgot_new_pass, "newpass1");
		type(enter, R.id.forgot_retype_pass, "newpass1");
		click(enter, R.id.btn_change_pass);
		waitFinished(enter);
		assertFalse(startNext(MainActivity.class).isFinishing());
		assertEquals("Fred", CurrentUserInfo.getUserInfo().getUserName());

		// the new password is the one the server keeps
		assertFalse(logIn(launch(Login.class, new Intent()), email, "newpass1").isFinishing());
	}

	@Test
	public void facebookSignsInOnlyWithAnAccount() throws Exception {
		Login login = loginScreen();
		// Without a Facebook test account the click leaves Login open.
		click(login, R.id.al_bt_facebook);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		try {
			Session.setTestAccount("fb" + System.nanoTime(), "Fay", "fbtoken" + System.nanoTime());
			click(login, R.id.al_bt_facebook);
			waitFinished(login);
			assertFalse(startNext(MainActivity.class).isFinishing());
			// Account type 1 marks a Facebook login.
			assertEquals(1, CurrentUserInfo.getUserInfo().getAccountType());
		} finally {
			Session.setTestAccount(null, null, null);
		}
	}

	@Test
	public void googlePlusSignsInOnlyWithAnAccount() throws Exception {
		Login login = loginScreen();
		click(login, R.id.al_bt_gplus);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		IntentSenderRequest chooser = shadowOf(login).getLastIntentSenderRequest(); // cancelled: Login is back
		// Pausing, delivering RESULT_CANCELED and resuming plays the user backing out of the
		// Google+ account chooser.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
		shadowOf(login).callOnActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
		shadowOf(Looper.getMainLooper()).idle();
		click(login, R.id.al_bt_gplus);
		// After the cancel a new click starts a new chooser request rather than being ignored.
		assertNotSame(chooser, shadowOf(login).getLastIntentSenderRequest());
		try {
			String name = "gina" + System.nanoTime() + "@example.com";
			PlusClient.setTestAccount(name, "gtoken");
			login = loginScreen();
			click(login, R.id.al_bt_gplus);
			shadowOf(Looper.getMainLooper()).idle();
			// RESULT_OK for the latest request plays the user picking the test account in the
			// chooser.
			shadowOf(login).callOnActivityResult(shadowOf(login).getLastIntentSenderRequest().requestCode,
					Activity.RESULT_OK, null);
			waitFinished(login);
			assertFalse(startNext(MainActivity.class).isFinishing());
			assertEquals(name, CurrentUserInfo.getUserInfo().getEmail());
		} finally {
			PlusClient.setTestAccount(null, null);
		}
	}

	/** Rows the provider keeps under that contract's URI. */
	private static int stored(Uri uri) {
		// The provider's rows under that URI; the cursor is closed even when the count throws.
		Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	@Test
	public void logOutFromProfileMenu() throws Exception {
		MainActivity main = signedIn("Olga");
		// The new place gives the activity log at least one row, so the logout check below proves
		// rows were deleted.
		FeedTest.createPlace("Olga's Shop");
		menuClick(main, R.id.left_menu_top_item);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment
						&& stored(ActivityLogContract.contentUri) > 0;
			}
		});
		main.getWindow().getDecorView().findViewById(R.id.actionbar_popupmenu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_logout).performClick();
		// Button 1 of the confirmation dialog is the one that logs out.
		waitDialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		assertTrue(main.isFinishing());
		assertNotNull(startNext(Login.class));
		assertEquals("", prefs().getString("token", ""));
		assertEquals("", ServerApi.getToken());
		// Logging out empties the stored newsfeeds, activity logs and notifications together.
		assertEquals(0, stored(NewsfeedContract.contentUri) + stored(ActivityLogContract.contentUri)
				+ stored(NotificationContract.contentUri));
	}

	@Test
	public void invalidTokenLogsOut() throws Exception {
		MainActivity main = signedIn("Ivo");
		UserProfileEntity change = new UserProfileEntity(); // a password change elsewhere ends this session
		change.pass = "secret1";
		change.new_pass = "secret2";
		CommonUtils.encryptProfilePasswords(change);
		// The password change goes to the server directly, outside the app, so the app's session
		// token no longer works.
		ServerApi.execute("ChangePassword", change);
		// Opening the profile makes the app use the old token, and the refused request ends the
		// session: the main screen finishes and Login starts with no token stored.
		menuClick(main, R.id.left_menu_top_item);
		waitFinished(main);
		assertNotNull(startNext(Login.class));
		assertEquals("", prefs().getString("token", ""));
	}

	@Test
	public void inviteCodeOnFirstRunAdmitsToLogin() throws Exception {
		signedIn("Ines");
		String code = ((ActivationResponse) JsonUtils.fromJson(ServerApi.execute("GetActivationCode", null),
				ActivationResponse.class)).code;
		// Clearing every preference makes the app treat the next start as a first run with no
		// login.
		prefs().edit().clear().commit();

		Login login = launch(Login.class, new Intent());
		SubActivity invite = startNext(SubActivity.class);
		assertTrue(invite.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CheckCodeInviteFragment);
		type(invite, R.id.invite_friend_enter_code, "NOPE");
		click(invite, R.id.invite_friend_active);
		// A wrong code brings error_3 and keeps the invite screen open.
		waitToast(R.string.error_3);
		assertFalse(invite.isFinishing());

		type(invite, R.id.invite_friend_enter_code, code);
		click(invite, R.id.invite_friend_active);
		waitFinished(invite);
		assertNotNull(startNext(Login.class));
		// A valid code returns to Login and records that the first run is done.
		assertFalse(prefs().getBoolean("isFirstTime", true));
		assertFalse(login.isFinishing());
	}
}
