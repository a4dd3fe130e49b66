/*
 * Covers the app's event screens under Robolectric: coming and past events for a place and for the
 * user, creating and editing an event, and the event detail with likes, check-ins, comments,
 * invites and photos. Fixtures are made by sending the app's own requests through call, which acts
 * as whichever account last set the ServerApi token. Screens are opened through SubActivity and
 * caught with startNext. The started-activity queue and SubActivity.lastLaunchTime are shared
 * within a test, so helpers drain the queue and zero the launch time before a screen they expect.
 * Assertions poll with waitUntil, either on views or on the server's GetEventById reply.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ListEventFragment;
import com.ixsavan.idi.custom.views.ItemInviteView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.RegisterCondition;
import com.ixsavan.idi.entities.params.CreateEventParam;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.EventInfoResponse;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImageTimeUtils;
import unnamed.JsonUtils;
import unnamed.Md5Utils;
import unnamed.PlaceActions;
import unnamed.ServerApi;

/** J19-J21: events at a place and my events, creating and editing an event, the event detail. */
public class EventTest extends AppTest {
	/**
	 * One hour in milliseconds. Event times are given as offsets from now in this unit, negative
	 * for past events.
	 */
	static final long HOUR = 3600000L;

	/** A place of the signed-in user through the app's CreatePlace request, as GetPlaceDetail gives it. */
	static PlaceEntity createPlace(String name) {
		CreatePlaceParam param = new CreatePlaceParam();
		param.place = new PlaceEntity();
		param.place.name = name;
		// Every place shares this address, so openItem can wait for it to know that an event's
		// place data has loaded.
		param.place.address = "1 Main Street";
		param.place.category = 1;
		param.place.location = new double[] {105.85, 21.03};
		CommonSerializable id = new CommonSerializable();
		// The place is fetched again after creation, so callers get its id and fields as the
		// server keeps them.
		id.id = ((CreateResponse) call("CreatePlace", param, CreateResponse.class)).newId;
		return ((PlaceDetailEntityResponse) call("GetPlaceDetail", id, PlaceDetailEntityResponse.class)).place;
	}

	/** An event of the signed-in user through the app's CreateEvent request, from now + start to now + end. */
	static String createEvent(PlaceEntity place, String title, long start, long end) {
		CreateEventParam param = new CreateEventParam();
		param.placeId = place.id;
		param.title = title;
		// Offsets are added to the current time before conversion to ticks. For example, start -5
		// HOUR and end -3 HOUR make an event that ended three hours ago.
		param.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + start);
		param.endDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + end);
		return ((CreateResponse) call("CreateEvent", param, CreateResponse.class)).newId;
	}

	/** A new account through the app's CreateUser request; the app then speaks as it. */
	static LoginResponse account(String name) {
		RegisterCondition user = new RegisterCondition();
		// The nanosecond clock makes each address unique, so repeated names do not collide. The
		// address also serves as the uid.
		user.email = user.uid = name.toLowerCase() + System.nanoTime() + "@example.com";
		user.name = name;
		// Storing the hash of secret1 lets the account later sign in through the Login screen with
		// that plain password.
		user.pass = Md5Utils.md5("secret1");
		LoginResponse reply = (LoginResponse) call("CreateUser", user, LoginResponse.class);
		// Later calls act as this account until another token is set.
		ServerApi.setToken(reply.token);
		return reply;
	}

	/** Passes over the screens started so far (the first-run invite code screen); the next may start at once. */
	static void skipStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		// Zeroing the time lets the next SubActivity start without being throttled.
		SubActivity.lastLaunchTime = 0;
	}

	/** The list of events at the place, opened as the place screen's event box opens it. */
	static SubActivity openEvents(MainActivity main, PlaceEntity place) {
		skipStarted();
		Bundle args = new Bundle();
		args.putSerializable("paramObject", place);
		// The list is started straight from the main screen with the place as its argument,
		// without opening the place screen first.
		SubActivity.start(main, ListEventFragment.class.getName(), args);
		// Reset again so the next launch from the list, such as its create button, is not
		// throttled.
		SubActivity.lastLaunchTime = 0;
		return startNext(SubActivity.class);
	}

	/** Opens the event of the list's first row; returns its screen once the server's event is shown. */
	static SubActivity openItem(ViewGroup list) throws Exception {
		SubActivity.lastLaunchTime = 0;
		list.getChildAt(0).performClick();
		SubActivity detail = startNext(SubActivity.class);
		// Every fixture place has this address, so seeing it means the event and its place came
		// back from the server.
		waitText(detail.getWindow().getDecorView(), R.id.tv_place_detail_address, "1 Main Street");
		return detail;
	}

	static void waitText(final View screen, final int id, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(id)).getText().toString().equals(text);
			}
		});
	}

	static void waitConfirmed(final CommonSerializable event, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the server's event rather than the screen, so a check-in is known to be
				// stored.
				return ((EventInfoResponse) EventTest.call("GetEventById", event, EventInfoResponse.class)).event.confirmCount == count;
			}
		});
	}

	/** The camera answering the screen's capture request with a photo written where the app asked. */
	static void takePhoto(Activity screen) throws Exception {
		Intent camera;
		// Start-for-result requests other than image capture are skipped. Running out of requests
		// gives a NullPointerException.
		do camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
		// The photo is written to the EXTRA_OUTPUT uri's path. Parent folders are made first in
		// case they do not exist yet.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		FileOutputStream photo = new FileOutputStream(file);
		// An 8 by 8 JPEG at quality 90 gives the app a small real image to load.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		// The result intent is empty, so the app must find the photo at the path it passed, not in
		// the result.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	static void waitToast(final int id) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static Object call(String action, Object param, Class<?> reply) {
		// No image is attached; the reply's JSON is parsed into the given response class.
		return JsonUtils.fromJson(ServerApi.executeWithImage(action, param, null), reply);
	}

	static String text(ViewGroup list, int item, int id) {
		return ((TextView) list.getChildAt(item).findViewById(id)).getText().toString();
	}

	/** Taps a shown item of the screen's action bar, as the user does. */
	static void tapBarItem(Activity screen, int id) {
		// Idling first lets the bar's menu be built before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		Menu bar = barMenu(screen.getWindow().getDecorView());
		// A hidden item fails the test here instead of being triggered.
		assertTrue(bar.findItem(id).isVisible());
		bar.performIdentifierAction(id, 0);
	}

	/** Taps a row of the popup menu the bar item opened. */
	static void popupItem(int id) {
		SubActivity.lastLaunchTime = 0;
		// Only the most recent popup window is searched for the row.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static Menu barMenu(View view) {
		// Returns the menu of the first ActionMenuView found depth-first, or null when the window
		// has none.
		if (view instanceof ActionMenuView) return ((ActionMenuView) view).getMenu();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Menu found = barMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void eventsAtPlaceAndMyEvents() throws Exception {
		MainActivity main = signedIn("Eva");
		PlaceEntity place = createPlace("Blue Cafe");
		createEvent(place, "Jazz night", HOUR, 3 * HOUR);
		// One coming and one past event give each list exactly one row.
		createEvent(place, "Old fair", -5 * HOUR, -3 * HOUR);

		main.findViewById(R.id.left_menu_item_event).performClick();
		// Runs handlers due within 300 ms of looper time so the left menu's switch to the events
		// page happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		final ViewGroup mineWill = (ViewGroup) main.findViewById(R.id.list_event_will);
		final ViewGroup mineGone = (ViewGroup) main.findViewById(R.id.list_event_gone);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mineWill.getChildCount() == 1 && mineGone.getChildCount() == 1;
			}
		});
		assertEquals("Jazz night", text(mineWill, 0, R.id.item_event_title_text));
		assertEquals("Old fair", text(mineGone, 0, R.id.item_event_title_text));

		skipStarted();
		// The place screen's event box must show the coming event's title before its link opens
		// the full list.
		PlaceActions.openPlaceDetail(main, place);
		View placeScreen = startNext(SubActivity.class).findViewById(R.id.idi_place_detail_event);
		waitText(placeScreen, R.id.item_my_event_title_text, "Jazz night");
		SubActivity.lastLaunchTime = 0;
		placeScreen.findViewById(R.id.view_place_event).performClick();
		SubActivity list = startNext(SubActivity.class);
		final ViewGroup will = (ViewGroup) list.findViewById(R.id.list_event_will);
		final ViewGroup gone = (ViewGroup) list.findViewById(R.id.list_event_gone);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return will.getChildCount() == 1 && gone.getChildCount() == 1;
			}
		});
		// The list header shows the place name in capitals.
		assertEquals("BLUE CAFE", ((TextView) list.findViewById(R.id.create_event_name_place_text_view)).getText().toString());
		assertEquals("Jazz night", text(will, 0, R.id.item_event_title_text));
		assertEquals("Old fair", text(gone, 0, R.id.item_event_title_text));
	}

	@Test
	public void createAndEditEvent() throws Exception {
		MainActivity main = signedIn("Ben");
		PlaceEntity place = createPlace("Green Park");
		SubActivity list = openEvents(main, place);
		list.findViewById(R.id.button_create).performClick();

		final SubActivity create = startNext(SubActivity.class);
		((EditText) create.findViewById(R.id.edt_name_event)).setText("Picnic");
		((EditText) create.findViewById(R.id.edt_detail_event)).setText("Bring food");
		// The camera result fills the banner view before the event is sent.
		create.findViewById(R.id.create_event_capture_image).performClick();
		takePhoto(create);
		assertTrue(create.findViewById(R.id.create_event_banner).isShown());
		SubActivity.lastLaunchTime = 0;
		create.findViewById(R.id.btn_create_event).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		// Creating finishes the form and opens the new event's detail screen.
		SubActivity detail = startNext(SubActivity.class);
		waitText(detail.getWindow().getDecorView(), R.id.detail_event_address, "Green Park");
		assertEquals("Picnic", ((TextView) detail.findViewById(R.id.detail_event_title)).getText().toString());
		assertEquals("Bring food", ((TextView) detail.findViewById(R.id.detail_event_detail)).getText().toString());

		tapBarItem(detail, R.id.menu_setting);
		// Edit is reached through the popup behind the settings bar item.
		popupItem(R.id.menu_edit_event);
		final SubActivity edit = startNext(SubActivity.class);
		assertEquals("Picnic", ((EditText) edit.findViewById(R.id.edt_name_event)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_name_event)).setText("Big picnic");
		edit.findViewById(R.id.btn_create_event).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The detail started edit for a result. That result is handed back here so the detail can
		// refresh its title.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Big picnic", ((TextView) detail.findViewById(R.id.detail_event_title)).getText().toString());
		CommonSerializable atPlace = new CommonSerializable();
		atPlace.id = place.id;
		// Read back from the server: the new title, the unchanged detail and a banner from the
		// photo.
		EventInfo stored = ((EventInfoResponse) call("GetUserEventsAtPlace", atPlace, EventInfoResponse.class)).events.get(0);
		assertEquals("Big picnic", stored.title);
		assertEquals("Bring food", stored.detail);
		assertNotNull(stored.banner);
	}

	/** Ida, Fred's friend, opens the events of Jade Hall, where her event "Gala" is the one row; event gets its id. */
	static ViewGroup friendsEventList(CommonSerializable event) throws Exception {
		LoginResponse fred = account("Fred");
		// The second account, holding the token, sends the first MakeFriend to the first account.
		// The first account then answers with option 1.
		LoginResponse ida = account("Ida");
		CommonSerializable friend = new CommonSerializable();
		friend.id = fred.id;
		call("MakeFriend", friend, ServerResponse.class);
		ServerApi.setToken(fred.token);
		friend.id = ida.id;
		friend.option = 1;
		call("MakeFriend", friend, ServerResponse.class);
		// The second account signs in through the UI. The place and event are created after this,
		// and the event id is written into the caller's object so tests can poll it.
		MainActivity main = logIn(launch(Login.class, new Intent()), ida.userId, "secret1");
		PlaceEntity place = createPlace("Jade Hall");
		event.id = createEvent(place, "Gala", HOUR, 3 * HOUR);
		final ViewGroup will = (ViewGroup) openEvents(main, place).findViewById(R.id.list_event_will);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return will.getChildCount() == 1;
			}
		});
		return will;
	}

	@Test
	public void eventDetailLikeJoinCommentInviteAndPhoto() throws Exception {
		final CommonSerializable event = new CommonSerializable();
		final ViewGroup will = friendsEventList(event);
		SubActivity detail = openItem(will);
		View screen = detail.getWindow().getDecorView();
		assertEquals("Gala", ((TextView) detail.findViewById(R.id.detail_event_title)).getText().toString());

		detail.findViewById(R.id.like_button).performClick();
		// Like and check-in each raise their count on screen to 1, and check-in also updates both
		// user lines.
		waitText(screen, R.id.like_count, "1");
		detail.findViewById(R.id.check_in_button).performClick();
		waitText(screen, R.id.checkin_count, "1");
		waitText(screen, R.id.number_user_line_1, "1");
		assertEquals("1", ((TextView) detail.findViewById(R.id.number_user_line_2)).getText().toString());
		// The server must record the check-in as confirmed before the detail is opened again.
		waitConfirmed(event, 1);
		// A freshly opened detail checks in again, which withdraws the check-in. The count on
		// screen and the server's confirmations both return to 0.
		detail = openItem(will);
		screen = detail.getWindow().getDecorView();
		detail.findViewById(R.id.check_in_button).performClick();
		waitText(screen, R.id.checkin_count, "0");
		waitConfirmed(event, 0);
		((EditText) detail.findViewById(R.id.editText_comment)).setText("See you there");
		// The comment is not awaited here; the commentCount check at the end covers it.
		detail.findViewById(R.id.button_send_comment).performClick();

		detail.findViewById(R.id.event_invite_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The invite dialog is a DialogFragment tagged "dialog", and the idle above attaches it.
		Dialog invite = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		final ListView friends = (ListView) invite.findViewById(R.id.list_friend);
		final ItemInviteView[] row = new ItemInviteView[1];
		// Rows load asynchronously, so the list is rescanned on each poll until an ItemInviteView
		// with the friend's name is found.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < friends.getChildCount(); i++)
					if (friends.getChildAt(i) instanceof ItemInviteView && "Fred".equals(((ItemInviteView) friends.getChildAt(i)).getName()))
						row[0] = (ItemInviteView) friends.getChildAt(i);
				return row[0] != null;
			}
		});
		row[0].findViewById(R.id.layout_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText search = (EditText) invite.findViewById(R.id.edt_search);
		search.setText("zz");
		// The search filters the adapter at once: "zz" matches no friend, while "fre" matches the
		// one friend.
		assertEquals(0, friends.getAdapter().getCount());
		search.setText("fre");
		assertEquals(1, friends.getAdapter().getCount());
		search.setText("zz"); // Fred, chosen, is searched away, and still invited
		invite.findViewById(R.id.btn_ok).performClick();
		// One stored invite shows the friend chosen before the search still counts when OK is
		// pressed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((EventInfoResponse) EventTest.call("GetEventById", event, EventInfoResponse.class)).event.inviteCount == 1;
			}
		});

		detail.findViewById(R.id.open_list_image).performClick();
		// The image list opens an alert dialog whose camera row asks for a capture.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.di_camera).performClick();
		takePhoto(detail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((EventInfoResponse) EventTest.call("GetEventById", event, EventInfoResponse.class)).images.size() == 1;
			}
		});
		EventInfoResponse stored = (EventInfoResponse) call("GetEventById", event, EventInfoResponse.class);
		// The like and the earlier comment are checked last, on the stored event.
		assertTrue(stored.event.liked);
		assertEquals(1, stored.event.commentCount);
	}

	@Test
	public void inviteDialogKeepsItsEventWhenTheScreenIsTurned() throws Exception {
		final CommonSerializable event = new CommonSerializable();
		final ViewGroup will = friendsEventList(event);
		SubActivity detail = openItem(will);
		detail.findViewById(R.id.event_invite_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		detail = turn(detail); // the screen and its dialog are built again from their saved state
		Dialog invite = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		final ListView friends = (ListView) invite.findViewById(R.id.list_friend);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The account has one friend, so the first row, once it is an ItemInviteView, is
				// that friend.
				return friends.getChildAt(0) instanceof ItemInviteView;
			}
		});
		friends.getChildAt(0).findViewById(R.id.layout_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		invite.findViewById(R.id.btn_ok).performClick();
		// One stored invite shows the rebuilt dialog still knew which event it was for.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((EventInfoResponse) EventTest.call("GetEventById", event, EventInfoResponse.class)).event.inviteCount == 1;
			}
		});
	}

	@Test
	public void endedEventRefusesEditInviteAndCheckIn() throws Exception {
		MainActivity main = signedIn("Hugo");
		PlaceEntity place = createPlace("Old Mill");
		// The event ended three hours ago, so it appears only in the past list.
		createEvent(place, "Harvest", -5 * HOUR, -3 * HOUR);
		final ViewGroup gone = (ViewGroup) openEvents(main, place).findViewById(R.id.list_event_gone);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return gone.getChildCount() == 1;
			}
		});
		SubActivity detail = openItem(gone);
		// For a past event the settings item, and with it editing, is hidden.
		assertFalse(barMenu(detail.getWindow().getDecorView()).findItem(R.id.menu_setting).isVisible());

		detail.findViewById(R.id.event_invite_friend).performClick();
		waitToast(R.string.detail_event_invite_friend_past);
		// Only the toast appears; no invite dialog is added.
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("dialog"));
		detail.findViewById(R.id.check_in_button).performClick();
		waitToast(R.string.detail_event_checkin_past);
		// A check-in on a past event starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void eventNeedsNameAndIsClosedWhenNotByPlaceOwner() throws Exception {
		// This account owns the place and is only set as the token. A second account then signs in
		// and does not own the place.
		LoginResponse pia = account("Pia");
		PlaceEntity place = createPlace("Pia's Bar");
		MainActivity main = signedIn("Ned");
		SubActivity list = openEvents(main, place);
		list.findViewById(R.id.button_create).performClick();
		final SubActivity create = startNext(SubActivity.class);
		// The create screen warns at once that the event will be private, and the closed-event
		// option is hidden.
		waitToast(R.string.private_event_message);
		assertFalse(create.findViewById(R.id.layout_event_close).isShown());

		// An empty name stops creation with its toast, and the form stays open.
		create.findViewById(R.id.btn_create_event).performClick();
		waitToast(R.string.create_event_empty_name_event);
		((EditText) create.findViewById(R.id.edt_name_event)).setText("Quiz");
		SubActivity.lastLaunchTime = 0;
		create.findViewById(R.id.btn_create_event).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		CommonSerializable atPlace = new CommonSerializable();
		atPlace.id = place.id;
		List<EventInfo> seen = ((EventInfoResponse) call("GetUserEventsAtPlace", atPlace, EventInfoResponse.class)).events;
		assertEquals(1, seen.size());
		// The creator sees the one event with type 2. After the token switch, the place owner sees
		// no events there.
		assertEquals(2, seen.get(0).type);
		ServerApi.setToken(pia.token);
		assertTrue(((EventInfoResponse) call("GetUserEventsAtPlace", atPlace, EventInfoResponse.class)).events.isEmpty());
	}

	@Test
	public void myEventsLoadNextPagesAsUserScrolls() throws Exception {
		MainActivity main = signedIn("Lea");
		PlaceEntity place = createPlace("Lea's Hall");
		// Twelve coming talks, one hour apart, exceed the first page of ten rows. The past talk is
		// loaded after them.
		for (int i = 1; i <= 12; i++) createEvent(place, "Talk " + i, i * HOUR, (i + 1) * HOUR);
		createEvent(place, "Past talk", -3 * HOUR, -2 * HOUR);

		main.findViewById(R.id.left_menu_item_event).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		final ViewGroup will = (ViewGroup) main.findViewById(R.id.list_event_will);
		final ViewGroup gone = (ViewGroup) main.findViewById(R.id.list_event_gone);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return will.getChildCount() == 10;
			}
		});
		// While coming events remain to be paged, the past list stays empty.
		assertEquals(0, gone.getChildCount());
		// Scrolling to the bottom of the coming list asks for the next page, which brings the last
		// two talks and then the past one.
		main.findViewById(R.id.scroll_main).scrollTo(0, will.getBottom());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return will.getChildCount() == 12 && gone.getChildCount() == 1;
			}
		});
		assertEquals("Talk 12", text(will, 11, R.id.item_event_title_text));
		assertEquals("Past talk", text(gone, 0, R.id.item_event_title_text));

		// At the end of the list, scrolling again loads nothing twice.
		View scroll = main.findViewById(R.id.scroll_main);
		// Scrolling away and back repeats the end-of-list check. The real 500 ms sleep gives any
		// background load time to finish before the looper is drained.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Still one past row means nothing was fetched or added a second time.
		assertEquals(1, gone.getChildCount());
	}
}
