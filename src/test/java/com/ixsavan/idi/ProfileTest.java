/*
 * Drives the profile screens end to end in Robolectric against the test server: another user's
 * profile and the own one (J25), the edit-profile, avatar and password screens (J26), and the
 * settings and connect screens (J27). Static helpers open a profile or the own profile's
 * action-bar menu, wait for the UI, and tap dialog buttons. Tests switch users by logging in again
 * through a fresh Login activity. Each test then checks both the visible views and the server's
 * stored state through ServerApi or the FeedTest helpers.
 */
package com.ixsavan.idi;

import static com.ixsavan.idi.FeedTest.createPlace;
import static com.ixsavan.idi.FeedTest.friendList;
import static com.ixsavan.idi.FeedTest.idOf;
import static com.ixsavan.idi.FeedTest.makeFriend;
import static com.ixsavan.idi.FeedTest.openMenu;
import static com.ixsavan.idi.FeedTest.opened;
import static com.ixsavan.idi.FeedTest.row;
import static com.ixsavan.idi.FeedTest.text;
import static com.ixsavan.idi.FeedTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;
import com.google.android.gms.plus.PlusClient;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ProfileFragment;
import com.ixsavan.idi.custom.views.FeedItemLogNoThumb;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.UserProfileResponse;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.JsonUtils;
import unnamed.ProfileNavigator;
import unnamed.ServerApi;

/** J25 profile, J26 edit profile and password, J27 connect accounts and settings. */
public class ProfileTest extends AppTest {

	/** Opens a user's profile as the app does from a name or avatar; waits for its header. */
	static View profileOf(MainActivity from, final String id, String name) throws Exception {
		// Empties the application's queue of started activities, so the startNext call below takes
		// the activity this open starts rather than one left over from earlier steps.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Resets SubActivity's static lastLaunchTime to 0 before the launch, as every helper here
		// does before a tap or call that should start a SubActivity.
		SubActivity.lastLaunchTime = 0;
		ProfileNavigator.openProfile(from, id, name);
		// The profile is shown as the fragment in the new SubActivity's content view.
		final Fragment profile = startNext(SubActivity.class).getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(profile instanceof ProfileFragment);
		// The name field is filled only after the profile loads, so a non-empty name is the sign
		// that the header views hold real data.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return profile.getView().findViewById(R.id.fp_user_name) != null
						&& text(profile.getView(), R.id.fp_user_name).length() > 0;
			}
		});
		return profile.getView();
	}

	/**
	 * Polls until the text of view id in root equals the string resource, for labels that change
	 * only after a server reply.
	 */
	static void waitText(final View root, final int id, final int string) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).equals(root.getResources().getString(string));
			}
		});
	}

	/** Taps a button of the relationship dialog now shown. */
	static void answerDialog(int action) {
		// Takes whatever alert dialog was shown last, so it must be called right after the tap
		// that opens the dialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(action).performClick();
	}

	@Test
	public void profileAddFriendFollowAndAcceptTheRequest() throws Exception {
		String bobEmail = register("Bob", "secret1");
		MainActivity main = signedIn("Ann");
		String ann = CurrentUserInfo.getUserInfo().getId(), bob = idOf(bobEmail);
		final View header = profileOf(main, bob, "Bob");
		// Tapping add friend on a stranger's profile sends a request, and the button's label turns
		// to the request-sent text.
		header.findViewById(R.id.fp_add_friend).performClick();
		waitText(header, R.id.fp_add_friend, R.string.user_profile_request_sent);
		// Follow shows as the selected state of the follow button once the server accepts it.
		header.findViewById(R.id.fp_follow_friend).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return header.findViewById(R.id.fp_follow_friend).isSelected();
			}
		});
		// The server-side friend list, queried through FeedTest with Bob's id, then holds exactly
		// one entry.
		assertEquals(1, friendList(5, bob, null).friends.size());

		createPlace("Ann's Diner");
		// Ann's own activity list sits inside a pull-to-refresh wrapper; the ListView is its
		// refreshable view.
		final ListView own = (ListView) ((PullToRefreshBase<?>) profileOf(main, ann, "Ann").findViewById(R.id.activity_list)).getRefreshableView();
		FeedItemLogNoThumb mine = waitRow(own, FeedItemLogNoThumb.class);
		assertEquals("Create place Ann's Diner", text(mine, R.id.feed_item_mention_text));
		// On the owner's own log the delete button is shown, and the confirmation dialog must be
		// accepted.
		mine.findViewById(R.id.feed_item_delete).performClick();
		answerDialog(R.id.bt_dialog_action_button_1);
		// Passes either when the list is empty or when its first log row no longer mentions the
		// diner.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				FeedItemLogNoThumb first = row(own, FeedItemLogNoThumb.class);
				return first == null || !text(first, R.id.feed_item_mention_text).contains("Diner");
			}
		});
		CommonSerializable logs = new CommonSerializable();
		logs.count = 20;
		// The deleted entry is also gone from the server's activity log, fetched here with a count
		// of 20.
		assertFalse(ServerApi.execute("GetActivityLogs", logs).contains("Diner"));

		createPlace("Ann's Bakery");
		// Logs in as Bob, whose friend request is pending, to view Ann's profile as another user
		// would.
		main = logIn(launch(Login.class, new Intent()), bobEmail, "secret1");
		View annHeader = profileOf(main, ann, "Ann");
		ListView log = (ListView) ((PullToRefreshBase<?>) annHeader.findViewById(R.id.activity_list)).getRefreshableView();
		FeedItemLogNoThumb row = waitRow(log, FeedItemLogNoThumb.class);
		assertEquals("Create place Ann's Bakery", text(row, R.id.feed_item_mention_text));
		// On someone else's log the delete button is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.feed_item_delete).getVisibility());
		assertEquals("-10", text(row, R.id.feed_item_header_point));
		// After Bob's request reaches Ann's side, the update button shows the respond label;
		// answering makes them friends.
		waitText(annHeader, R.id.fp_update, R.string.user_profile_response);
		annHeader.findViewById(R.id.fp_update).performClick();
		answerDialog(1);
		waitText(annHeader, R.id.fp_add_friend, R.string.user_profile_friend);
		// The friend list queried for Bob now lists Ann's id first.
		assertEquals(ann, friendList(1, bob, null).friends.get(0).id);
	}

	@Test
	public void profileUnfriendAndUnfollow() throws Exception {
		String bobEmail = register("Bob", "secret1");
		signedIn("Ann");
		String ann = CurrentUserInfo.getUserInfo().getId();
		// Makes Ann and Bob friends through FeedTest.makeFriend, once from each side, before the
		// UI part begins.
		makeFriend(0, idOf(bobEmail));
		MainActivity main = logIn(launch(Login.class, new Intent()), bobEmail, "secret1");
		makeFriend(1, ann);
		final View header = profileOf(main, ann, "Ann");
		waitText(header, R.id.fp_add_friend, R.string.user_profile_friend);
		// Tapping the friend button of a friend opens the relationship dialog; after the answer,
		// the label falls back to add friend.
		header.findViewById(R.id.fp_add_friend).performClick();
		answerDialog(4);
		waitText(header, R.id.fp_add_friend, R.string.user_profile_addfriend);
		header.findViewById(R.id.fp_follow_friend).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return header.findViewById(R.id.fp_follow_friend).isSelected();
			}
		});
		// A second tap on an active follow opens a dialog, and only after it is answered does the
		// button lose its selected state.
		header.findViewById(R.id.fp_follow_friend).performClick();
		answerDialog(6);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !header.findViewById(R.id.fp_follow_friend).isSelected();
			}
		});
		// With both unfriend and unfollow done, the list queried here is empty.
		assertEquals(0, friendList(4, null, null).friends.size());
	}

	/** Opens the own profile from the left menu and taps an item of its action-bar menu. */
	static void ownProfileMenu(final MainActivity main, int item) throws Exception {
		// The top item of the left menu shows the own profile inside MainActivity's content frame,
		// not in a SubActivity.
		openMenu(main, R.id.left_menu_top_item);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment;
			}
		});
		// Clears the started-activity queue and the launch time, so the screen this menu item
		// starts is the next one startNext sees.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		main.getWindow().getDecorView().findViewById(R.id.actionbar_popupmenu).performClick();
		// The action-bar menu opens as a popup window, and the item is looked up in its content
		// view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** The activity the app started for a result with that request code. */
	static IntentForResult startedForResult(Activity from, int requestCode) {
		IntentForResult started;
		// Skips started activities until one has the given request code; if the queue runs out
		// first, started is null and reading its requestCode throws.
		do {
			started = shadowOf(from).getNextStartedActivityForResult();
		} while (started.requestCode != requestCode);
		return started;
	}

	static UserProfileEntity myProfile() {
		// Reads the signed-in user's profile straight from the server, so asserts see what was
		// stored, not what the screen shows.
		return ((UserProfileResponse) JsonUtils.fromJson(ServerApi.execute("GetUserProfile", new CommonSerializable()),
				UserProfileResponse.class)).user;
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		final MainActivity main = signedIn("Eve");
		ownProfileMenu(main, R.id.menu_edit_profile);
		final SubActivity edit = startNext(SubActivity.class);
		((EditText) edit.findViewById(R.id.et_profile_update_name)).setText("Eve Nova");
		((EditText) edit.findViewById(R.id.et_profile_update_phone)).setText("0912345678");
		// Saving finishes the edit screen once the server accepts, so waiting for finishing means
		// the update is stored.
		edit.findViewById(R.id.bt_profile_update_save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("Eve Nova", myProfile().name);
		assertEquals("0912345678", myProfile().phone);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the gallery copy goes to the SD card
		pickAvatarFromGallery(main);
		// Takes the activity started for result with request code 112, which follows the gallery
		// pick, and runs it as a real CropImage activity.
		IntentForResult crop = startedForResult(main, 112);
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		ViewGroup cropView = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
		cropView.getChildAt(cropView.getChildCount() - 1).performClick(); // Save
		// Robolectric does not deliver results between activities by itself, so the cropper's
		// result is fed to MainActivity by hand.
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The profile has an avatar id once the cropped image has been uploaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return myProfile().avatarId != null;
			}
		});
	}

	/** Without an SD card the picked photo is copied to the app's cache, and the crop screen gets it. */
	@Test
	public void avatarFromGalleryWithoutSdCard() throws Exception {
		MainActivity main = signedIn("Ivy");
		File photo = pickAvatarFromGallery(main);
		// With no mounted external storage set, the first activity started for a result after the
		// pick is the crop screen, request code 112.
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(112, crop.requestCode);
		// Equal file lengths show that the path handed to the crop screen is a full copy of the
		// picked photo.
		assertEquals(photo.length(), new File(crop.intent.getStringExtra("image-path")).length());
	}

	/** Picks a new photo from the gallery as the own profile's avatar; returns the photo. */
	static File pickAvatarFromGallery(MainActivity main) throws Exception {
		ownProfileMenu(main, R.id.menu_edit_avatar);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.di_album).performClick();
		// Request code 108 is the activity the album item starts; its result carries the photo's
		// file URI.
		IntentForResult pick = startedForResult(main, 108);
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 300 by 200 JPEG, so code that decodes or copies the picked file gets a
			// valid image.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return photo;
	}

	/** Opens the change-password screen of a new user's own profile and types the three fields. */
	static SubActivity typePasswords(String email, String old, String fresh, String again) throws Exception {
		// Logs in with secret1, the password every caller registers with, so the old field is
		// compared against it.
		MainActivity main = logIn(launch(Login.class, new Intent()), email, "secret1");
		ownProfileMenu(main, R.id.menu_edit_password);
		SubActivity change = startNext(SubActivity.class);
		((EditText) change.findViewById(R.id.et_profile_update_old_password)).setText(old);
		((EditText) change.findViewById(R.id.et_profile_update_new_password_1)).setText(fresh);
		((EditText) change.findViewById(R.id.et_profile_update_new_password_2)).setText(again);
		change.findViewById(R.id.bt_profile_update_save).performClick();
		return change;
	}

	@Test
	public void changePasswordKeepsTheSessionAndLogsInWithTheNewOne() throws Exception {
		String email = register("Paul", "secret1");
		// The change screen finishes once the new password is stored, and the session still works:
		// the profile is read right after.
		final SubActivity change = typePasswords(email, "secret1", "secret2", "secret2");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals("Paul", myProfile().name);
		// The new password is accepted by a fresh login.
		assertTrue(logIn(launch(Login.class, new Intent()), email, "secret2") != null);
	}

	@Test
	public void changePasswordRefusesUnequalNewOnesAndAWrongOldOne() throws Exception {
		String email = register("Rose", "secret1");
		SubActivity change = typePasswords(email, "secret1", "secret2", "secret3");
		// Unequal new passwords are caught before any server call: the toast is already shown and
		// the first new field is cleared.
		assertEquals(change.getString(R.string.forgot_pass_passwrd_not_correct), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(change.getWindow().getDecorView(), R.id.et_profile_update_new_password_1));
		change = typePasswords(email, "wrong1", "secret2", "secret2");
		// A wrong old password is refused by the server; the screen waits for the error toast and
		// stays open.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(R.string.error_6).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(!change.isFinishing());
		// The password is unchanged, so the old one still logs in.
		assertTrue(logIn(launch(Login.class, new Intent()), email, "secret1") != null);
	}

	@Test
	public void settingsListOpensConnectWhereAccountsLinkAndSharingIsKept() throws Exception {
		final MainActivity main = signedIn("Cleo");
		// On the own profile, the update button shows the settings label and opens the settings
		// screen.
		openMenu(main, R.id.left_menu_top_item);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View update = main.findViewById(R.id.fp_update);
				return update != null && update.isShown()
						&& text(update, R.id.fp_update).equals(main.getString(R.string.profile_settings_title));
			}
		});
		SubActivity settings = opened(main.findViewById(R.id.fp_update));
		final SubActivity connect = opened(settings.findViewById(R.id.bt_profile_setting_connect));
		((CheckBox) connect.findViewById(R.id.pc_share_google)).setChecked(true);
		// Checking the Google share box writes googleShare to the my_place preferences at once.
		assertTrue(main.getSharedPreferences("my_place", 0).getBoolean("googleShare", false));
		try {
			// Test accounts replace the real Facebook and Google sign-ins; the finally block
			// clears them so other tests never inherit them.
			Session.setTestAccount("fb-77", "Cleo F", "fb-token");
			PlusClient.setTestAccount("cleo@gmail.com", "g-token");
			connect.findViewById(R.id.pc_facebook_button).performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Linking is done when the server stores the Facebook id of the test account.
					return "fb-77".equals(myProfile().facebookId);
				}
			});
			connect.findViewById(R.id.pc_google_button).performClick();
			shadowOf(connect).callOnActivityResult(shadowOf(connect).getLastIntentSenderRequest().requestCode,
					Activity.RESULT_OK, null); // the account picked in the system's chooser
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "cleo@gmail.com".equals(myProfile().googleId);
				}
			});
		} finally {
			Session.setTestAccount(null, null, null);
			PlusClient.setTestAccount(null, null);
		}
		View screen = connect.getWindow().getDecorView();
		// Facebook shows a generic connected label, while Google shows the linked account's email.
		assertEquals(connect.getString(R.string.connect_connected), text(screen, R.id.pc_facebook_status));
		assertEquals("cleo@gmail.com", text(screen, R.id.pc_google_status));
		settings.findViewById(R.id.bt_profile_setting_logout).performClick();
		settings = turn(settings); // with the confirmation up, which goes with the old screen
		settings.findViewById(R.id.bt_profile_setting_logout).performClick();
		// Logging out finishes settings, starts Login and clears the server token to an empty
		// string.
		answerDialog(R.id.bt_dialog_action_button_1);
		assertTrue(settings.isFinishing());
		assertTrue(startNext(Login.class) != null);
		assertEquals("", ServerApi.getToken());
	}
}
