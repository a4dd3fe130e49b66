/*
 * Robolectric tests of the Nearby list and map, advanced search, a place's detail and its actions
 * menu, and auctions. Server state is built with the app's own ServerApi requests: account and
 * setToken decide which account later requests act as, so the order of those calls decides who
 * owns and who visits each place. The UI is then driven through Robolectric shadows, and results
 * are checked both on screen and by asking the server again. The static lat is shared by every
 * test in the JVM: nearby moves it 2 degrees on each call, and every createPlace here builds on
 * its current value.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.facebook.Session;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.NearbyFragment;
import com.ixsavan.idi.activities.fragments.NewSearchResultFragment;
import com.ixsavan.idi.activities.fragments.PlaceDetailFragment;
import com.ixsavan.idi.activities.fragments.ProfileConnectFragment;
import com.ixsavan.idi.activities.fragments.SearchPlaceFragement;
import com.ixsavan.idi.custom.views.NewItemPlaceView;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.RegisterCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.params.CreateEventParam;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ImageTimeUtils;
import unnamed.JsonUtils;
import unnamed.Md5Utils;
import unnamed.PlaceActions;
import unnamed.SearchResultStore;
import unnamed.ServerApi;

/** J10-J14: places around the device, advanced search, a place's detail, its actions menu, buying at an auction. */
public class PlaceTest extends AppTest {
	/** Each test works around its own point, far from the others' places (the stand-in lives as long as the JVM). */
	static double lat = -40;
	/**
	 * Longitude kept fixed for every test; only lat changes between tests.
	 */
	static final double LON = 170;

	@After
	public void signOutOfFacebook() {
		// Clears the Facebook test account that the share test links, so later tests do not start
		// with a linked session.
		Session.setTestAccount(null, null, null);
	}

	/** A new account through the app's own CreateUser request (password secret1); the app now acts as it. */
	static LoginResponse account(String name) {
		RegisterCondition condition = new RegisterCondition();
		// System.nanoTime makes each email unique, so the same display name can sign up many
		// times; uid and email get the same value.
		condition.email = condition.uid = name.toLowerCase() + System.nanoTime() + "@example.com";
		condition.name = name;
		// The password is sent MD5-hashed; logIn in the tests types the plain text "secret1".
		condition.pass = Md5Utils.md5("secret1");
		LoginResponse reply = (LoginResponse) JsonUtils.fromJson(
				ServerApi.executeWithImage("CreateUser", condition, null), LoginResponse.class);
		// From here on every ServerApi call acts as the new account, so creating an account also
		// switches who the app is.
		ServerApi.setToken(reply.token);
		return reply;
	}

	/** Sends a request as the app's current account and checks that it went through. */
	static void send(String action, Object param) {
		assertEquals(0, ((ServerResponse) JsonUtils.fromJson(ServerApi.execute(action, param), ServerResponse.class)).errorCode);
	}

	/** Creates a place as the app's current account, through the app's own CreatePlace request. */
	static String createPlace(String name, String address, int category, double lat, double lon) {
		PlaceEntity place = new PlaceEntity();
		place.name = name;
		place.address = address;
		place.category = category;
		// The location array holds longitude first: createPlace(..., -38, 170) stores {170, -38}.
		place.location = new double[] {lon, lat};
		CreatePlaceParam param = new CreatePlaceParam();
		param.place = place;
		CreateResponse reply = (CreateResponse) JsonUtils.fromJson(
				ServerApi.executeWithImage("CreatePlace", param, null), CreateResponse.class);
		assertEquals(0, reply.errorCode);
		return reply.newId;
	}

	/** Olga and her friend Vic; the app acts as Olga, who owns the returned place. */
	static LoginResponse[] friendsAndPlace(CommonSerializable place) {
		// The second account created here is the one left current, so it sends the friend request
		// and owns the place.
		LoginResponse vic = account("Vic"), olga = account("Olga");
		CommonSerializable friend = new CommonSerializable();
		friend.id = vic.id;
		send("MakeFriend", friend);
		place.id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		// The friend answers the request with option 1, then the token goes back to the owner.
		ServerApi.setToken(vic.token);
		friend.id = olga.id;
		friend.option = 1;
		send("MakeFriend", friend);
		ServerApi.setToken(olga.token);
		// Index 0 is the owner and index 1 the friend, which the share test relies on.
		return new LoginResponse[] {olga, vic};
	}

	/** The device reports a fix at the given point, as its GPS would. */
	static void locateAt(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// An accuracy of 20 m and the current time make the fix look fresh.
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		// Delivers the fix to the location listeners registered with the LocationManager.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/** Signs a new user in with the location allowed; Nearby shows the places around (lat, LON). The device knows
	 *  the point before the sign-in too, so that the first fix runs one search, not two. */
	static NearbyFragment nearby(String name) throws Exception {
		// Each call moves 2 degrees further north: the first call in a JVM takes lat from -40 to
		// -38.
		lat += 2;
		// Permission is granted before the sign-in, so the app can ask for location as soon as it
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locateAt(lat, LON);
		MainActivity main = signedIn(name);
		// The same fix is sent again after the sign-in for the listeners that exist only by then.
		locateAt(lat, LON);
		// Nearby is taken to be the fragment in content_frame right after the sign-in.
		return (NearbyFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The place names in Nearby's list, each followed by ';'. */
	static String rows(NearbyFragment nearby) {
		StringBuilder names = new StringBuilder();
		// Rows of any other view type in the list are skipped.
		for (View row : nearby.getScrollView().getListView()) {
			if (row instanceof NewItemPlaceView) {
				names.append(((TextView) row.findViewById(R.id.tv_place_name)).getText().toString().trim()).append(';');
			}
		}
		return names.toString();
	}

	/** Waits until Nearby's list starts with the given rows (other tests' places lie farther away) and shows the whole
	 *  result, so that no row of it is still on its way when the next search clears the list. */
	static void waitForRows(final NearbyFragment nearby, final String first) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String shown = rows(nearby);
				SearchResult[] all = SearchResultStore.getInstance().results;
				// Besides the prefix, the row count must equal the stored result count: "Pho
				// corner;Far cafe;" splits into 2 names (split drops the trailing empty part)
				// against 2 results.
				return shown.startsWith(first) && all != null && shown.split(";").length == all.length;
			}
		});
	}

	/** The next screen the app started with the given fragment, launched as the system would. */
	static SubActivity screen(Class<?> fragment) {
		Intent intent;
		do {
			// Intents started for other fragments are read and dropped; an empty queue fails the
			// test with the fragment's name.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("no " + fragment.getSimpleName() + " started", intent);
		} while (!fragment.getName().equals(intent.getStringExtra("FragmentName")));
		// The matching intent is launched as a real SubActivity, because Robolectric only records
		// a started activity and never creates it.
		return launch(SubActivity.class, intent);
	}

	/** Opens a place's detail as the app does, and waits until it shows. */
	static SubActivity openDetail(MainActivity main, String id) throws Exception {
		PlaceEntity place = new PlaceEntity();
		place.id = id;
		SubActivity.lastLaunchTime = 0; // the app ignores a second screen opened within 2 s
		PlaceActions.openPlaceDetail(main, place);
		// The detail's content layout becomes visible only after the place has loaded, which is
		// what shown waits for.
		return shown(screen(PlaceDetailFragment.class));
	}

	static SubActivity shown(final SubActivity detail) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.fragment_content_layout).getVisibility() == View.VISIBLE;
			}
		});
		return detail;
	}

	static void idle() {
		// Runs every task already due on the main looper, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog the app showed last. */
	static Dialog dialog() {
		// Idling first lets a dialog that the last click posted be shown before the latest one is
		// read.
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static void waitClosed(final Dialog dialog) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	static String text(Object view, int id) {
		// A Dialog is not a View, so each case is looked up its own way; any other argument throws
		// ClassCastException.
		View v = view instanceof Dialog ? ((Dialog) view).findViewById(id) : ((View) view).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void type(Object view, int id, String text) {
		View v = view instanceof Dialog ? ((Dialog) view).findViewById(id) : ((View) view).findViewById(id);
		((TextView) v).setText(text);
	}

	static void touch(View view) {
		// A single ACTION_DOWN at (0, 0), with no ACTION_UP, is enough for the fields that open a
		// picker on touch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Taps the detail's action-bar menu button, then the item in the popup menu it opens. */
	static void menu(SubActivity detail, int item) {
		detail.findViewById(R.id.actionbar_popupmenu).performClick();
		// The popup opens through the looper, so it is idled before the latest popup window is
		// read.
		idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		idle();
	}

	/** Picks the (only) friend in the friend picker the app shows, and confirms. */
	static void pickFriend() throws Exception {
		final Dialog picker = dialog();
		final ListView friends = (ListView) picker.findViewById(R.id.lv_dialog_friend_selection_friend);
		// The friend list fills in only after a server reply, so the wait comes before any tap.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getAdapter().getCount() > 0;
			}
		});
		// getView with a null convertView builds a new row, and that row is clicked; this reaches
		// the row's own click handling, not the list's item click.
		friends.getAdapter().getView(0, null, friends).performClick();
		picker.findViewById(R.id.bt_dialog_friend_selection_ok).performClick();
		idle();
	}

	/** A tap on the row the adapter gives for a position. */
	static void tapRow(AdapterView<?> list, int position) {
		// As in pickFriend, the clicked row is built new by the adapter, not taken from the
		// screen.
		list.getAdapter().getView(position, null, list).performClick();
		idle();
	}

	static <T> T find(View view, Class<T> type) {
		// Depth-first and in child order: the first match found is returned, and null if the tree
		// has none.
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void nearbyListsThePlacesAroundTheDeviceAndSearchesTheTypedText() throws Exception {
		NearbyFragment nearby = nearby("Nina");
		// The farther place is created first; the list still puts the nearer one (0.001 degrees
		// away) on top.
		createPlace("Far cafe", "9 Hang Gai", 258, lat + 0.003, LON);
		createPlace("Pho corner", "1 Hang Bac", 257, lat + 0.001, LON);
		waitForRows(nearby, "Pho corner;Far cafe;");

		MainActivity main = (MainActivity) nearby.getActivity();
		main.findViewById(R.id.menu_search).performClick();
		idle();
		// Submitting the query makes the app start a search intent instead of searching at once.
		find(main.getWindow().getDecorView(), SearchView.class).setQuery("far", true);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		// That intent is handed back to the main activity itself as a new intent, which starts the
		// text search.
		new Instrumentation().callActivityOnNewIntent(main, search);
		waitForRows(nearby, "Far cafe;");
		assertFalse(rows(nearby).contains("Pho corner"));
	}

	@Test
	public void nearbyFiltersByCategoryAndSearchesTheMapRegion() throws Exception {
		final NearbyFragment nearby = nearby("Nick");
		createPlace("Bun stall", "2 Hang Bac", 257, lat + 0.001, LON);
		createPlace("Corner cafe", "3 Hang Bac", 258, lat + 0.002, LON);
		createPlace("Hill tea", "4 Hill", 770, lat + 0.1, LON);
		// The three rows are in distance order: 0.001, 0.002 and 0.1 degrees north of the device.
		waitForRows(nearby, "Bun stall;Corner cafe;Hill tea;");

		// The category strip is the first child of the grid search view; its child 0 is "all" and
		// its last child opens the full list.
		ViewGroup strip = (ViewGroup) ((ViewGroup) nearby.getView().findViewById(R.id.fragment_near_by_grid_search)).getChildAt(0);
		strip.getChildAt(1).performClick(); // Food, the first category after "all"
		waitForRows(nearby, "Bun stall;");
		assertFalse(rows(nearby).contains("Corner cafe"));

		strip.getChildAt(strip.getChildCount() - 1).performClick(); // the whole category list
		Dialog categories = dialog();
		AdapterView<?> grid = (AdapterView<?>) categories.findViewById(R.id.lv_place_category_list);
		tapRow(grid, 1); // Coffee & drinks
		tapRow(grid, 0); // Cafe
		// The second tap in the category list picks a category and closes the dialog.
		assertFalse(categories.isShowing());
		waitForRows(nearby, "Corner cafe;");
		assertFalse(rows(nearby).contains("Bun stall"));

		strip.getChildAt(0).performClick(); // all places
		waitForRows(nearby, "Bun stall;Corner cafe;Hill tea;");
		// Tapping the list's top margin gives the map the whole screen.
		nearby.getScrollView().getMarginTop().performClick(); // the map takes the screen
		final View refresh = nearby.getView().findViewById(R.id.btnRefresh);
		// Moving the camera to the far place at zoom 17 shows the refresh button, which searches
		// only the visible region.
		nearby.getMapView().getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat + 0.1, LON), 17));
		idle();
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		// Exact equality: the region search must return the far place alone.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(nearby).equals("Hill tea;");
			}
		});
		nearby.getView().findViewById(R.id.btnShowContent).performClick(); // back to the list
		waitForRows(nearby, "Bun stall;Corner cafe;Hill tea;");
	}

	@Test
	public void advancedSearchListsMatchesOfNameAndAddressPageByPage() throws Exception {
		NearbyFragment nearby = nearby("Sam");
		// The visitor's token is saved, because account() below switches to other accounts.
		String me = ServerApi.getToken();
		for (int i = 0; i < 31; i++) {
			// Accounts are made at i = 0, 9, 18 and 27, four in all for 31 places, so no account
			// creates more than nine.
			if (i % 9 == 0) account("Maker"); // an account pays for 9 places
			createPlace("Bun cha " + i, i + " Ngo Tram", 257, lat, LON);
		}
		// Its address does not match "ngo tram", so 31 matches are expected, not 32.
		createPlace("Bun cha elsewhere", "5 Kim Ma", 257, lat, LON);
		// Back to the visitor before any screen is opened.
		ServerApi.setToken(me);
		// No ';' here: the wait needs only a first row beginning with "Bun cha" and the whole
		// result shown.
		waitForRows(nearby, "Bun cha");

		SubActivity.lastLaunchTime = 0;
		PlaceActions.openSearchPlace(nearby.getActivity());
		SubActivity search = screen(SearchPlaceFragement.class);
		TextView name = (TextView) search.findViewById(R.id.searchPlace);
		TextView address = (TextView) search.findViewById(R.id.address_search);
		SubActivity.lastLaunchTime = 0;
		// With both fields empty the search is refused with a toast and no screen starts.
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // both empty: nothing is searched
		assertEquals(search.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());
		name.setText("bun cha");
		address.setText("ngo tram");
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		SubActivity results = screen(NewSearchResultFragment.class);
		final ListView list = (ListView) results.findViewById(R.id.search_result_list);
		// 31 is a full first page of 30 plus one row from the second page.
		waitUntil(new Callable<Boolean>() { // pages of 30; showing the rows asks for the next page
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 31;
			}
		});
		// The first result is the first place created.
		assertEquals("Bun cha 0", text(list.getChildAt(0), R.id.tv_place_name).trim());
	}

	@Test
	public void placeDetailShowsThePlaceAndTakesALike() throws Exception {
		NearbyFragment nearby = nearby("Vic");
		// The token is saved so the visitor can be restored after the owner has set the place up.
		String vic = ServerApi.getToken();
		account("Olga");
		CommonSerializable place = new CommonSerializable();
		place.id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		// The owner checks in, creates an event and a promotion, and adds an image, so each
		// section of the detail has content.
		send("CheckInPlace", place);
		CreateEventParam event = new CreateEventParam();
		event.placeId = place.id;
		event.title = "Jazz night";
		event.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis());
		// The event ends 7200000 ms, that is 2 hours, after it starts; the promotion uses the same
		// window.
		event.endDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + 7200000);
		send("CreateEvent", event);
		PromotionInfo promotion = new PromotionInfo();
		promotion.placeId = place.id;
		promotion.title = "Free cake";
		promotion.startDate = event.startDate;
		promotion.endDate = event.endDate;
		send("CreatePromotion", promotion);
		place.type = 4;
		// An 8x8 bitmap is uploaded, but unlike addImage in ImageTest its reply is not checked.
		ServerApi.executeWithImage("AddImage", place, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The detail is then opened as the visitor, who has not liked the place yet.
		ServerApi.setToken(vic);
		waitForRows(nearby, "Olga cafe;");

		ViewGroup row = (ViewGroup) nearby.getScrollView().getListView().get(0);
		SubActivity.lastLaunchTime = 0;
		// The row's last child is its tap area.
		row.getChildAt(row.getChildCount() - 1).performClick(); // the row's tap area
		SubActivity detail = shown(screen(PlaceDetailFragment.class));
		View root = detail.getWindow().getDecorView();
		assertEquals("Olga cafe", text(root, R.id.tv_place_detail_name).trim());
		assertEquals("Jazz night", text(root, R.id.item_my_event_title_text));
		assertEquals("Free cake", text(root, R.id.tv_place_detail_promotion_name));
		assertEquals(View.GONE, detail.findViewById(R.id.vpb_banner_default).getVisibility()); // the image strip has the image
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.vpb_viewflow)).getChildCount());
		// The indicator must be under a tenth of the image strip's height.
		assertTrue(detail.findViewById(R.id.vpb_viewflowindic).getHeight() * 10 < detail.findViewById(R.id.vpb_viewflow).getHeight()); // a small dot
		assertEquals("1", text(root, R.id.tv_place_detail_staycount)); // Olga checked in
		SubActivity.lastLaunchTime = 0;
		detail.findViewById(R.id.view_place_event).performClick();
		// Both links start a new screen, so each tap clears the launch time first and then looks
		// at started intents.
		NavigationTest.opened("ListEventFragment");
		SubActivity.lastLaunchTime = 0;
		detail.findViewById(R.id.view_place_promotion).performClick();
		NavigationTest.opened("DetailPromotionFragment");

		final View information = detail.findViewById(R.id.idi_place_detail_information);
		information.findViewById(R.id.bt_place_detail_like).performClick();
		waitUntil(new Callable<Boolean>() { // the shown count rises before the like is sent
			public Boolean call() {
				// Polls the server as the visitor until GetPlaceDetail reports the like.
				return ServerApi.execute("GetPlaceDetail", place).contains("\"liked\":true");
			}
		});
		assertEquals("1", text(information, R.id.like_count));
	}

	/** Waits until the comment preview's first row is the given text. */
	static void waitForComment(final ListView comments, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the content of the preview's first item, the newest comment.
				return text.equals(((CommentInfo) comments.getAdapter().getItem(0)).content);
			}
		});
	}

	@Test
	public void placeDetailPostsAndDeletesComments() throws Exception {
		account("Olga");
		String id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		// The owner creates the place; the detail is then opened as the visitor, who posts and
		// later deletes the comment.
		SubActivity detail = openDetail(signedIn("Vic"), id);
		type(detail.getWindow().getDecorView(), R.id.editText_comment, "Nice coffee");
		detail.findViewById(R.id.button_send_comment).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.listviewComment);
		waitForComment(comments, "Nice coffee");
		final CommonSerializable query = new CommonSerializable();
		query.id = id;
		// The same id and type 4 that commenting uses, so the server's comment list can be checked
		// directly.
		query.type = 4;
		assertTrue(ServerApi.execute("GetCommentThing", query).contains("Nice coffee"));

		tapRow(comments, 0); // all comments, each with its actions
		Dialog all = dialog();
		all.findViewById(R.id.footer_comment_delete).performClick();
		// The delete needs a confirmation in a second dialog.
		dialog().findViewById(R.id.bt_dialog_action_button_1).performClick(); // confirm
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact empty JSON array, so any leftover comment keeps the wait
				// going.
				return ServerApi.execute("GetCommentThing", query).contains("\"comments\":[]");
			}
		});
		all.dismiss();
		waitForComment(comments, detail.getString(R.string.auto_comment_text)); // the empty list's placeholder
	}

	@Test
	public void placeDetailCountsCommentsBeyondTheFirstPage() throws Exception {
		account("Olga");
		CommonSerializable comment = new CommonSerializable();
		comment.id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		comment.type = 4;
		// Eleven comments, one more than a page of 10.
		for (int i = 1; i <= 11; i++) {
			comment.text = "Nice " + i;
			send("CommentThing", comment);
		}
		final SubActivity detail = openDetail(signedIn("Vic"), comment.id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.iv_more_comment).getVisibility() == View.VISIBLE;
			}
		});
		// The "more" row appears only after the total has loaded, which is why the wait comes
		// first.
		assertEquals("View all 11 comments", text(detail.getWindow().getDecorView(), R.id.more_content)); // not the 10 of one page

		// All comments, opened again: the cached first page shows, then the server's, then a scroll loads the rest.
		ListView preview = (ListView) detail.findViewById(R.id.listviewComment);
		tapRow(preview, 0);
		Dialog all = dialog();
		ListView first = (ListView) all.findViewById(R.id.dialog_comment_listview);
		// The newest comment shows once the list has loaded.
		waitUntil(() -> hasComment(first, "Nice 11"));
		all.dismiss();
		comment.text = "Nice 12";
		// Posted while the dialog is closed, so the second opening must go to the server to see
		// it.
		send("CommentThing", comment);
		tapRow(preview, 0);
		ListView rows = (ListView) dialog().findViewById(R.id.dialog_comment_listview);
		waitUntil(() -> hasComment(rows, "Nice 12"));
		// Scrolls to the last row on each tick until the oldest comment, from the next page, is in
		// the adapter.
		FeedTest.waitTicking(() -> { // the list moved to its older end, again if its first-row jump came after
			rows.smoothScrollToPosition(rows.getCount() - 1);
			return hasComment(rows, "Nice 1");
		});
	}

	/**
	 * Items of other types in the list are skipped.
	 */
	static boolean hasComment(ListView rows, String text) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) instanceof CommentInfo
					&& text.equals(((CommentInfo) rows.getAdapter().getItem(i)).content))
				return true;
		return false;
	}

	@Test
	public void ownerSharesTheirPlaceWithAFriendAndTransfersIt() throws Exception {
		CommonSerializable place = new CommonSerializable();
		LoginResponse[] olgaAndVic = friendsAndPlace(place);
		// The detail is opened after logging in as the owner through the Login screen.
		SubActivity detail = openDetail(logIn(launch(Login.class, new Intent()), olgaAndVic[0].userId, "secret1"), place.id);

		menu(detail, R.id.menu_share);
		SubActivity.lastLaunchTime = 0;
		dialog().findViewById(R.id.dss_facebook).performClick(); // no Facebook account linked: the connect screen
		screen(ProfileConnectFragment.class);
		// A Facebook test account, plus the "my_place" preference key made from its id and the
		// owner's id, make the app treat Facebook as linked.
		Session.setTestAccount("fb1", "Olga", "fbtoken"); // linked: the share goes out through the Facebook stand-in
		RuntimeEnvironment.getApplication().getSharedPreferences("my_place", Context.MODE_PRIVATE).edit()
				.putString("facebook_local_id", "fb1-" + olgaAndVic[0].id).commit();
		// After the connect screen the share choice dialog is still the latest one.
		Dialog choice = dialog();
		choice.findViewById(R.id.dss_facebook).performClick();
		idle();
		// With Facebook linked, the share closes the choice dialog at once.
		assertFalse(choice.isShowing());
		menu(detail, R.id.menu_share);
		// Sharing with a friend opens a dialog with a message and a receiver chosen from the
		// friend picker.
		dialog().findViewById(R.id.dss_friend).performClick();
		Dialog share = dialog();
		type(share, R.id.ds_text, "Come here");
		// The receiver field opens the picker on touch, not on click.
		touch(share.findViewById(R.id.ds_receiver));
		pickFriend();
		assertEquals("Vic", text(share, R.id.ds_receiver));
		share.findViewById(R.id.ds_bt_dialog_transfer_ok).performClick();
		waitClosed(share);

		// the friend picker opens at most once a second: that time is cleared
		ReflectionHelpers.setField(ReflectionHelpers.getField(detail.getSupportFragmentManager().getFragments().get(0),
				"auctionDialogs"), "lastClickTime", 0L);
		// The field is read from the first fragment's "auctionDialogs" object and reset through
		// reflection, which lets the picker open again right after the share.
		menu(detail, R.id.menu_transfer);
		Dialog transfer = dialog();
		// The place is transferred at a price of 0.
		type(transfer, R.id.price, "0");
		touch(transfer.findViewById(R.id.receiver));
		pickFriend();
		transfer.findViewById(R.id.bt_dialog_transfer_ok).performClick();
		dialog().findViewById(R.id.ok).performClick(); // confirm
		waitClosed(transfer);

		// As the friend, both the share and the transfer must be in the first 10 notifications.
		ServerApi.setToken(olgaAndVic[1].token);
		CommonSerializable notices = new CommonSerializable();
		notices.count = 10;
		String inbox = ServerApi.execute("GetNotification", notices);
		assertTrue(inbox.contains("\"share_place\""));
		assertTrue(inbox.contains("\"create_transfer\""));
	}

	@Test
	public void ownerSellsTheirPlaceByAuction() throws Exception {
		MainActivity main = signedIn("Olga");
		String id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		SubActivity detail = openDetail(main, id);
		menu(detail, R.id.menu_auction);
		Dialog auction = dialog();
		// The auction asks 40; a later visitor test checks that bids under the asking price are
		// refused.
		type(auction, R.id.et_dialog_auction_price, "40");
		touch(auction.findViewById(R.id.et_dialog_auction_dealine));
		DatePickerDialog picker = (DatePickerDialog) dialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		// Calendar months start at 0, as the DatePickerDialog's do, so the values pass through
		// unchanged: the deadline is three days from now.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		auction.findViewById(R.id.bt_dialog_auction_ok).performClick();
		dialog().findViewById(R.id.ok).performClick(); // confirm
		waitClosed(auction);
		// Once the place is on sale the detail shows its buy banner.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_place_detail_buy).getVisibility());
		// Matches the auction by its id with the price right after it in the JSON.
		assertTrue(ServerApi.execute("GetAllAuctions", new CommonSerializable()).contains("{\"id\":\"" + id + "\",\"price\":40,"));
		// Asking for an auction a second time shows only the "sold" alert.
		menu(detail, R.id.menu_auction); // on sale already: only the "sold" alert
		assertEquals(detail.getString(R.string.sold), text(dialog(), R.id.message));
	}

	@Test
	public void visitorLabelsAndReportsAPlace() throws Exception {
		account("Olga");
		final CommonSerializable place = new CommonSerializable();
		place.id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		SubActivity detail = openDetail(signedIn("Vic"), place.id);

		detail.findViewById(R.id.vpl_label).performClick();
		final Dialog labels = dialog();
		waitUntil(new Callable<Boolean>() { // the label lists come with GetPlaceLabels' reply
			public Boolean call() {
				// The adapter is set only when the labels reply arrives, so typing waits for it.
				return ((ListView) labels.findViewById(R.id.lv_bookmark_place_owner_list)).getAdapter() != null;
			}
		});
		type(labels, R.id.et_bookmark_place_bookmark, "coffee");
		// The create button is enabled only once the field holds text.
		assertTrue(labels.findViewById(R.id.bt_bookmark_place_create).isEnabled());
		labels.findViewById(R.id.bt_bookmark_place_create).performClick();
		labels.findViewById(R.id.bt_bookmark_place_bookmark).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The new label must hold one place and be checked for this place.
				return ServerApi.execute("GetPlaceLabels", place).contains("{\"name\":\"coffee\",\"place_count\":1,\"checked\":true");
			}
		});

		menu(detail, R.id.menu_report);
		Dialog report = dialog();
		// The second reason sets report_status to 2, which the last line checks.
		tapRow((AdapterView<?>) report.findViewById(R.id.lv_dialog_report_content), 1); // the second reason, flag 2
		report.findViewById(R.id.bt_dialog_report_send).performClick();
		waitClosed(report);
		assertTrue(ServerApi.execute("GetPlaceDetail", place).contains("\"report_status\":2"));
	}

	@Test
	public void visitorBuysAtTheAuctionFromTheBanner() throws Exception {
		account("Olga");
		AuctionEntity sale = new AuctionEntity();
		sale.id = createPlace("Olga cafe", "7 Hang Gai", 258, lat, LON);
		sale.price = 40;
		// The deadline is 86400000 ms, that is one day, from now, sent in the server's tick units.
		sale.deadline = ImageTimeUtils.toTicks(System.currentTimeMillis() + 86400000L);
		// The auction is created as the owner; the visitor then opens the detail and bids from its
		// banner.
		send("CreateAuction", sale);
		SubActivity detail = openDetail(signedIn("Vic"), sale.id);

		detail.findViewById(R.id.ll_place_detail_buy).performClick();
		Dialog price = dialog();
		type(price, R.id.put_price, "30");
		// The app refuses a bid of 30 against the asking price of 40 with a toast, and the dialog
		// stays open.
		price.findViewById(R.id.bt_put_price_ok).performClick(); // below the asking price: refused here
		assertEquals(detail.getString(R.string.alert_low_price_auction), ShadowToast.getTextOfLatestToast());
		type(price, R.id.put_price, "50");
		price.findViewById(R.id.bt_put_price_ok).performClick();
		waitClosed(price);
		// After the bid of 50 the server lists the auction as being bought.
		assertTrue(ServerApi.execute("GetAllAuctions", new CommonSerializable()).contains("\"buying\":true,\"owner_id\""));
	}
}
