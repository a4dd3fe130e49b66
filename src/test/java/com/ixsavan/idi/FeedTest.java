/*
 * Drives the news feed and notification screens under Robolectric, and holds helpers that the
 * other people tests import statically. One group of helpers works the UI: it taps views, moves
 * the main looper's clock and reads what the screens show. The other group builds request
 * entities, sends them with ServerApi.execute and parses each JSON reply with JsonUtils. A test
 * sets up data with the server helpers, then opens a screen from the left menu and polls until the
 * expected rows appear. answerNotifications is shared by the accept and deny tests and logs two
 * accounts in, one after the other.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.activities.fragments.NewsFeedFragment;
import com.ixsavan.idi.custom.views.FeedItemEvent;
import com.ixsavan.idi.custom.views.FeedItemImage;
import com.ixsavan.idi.custom.views.LeftMenuView;
import com.ixsavan.idi.custom.views.NotificationItemAddFriend;
import com.ixsavan.idi.custom.views.NotificationItemTransfer;
import com.ixsavan.idi.custom.views.NotificationItemTwo;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PlaceTransferredEntity;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.JsonUtils;
import unnamed.PagedCursorAdapter;
import unnamed.ServerApi;

/** J23 news feed, J24 notifications; helpers the people tests share. */
public class FeedTest extends AppTest {

	/** Taps a left-menu item; returns the fragment then shown in the main screen. The menu ignores a tap within a
	 *  second of the one before, in any test of the run, so that time is cleared around the tap. */
	static Fragment openMenu(MainActivity main, int id) throws Exception {
		// setLong with a null receiver works only on a static field, so one reset reaches every
		// LeftMenuView.
		Field lastTap = LeftMenuView.class.getDeclaredField("lastClickTime");
		lastTap.setAccessible(true);
		// Cleared before the tap, so a tap from an earlier step or test less than a second ago
		// cannot cause this one to be ignored.
		lastTap.setLong(null, 0);
		main.findViewById(id).performClick();
		// Cleared again after the tap, so the next caller starts from zero too, even in another
		// test.
		lastTap.setLong(null, 0);
		// 300 ms of simulated time lets the work posted by the tap run before the content frame is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * The id names a PullToRefreshBase wrapper, and the ListView is its refreshable view. The cast
	 * holds only for wrappers around a list.
	 */
	static ListView listOf(Fragment fragment, int id) {
		return (ListView) ((PullToRefreshBase<?>) fragment.getView().findViewById(id)).getRefreshableView();
	}

	/** The first shown row of that type, or null. */
	static <T extends View> T row(ListView list, Class<T> type) {
		// Scans only the child views currently laid out, so a row that is off screen or not yet
		// bound counts as missing.
		for (int i = 0; i < list.getChildCount(); i++)
			if (type.isInstance(list.getChildAt(i))) return type.cast(list.getChildAt(i));
		// waitRow polls on this null.
		return null;
	}

	/**
	 * After the wait succeeds, the row is fetched again with a fresh scan.
	 */
	static <T extends View> T waitRow(final ListView list, final Class<T> type) throws Exception {
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, type) != null;
			}
		});
		return row(list, type);
	}

	/** The screen the app opens in a SubActivity on the tap. */
	static SubActivity opened(View tapped) {
		// Empties the queue of started intents, so startNext sees the activity this tap launches
		// and not one queued earlier.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Zeroed before every tap that should start a SubActivity, here and in the tests that
		// launch one directly.
		SubActivity.lastLaunchTime = 0;
		tapped.performClick();
		return startNext(SubActivity.class);
	}

	static Fragment fragmentOf(SubActivity sub) {
		// android.R.id.content is the window's root content view, so this finds a fragment added
		// straight into it.
		return sub.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** As waitUntil, with the clock running: for screens that refresh on a delayed post. */
	static void waitTicking(final Callable<Boolean> condition) throws Exception {
		// Each poll first moves the main looper 100 ms ahead, so runnables posted with a delay
		// fall due between checks.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return condition.call();
			}
		});
	}

	static String text(View root, int id) {
		// String.valueOf gives "null" for a null text instead of throwing.
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** A finger pulling the view down from its top. */
	static void pull(View view) {
		// Every event shares the down time t and carries event times from t+100 to t+1000, so the
		// events form one continuous drag.
		long t = SystemClock.uptimeMillis();
		// Down at y=50. The moves then run from y=100 to y=900 in nine steps of 100, a drag of 850
		// px.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 900; y += 100)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		// Lifted at y=900, one second after the down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
		// One simulated second lets the work started by the gesture run before the list is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A place made with the app's CreatePlace request by the logged-in user; returns its id. */
	static String createPlace(String name) {
		CreatePlaceParam data = new CreatePlaceParam();
		data.place = new PlaceEntity();
		data.place.name = name;
		data.place.location = new double[] {105.8, 21.0};
		// The reply is parsed as a CreateResponse, and its newId is used as the place id for
		// check-ins and events.
		return ((CreateResponse) JsonUtils.fromJson(ServerApi.execute("CreatePlace", data), CreateResponse.class)).newId;
	}

	/**
	 * The tests pass type 8 with search text to find users, type 1 with a user id to read that
	 * user's friends, and type 0 with no id.
	 */
	static FriendListReponse friendList(int type, String userId, String text) {
		CommonSerializable request = new CommonSerializable();
		request.type = type;
		request.id = userId;
		request.text = text;
		return (FriendListReponse) JsonUtils.fromJson(ServerApi.execute("GetFriendList", request), FriendListReponse.class);
	}

	/** The MakeFriend request FriendManager sends, waited for (option 0 ask, 1 accept, 5 follow). */
	static void makeFriend(int option, String id) {
		CommonSerializable request = new CommonSerializable();
		request.id = id;
		request.option = option;
		ServerApi.execute("MakeFriend", request);
	}

	/** A user's id, found by e-mail with the app's user search. */
	static String idOf(String email) {
		// Takes the first match, so the e-mail must be unique. If nothing matches, get(0) fails.
		return friendList(8, null, email).friends.get(0).id;
	}

	static int feeds(ListView list) {
		// The list's adapter is a HeaderViewListAdapter. The wrapped adapter's count leaves out
		// the header and footer views, so only feed entries are counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void newsFeedPagesPullsNewCheckInsAndOpensTheirDetail() throws Exception {
		MainActivity main = signedIn("Fay");
		CommonSerializable checkIn = new CommonSerializable();
		checkIn.id = createPlace("Lotus Cafe");
		checkIn.text = "Great coffee";
		// PAGE_SIZE check-ins fill exactly one page. With the place's creation entry, the feed
		// then holds one item more than a page.
		for (int i = 0; i < PagedCursorAdapter.PAGE_SIZE; i++) ServerApi.execute("CheckInPlace", checkIn);

		Fragment feed = openMenu(main, R.id.left_menu_item_feed);
		assertTrue(feed instanceof NewsFeedFragment);
		final ListView list = listOf(feed, R.id.fragment_feed_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feeds(list) == PagedCursorAdapter.PAGE_SIZE + 1; // the second page holds the place's creation
			}
		});
		PlaceEntity place = new PlaceEntity();
		place.id = checkIn.id;
		// An event at the place and one more check-in add two entries that the first load did not
		// see.
		EventTest.createEvent(place, "Jazz night", EventTest.HOUR, 2 * EventTest.HOUR);
		ServerApi.execute("CheckInPlace", checkIn);
		// The pull goes to the wrapper view, not to the inner list.
		pull(feed.getView().findViewById(R.id.fragment_feed_listview));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The PAGE_SIZE + 1 entries from before, plus the event and the new check-in.
				return feeds(list) == PagedCursorAdapter.PAGE_SIZE + 3;
			}
		});
		// The event row's place line is the check-in action label, a colon and the place name.
		assertEquals(main.getString(R.string.news_feed_action_display_checkin) + ": Lotus Cafe",
				text(row(list, FeedItemEvent.class), R.id.feed_content_event_place));

		// Tapping the first image row starts a SubActivity that holds the check-in detail.
		final Fragment detail = fragmentOf(opened(row(list, FeedItemImage.class)));
		assertTrue(detail instanceof CheckInDetailFragment);
		// The detail fills in after the screen opens, so the title is polled until it names the
		// user and the place.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail.getView(), R.id.check_in_text).equals("Fay at Lotus Cafe");
			}
		});
		assertEquals("Great coffee", text(detail.getView(), R.id.check_in_detail));
	}

	/** Ann asks Bob to be friends and hands him a place; Bob answers both in his notifications. Returns Bob's id, the
	 *  place's owner and Ann's e-mail. */
	private static String[] answerNotifications(int button) throws Exception {
		// Both accounts are registered first. The sender then logs in on a fresh Login screen, so
		// the requests below go out as her.
		String bobEmail = register("Bob", "secret1"), annEmail = register("Ann", "secret1");
		logIn(launch(Login.class, new Intent()), annEmail, "secret1");
		String bob = idOf(bobEmail);
		// Option 0 asks the receiver to be friends.
		makeFriend(0, bob);
		PlaceTransferredEntity transfer = new PlaceTransferredEntity();
		transfer.id = createPlace("Gift Shop");
		transfer.receiverId = bob;
		// The owner after the receiver answers is read back at the end of the helper.
		ServerApi.execute("TransferPlace", transfer);

		// A second Login screen switches the session to the receiver for the rest of the helper.
		MainActivity main = logIn(launch(Login.class, new Intent()), bobEmail, "secret1");
		final ListView list = listOf(openMenu(main, R.id.left_menu_item_notification), R.id.fragment_feed_listview);
		// Both notification rows carry the same button id, so one argument accepts both or refuses
		// both.
		waitRow(list, NotificationItemAddFriend.class).findViewById(button).performClick();
		waitRow(list, NotificationItemTransfer.class).findViewById(button).performClick();
		// Answered rows leave the list on a later refresh, so the clock must run while polling.
		waitTicking(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, NotificationItemTransfer.class) == null && row(list, NotificationItemAddFriend.class) == null;
			}
		});
		if (button == R.id.notification_footer_agree_button) { // Bob's own row tells whom he befriended
			assertEquals("Ann is now your friend", text(row(list, NotificationItemTwo.class), R.id.notification_item_name_text_view));
		}
		CommonSerializable place = new CommonSerializable();
		place.id = transfer.id;
		// The place's current owner is read from the server after both answers, for the tests to
		// compare with the receiver's id.
		return new String[] {bob, ((PlaceDetailEntityResponse) JsonUtils.fromJson(ServerApi.execute("GetPlaceDetail", place),
				PlaceDetailEntityResponse.class)).place.ownerId, annEmail};
	}

	@Test
	public void notificationsAcceptFriendRequestAndPlaceTransfer() throws Exception {
		String[] bobAndOwner = answerNotifications(R.id.notification_footer_agree_button);
		// Accepting makes the receiver the place's owner and gives him exactly one friend.
		assertEquals(bobAndOwner[0], bobAndOwner[1]);
		assertEquals(1, friendList(1, bobAndOwner[0], null).friends.size());
		// The sender logs back in with the e-mail returned in slot 2, to see the two replies.
		MainActivity ann = logIn(launch(Login.class, new Intent()), bobAndOwner[2], "secret1");
		final ListView list = listOf(openMenu(ann, R.id.left_menu_item_notification), R.id.fragment_feed_listview);
		waitTicking(new Callable<Boolean>() { // Bob's two answers went out together: their rows come in either order
			public Boolean call() {
				Set<String> shown = new HashSet<String>();
				for (int i = 0; i < list.getChildCount(); i++)
					if (list.getChildAt(i) instanceof NotificationItemTwo)
						shown.add(text(list.getChildAt(i), R.id.notification_item_name_text_view).trim());
				// trim drops the spacing around each row's text. The set check ignores the order
				// of the rows.
				return shown.equals(new HashSet<String>(Arrays.asList("Bob accepted the transfer of Gift Shop",
						"Bob accepted your friend request")));
			}
		});
	}

	@Test
	public void notificationsDenyFriendRequestAndRefuseTransfer() throws Exception {
		String[] bobAndOwner = answerNotifications(R.id.notification_footer_disagree_button);
		// After refusing, the place belongs to someone other than the receiver, he has no friends,
		// and the type 0 list read with no id is empty.
		assertTrue(!bobAndOwner[0].equals(bobAndOwner[1]));
		assertEquals(0, friendList(1, bobAndOwner[0], null).friends.size());
		assertEquals(0, friendList(0, null, null).friends.size());
	}
}
