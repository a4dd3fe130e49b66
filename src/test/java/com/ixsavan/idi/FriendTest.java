/*
 * Tests the friend screens, the e-mail and contact invitations, and the dialog that lists an
 * event's users, reusing FeedTest's statically imported helpers. Each test prepares accounts and
 * data by calling ServerApi directly. It switches sessions by logging in or by swapping the saved
 * token, then opens a screen from the left menu or through an app call. Each test then polls until
 * the server's replies show in the views. Before reading a newly started screen with startNext,
 * the tests clear the started-activity queue and zero SubActivity.lastLaunchTime. PhoneContacts
 * answers contact queries from a static array that is set before the provider is registered.
 */
package com.ixsavan.idi;

import static com.ixsavan.idi.FeedTest.createPlace;
import static com.ixsavan.idi.FeedTest.fragmentOf;
import static com.ixsavan.idi.FeedTest.idOf;
import static com.ixsavan.idi.FeedTest.listOf;
import static com.ixsavan.idi.FeedTest.makeFriend;
import static com.ixsavan.idi.FeedTest.openMenu;
import static com.ixsavan.idi.FeedTest.opened;
import static com.ixsavan.idi.FeedTest.text;
import static com.ixsavan.idi.FeedTest.waitRow;
import static com.ixsavan.idi.FeedTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.MakeFriendFragment;
import com.ixsavan.idi.activities.fragments.ProfileFragment;
import com.ixsavan.idi.custom.views.ConnectionFriendItem;
import com.ixsavan.idi.custom.views.ConnectionSuggestFriendItem;
import com.ixsavan.idi.custom.views.iDiFriendView;
import com.ixsavan.idi.dialog.ListUserDialogFragment;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.params.CreateEventParam;
import com.ixsavan.idi.entities.response.ActivationResponse;
import com.ixsavan.idi.entities.response.CreateResponse;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventOperations;
import unnamed.ImageTimeUtils;
import unnamed.JsonUtils;
import unnamed.ServerApi;
import unnamed.UnReadNotifyStore;

/** J28 friend lists and suggestions, J29 invitations, J30 users list dialog. */
public class FriendTest extends AppTest {

	@Test
	public void makeFriendShowsSuggestionsCountsAndFindsUsers() throws Exception {
		// Two accounts are registered. A third user is then signed in and follows the first with
		// option 5, and the test expects that user among the first account's suggestions.
		String annEmail = register("Ann", "secret1"), zedEmail = register("Zebulon", "secret1");
		signedIn("Dan");
		makeFriend(5, idOf(annEmail));
		// Back on the first account, the test asks the second to be friends, which leaves an
		// outgoing request pending.
		final MainActivity main = logIn(launch(Login.class, new Intent()), annEmail, "secret1");
		makeFriend(0, idOf(zedEmail));

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		// The friend menu item starts a SubActivity, so the fragment that openMenu returns is
		// ignored and the new activity is taken from the start queue.
		openMenu(main, R.id.left_menu_item_friend);
		final SubActivity friends = startNext(SubActivity.class);
		assertTrue(fragmentOf(friends) instanceof MakeFriendFragment);
		ListView suggestions = listOf(fragmentOf(friends), R.id.lv_makefriend_suggest);
		assertEquals("Dan", text(waitRow(suggestions, ConnectionSuggestFriendItem.class), R.id.tv_list_friend_name));
		// The requesting button is expected to show because of the request sent above. It is
		// polled, since the screen loads after it opens.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return friends.findViewById(R.id.btn_makefriend_requesting).isShown();
			}
		});

		SubActivity find = opened(friends.findViewById(R.id.btn_makefriend_find));
		((EditText) find.findViewById(R.id.et_friendlist_search)).setText("zebulon");
		find.findViewById(R.id.btn_friendlist_search).performClick();
		ListView found = (ListView) find.findViewById(R.id.lv_friendlist_users);
		assertEquals("Zebulon", text(waitRow(found, ConnectionFriendItem.class), R.id.tv_list_friend_name));
	}

	/** The next SubActivity the app starts, once a reply has made it start one. */
	static SubActivity nextScreen() throws Exception {
		// Unlike opened, this waits, because this screen starts only after a server reply.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return startNext(SubActivity.class);
	}

	@Test
	public void inviteByEmailFromTheLeftMenu() throws Exception {
		MainActivity main = signedIn("Ivy");
		// The activation code is fetched first, so the sent mail can be checked to end with it.
		String code = ((ActivationResponse) JsonUtils.fromJson(ServerApi.execute("GetActivationCode", null),
				ActivationResponse.class)).code;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The remaining code count must settle at 5 first, so that the later drop to 4
				// comes from this invite alone.
				return UnReadNotifyStore.getInstance().getRemainCode() == 5;
			}
		});
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		openMenu(main, R.id.left_menu_item_invite_friend);
		final SubActivity invite = nextScreen();
		// nanoTime makes the address unique, so mailsTo finds only this test's mail.
		String email = "newbie" + System.nanoTime() + "@example.com";
		((EditText) invite.findViewById(R.id.invite_friend_email)).setText(email);
		((EditText) invite.findViewById(R.id.invite_friend_content)).setText("Join me");
		// menu_send is clicked as an options item through the activity shadow.
		shadowOf(invite).clickMenuItem(R.id.menu_send);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return invite.isFinishing();
			}
		});
		assertEquals(1, server.mailsTo(email).size());
		assertTrue(server.mailsTo(email).get(0).startsWith("Join me"));
		assertTrue(server.mailsTo(email).get(0).endsWith(code));
		assertEquals(4, UnReadNotifyStore.getInstance().getRemainCode());
	}

	@Test
	public void usersListDialogShowsWhoJoinedAndWhoLikedAnEvent() throws Exception {
		MainActivity main = signedIn("Lea");
		CreateEventParam event = new CreateEventParam();
		event.placeId = createPlace("Jazz Bar");
		event.title = "Jam night";
		// The start is 86400000 ms, one day, ahead and is converted to ticks. The end adds a fixed
		// number of ticks to the start.
		event.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + 86400000L);
		event.endDate = event.startDate + 36000000000L;
		CommonSerializable act = new CommonSerializable();
		act.id = ((CreateResponse) JsonUtils.fromJson(ServerApi.execute("CreateEvent", event), CreateResponse.class)).newId;
		// The creator both joins and likes the event, so each user list is expected to show her
		// first.
		ServerApi.execute("DoEventAction", act);
		act.type = 2;
		ServerApi.execute("LikeThing", act);
		String lea = ServerApi.getToken(); // ten more likers: the list has a second page
		for (int i = 0; i < 10; i++) {
			// Each EventTest.account call switches the session to a new user, so each like comes
			// from a different account. The saved token restores the creator afterwards.
			EventTest.account("Fan");
			ServerApi.execute("LikeThing", act);
		}
		ServerApi.setToken(lea);

		EventInfo info = new EventInfo();
		info.id = act.id;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		EventOperations.openEventDetail(main, info);
		final SubActivity detail = startNext(SubActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first line's count reaching 1 shows that the detail has loaded.
				return text(detail.getWindow().getDecorView(), R.id.number_user_line_1).equals("1");
			}
		});
		for (int line : new int[] {R.id.detail_user_line_1, R.id.detail_user_line_2}) {
			detail.findViewById(line).performClick();
			// idle runs the posted dialog transaction, so the fragment can then be found by the
			// tag "dialog".
			shadowOf(Looper.getMainLooper()).idle();
			final ListUserDialogFragment dialog = (ListUserDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
			final ListView users = (ListView) dialog.getView().findViewById(R.id.list_user);
			assertEquals("Lea", text(waitRow(users, iDiFriendView.class), R.id.tv_list_friend_name));
			if (line == R.id.detail_user_line_2) {
				// Eleven likers are the creator plus the ten extra accounts. The count reaching 11
				// shows that the second page was fetched while the clock ran.
				waitTicking(() -> users.getAdapter().getCount() == 11);
				SubActivity.lastLaunchTime = 0;
				// Tapping the first user opens a profile in a new SubActivity.
				users.performItemClick(users.getChildAt(0), 0, 0);
				assertTrue(fragmentOf(startNext(SubActivity.class)) instanceof ProfileFragment);
			} else {
				// The first dialog is dismissed before the second line is tapped.
				dialog.dismiss();
			}
		}
	}

	/** The phone's contacts: a member and someone not yet on iDi. */
	public static class PhoneContacts extends DeviceProvider {
		/**
		 * Each entry is {display name, e-mail}, and its array index doubles as the contact id.
		 */
		static String[][] people;

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Two kinds of query arrive here: the e-mail data, whose URI path contains "emails",
			// and the contact list.
			boolean emails = uri.getPath().contains("emails");
			MatrixCursor cursor = new MatrixCursor(emails ? new String[] {Email.DATA} : new String[] {Contacts._ID, Contacts.DISPLAY_NAME});
			for (int i = 0; i < people.length; i++)
				if (!emails) cursor.addRow(new Object[] {i, people[i][0]});
				else if (selection.endsWith(" " + i)) cursor.addRow(new Object[] {people[i][1]});
			return cursor;
		}
	}

	/** The contacts screen opens from the e-mail invite screen's action bar. */
	@Test
	public void inviteContactsListsOnlyThoseNotYetMembers() throws Exception {
		String memberEmail = register("Max", "secret1"), newEmail = "nina" + System.nanoTime() + "@example.com";
		MainActivity main = signedIn("Ola");
		// The first contact is a registered member and the second is not.
		PhoneContacts.people = new String[][] {{"Max", memberEmail}, {"Nina", newEmail}};
		// Registered under the contacts authority, so the app's contact queries reach
		// PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a positive remaining code count before the invite item is opened.
				return UnReadNotifyStore.getInstance().getRemainCode() > 0;
			}
		});
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		openMenu(main, R.id.left_menu_item_invite_friend);
		SubActivity byEmail = nextScreen();
		SubActivity.lastLaunchTime = 0;
		shadowOf(byEmail).clickMenuItem(R.id.menu_invite_contacts);
		final SubActivity invite = startNext(SubActivity.class);
		final ListView contacts = (ListView) invite.findViewById(R.id.lv_invite_friend_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The loading view goes away once the contacts have been checked against members.
				return invite.findViewById(R.id.loading_invite_list).getVisibility() == View.GONE;
			}
		});
		// Only the contact who is not a member is listed.
		assertEquals(1, contacts.getAdapter().getCount());
		View nina = contacts.getAdapter().getView(0, null, contacts);
		assertEquals(newEmail, text(nina, R.id.tv_friend_email));
		nina.findViewById(R.id.bt_friend_invite).performClick();
		// Inviting removes the contact from the list right away.
		assertEquals(0, contacts.getAdapter().getCount());
	}
}
