/*
 * One Robolectric test of the left menu in the main screen's drawer: another account likes the
 * signed-in user's place and sends a friend request, and the menu must show unread badges for them
 * and then open the screen for each item. Items that change the content frame are checked through
 * shown, and items that start a new SubActivity through opened, which reads the queue of started
 * intents. tap clears the two launch timestamps that would otherwise swallow a quick second tap.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.LeftMenuView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.LoginResponse;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J9: the left menu in the main screen's drawer. */
public class NavigationTest extends AppTest {

	/** Taps a menu item as the user does; the menu ignores a tap within a second of the last, so that time is cleared. */
	static void tap(MainActivity main, int id) {
		// The field is set through reflection by its name, "lastClickTime"; without this, each tap
		// after the first within a second would be ignored.
		ReflectionHelpers.setStaticField(LeftMenuView.class, "lastClickTime", 0L);
		SubActivity.lastLaunchTime = 0;
		main.findViewById(id).performClick();
		// Runs main-looper tasks due within the next 300 ms, so work the tap posts with a short
		// delay happens before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static String shown(MainActivity main) {
		// Simple class name of the fragment now in content_frame, so it can be compared with plain
		// strings.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
	}

	/** Waits until the app starts a screen showing the given fragment (the start-up screens aside). */
	static void opened(final String fragment) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				// Reads and discards started intents on each poll until one matches, so intents of
				// earlier screens cannot satisfy a later check.
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					// String.valueOf turns a missing "FragmentName" into the text "null" instead
					// of a NullPointerException; the "." prefix stops a match on the end of a
					// longer class name.
					if (String.valueOf(next.getStringExtra("FragmentName")).endsWith("." + fragment)) return true;
				}
				return false;
			}
		});
	}

	static String badge(MainActivity main, int item) {
		TextView count = (TextView) main.findViewById(item).findViewById(R.id.left_menu_notification);
		// A hidden badge counts as "", which the wait below tests with isEmpty.
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	@Test
	public void leftMenuShowsUnreadCountsAndOpensEachScreen() throws Exception {
		// The first account owns the place; the second one, created just after, becomes the app's
		// current account and sends the like and the friend request.
		LoginResponse mona = PlaceTest.account("Mona");
		CommonSerializable place = new CommonSerializable();
		place.type = 4;
		place.id = PlaceTest.createPlace("Mona's shop", "2 Hang Bac", 257, PlaceTest.lat, PlaceTest.LON);
		PlaceTest.account("Ben");
		PlaceTest.send("LikeThing", place);
		CommonSerializable friend = new CommonSerializable();
		friend.id = mona.id;
		PlaceTest.send("MakeFriend", friend);
		// Logging in through the Login screen as the first account makes the app fetch its unread
		// counts.
		final MainActivity main = logIn(launch(Login.class, new Intent()), mona.userId, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !badge(main, R.id.left_menu_item_friend).isEmpty();
			}
		});
		// One friend request; the notification badge counts two unread items.
		assertEquals("1", badge(main, R.id.left_menu_item_friend));
		assertEquals("2", badge(main, R.id.left_menu_item_notification));

		// items and screens are parallel arrays: the tap on items[i] must show screens[i] in the
		// main content frame.
		int[] items = {R.id.left_menu_item_feed, R.id.left_menu_item_notification, R.id.left_menu_item_event,
				R.id.left_menu_item_aution, R.id.left_menu_top_item, R.id.left_menu_item_nearby};
		String[] screens = {"NewsFeedFragment", "NotificationFragment", "ListEventMineFragment", "AuctionsFragment",
				"ProfileFragment", "NearbyFragment"};
		for (int i = 0; i < items.length; i++) {
			tap(main, items[i]);
			assertEquals(screens[i], shown(main));
		}
		// The screen's title is shown in full in the bar.
		String nearby = main.getString(R.string.left_menu_nearby);
		// Looks up the platform "action_bar" view by resource name and finds the TextView in it
		// that shows the Nearby title.
		TextView title = (TextView) CreatePlaceTest.withText(main.findViewById(main.getResources().getIdentifier(
				"action_bar", "id", "android")), nearby);
		// A width at least the measured text width means the title is not cut short.
		assertTrue(title.isShown() && title.getWidth() >= title.getPaint().measureText(nearby));
		// These items start a separate screen, so they are checked through started intents and not
		// through the content frame.
		items = new int[] {R.id.left_menu_item_search, R.id.left_menu_item_friend, R.id.left_menu_item_create_place,
				R.id.left_menu_item_invite_friend, R.id.left_menu_item_feedback, R.id.left_menu_number_asset,
				R.id.left_menu_number_ranking};
		screens = new String[] {"SearchPlaceFragement", "MakeFriendFragment", "CreatePlaceFragment",
				"SendInviteFriendFragment", "FeedBackFragment", "InvestmentReportFragment", "RanksFragment"};
		for (int i = 0; i < items.length; i++) {
			tap(main, items[i]);
			opened(screens[i]);
		}
	}
}
