/*
 * Drives the app's collection screens end to end under Robolectric: feedback, ranks, investment
 * report, auctions, labels and assets. Test data is made by sending the app's own ServerApi
 * requests as whichever account is signed in. Each test signs in through AppTest helpers, taps a
 * left menu or profile entry with tap, and catches the resulting SubActivity with open. It then
 * polls with waitUntil until asynchronous server replies have filled the views. tap zeroes the
 * static click throttles, so one test may tap the same entry twice.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.AssetsFragment;
import com.ixsavan.idi.activities.fragments.FeedBackFragment;
import com.ixsavan.idi.activities.fragments.InvestmentReportFragment;
import com.ixsavan.idi.activities.fragments.LabelsFragment;
import com.ixsavan.idi.activities.fragments.PlacesInLabelFragment;
import com.ixsavan.idi.activities.fragments.RanksFragment;
import com.ixsavan.idi.custom.views.LeftMenuView;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserLabelsResponse;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ImageTimeUtils;
import unnamed.JsonUtils;
import unnamed.ServerApi;

/** J33 labels, J34 ranks, J35 auctions, J36 assets, J37 investment report, J38 feedback. */
public class CollectionTest extends AppTest {

	/** A place of the logged-in user, made with the app's own CreatePlace request; returns its id. */
	static String createPlace(String name, String... labels) {
		// The category and location are fixed, so every seeded place differs only by name and
		// labels. The location array holds longitude, then latitude, the order CreatePlaceTest
		// relies on when it compares location[1] with a latitude.
		CreatePlaceParam param = new CreatePlaceParam();
		param.place = new PlaceEntity();
		param.place.name = name;
		// The address is built from the name, so "Corner shop" gets "Corner shop street".
		// updateWarningListsOnlyPlacesWithSuggestions checks for that exact text.
		param.place.address = name + " street";
		param.place.category = 1;
		param.place.location = new double[] {105.8, 21.0};
		// With no labels the list is empty rather than null.
		// labelsOpenTheirPlacesAndOwnerRemovesOne passes two labels so that one place carries
		// both.
		param.labels = Arrays.asList(labels);
		CreateResponse reply = (CreateResponse) JsonUtils.fromJson(ServerApi.execute("CreatePlace", param), CreateResponse.class);
		// A non-zero error code stops the calling test here, at the refused request, before a
		// missing newId is used.
		assertEquals(0, reply.errorCode);
		return reply.newId;
	}

	/** Logs in again as an account made by register; returns the main screen. */
	static MainActivity as(String email) throws Exception {
		// The password must be the one given to register, which every caller here passes as
		// secret1.
		return logIn(launch(Login.class, new Intent()), email, "secret1");
	}

	/** The next screen the app opened in a SubActivity with this fragment (others, such as Login's invite code screen, are passed over). */
	static SubActivity open(Class<?> fragment) throws Exception {
		Intent intent;
		// Started intents are consumed in order, and those for other fragments are dropped. When
		// the queue runs dry the assertion fails with the fragment's simple name instead of
		// looping forever.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull(fragment.getSimpleName() + " not opened", intent);
		} while (!fragment.getName().equals(intent.getStringExtra("FragmentName")));
		final SubActivity screen = launch(SubActivity.class, intent);
		// The fragment is attached asynchronously. Callers may look up its views only once the
		// first fragment has a view.
		waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() > 0
				&& screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
		return screen;
	}

	/**
	 * Taps a view as a user does, with the times of the last tap and screen cleared (the left menu ignores taps within
	 * a second, SubActivity screens opened within two), and lets delayed handlers run.
	 */
	static void tap(View view) {
		// Both times are static and outlive each screen. Without zeroing them, the second left
		// menu tap in ranksShowNearAndAllTimeTabs would be ignored.
		ReflectionHelpers.setStaticField(LeftMenuView.class, "lastClickTime", 0L);
		SubActivity.lastLaunchTime = 0;
		view.performClick();
		// Only handlers due within 300 ms of looper time run; anything posted later stays queued
		// for the next idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static String text(Object in, int id) {
		// Takes either a screen or a row view, so list children are read the same way. An id that
		// is not found gives a NullPointerException at getText.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static Dialog dialog() {
		// Returns only the most recently shown dialog, so callers read it right after the action
		// that opens it.
		return ShadowDialog.getLatestDialog();
	}

	/** The action bar menu of a screen, made as the system makes it. */
	static RoboMenu menu(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		// The menu is created before it is prepared, as the system does. Items shown or hidden in
		// onPreparePanel therefore exist by then.
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Opens the signed-in user's profile from the left menu header and waits for its counts. */
	static void openOwnProfile(final MainActivity main) throws Exception {
		tap(main.findViewById(R.id.left_menu_top_item));
		// The asset count stays "0" until a created place is loaded. Callers create a place first;
		// with none, this condition never holds.
		waitUntil(() -> main.findViewById(R.id.fp_asset_text) != null && !text(main, R.id.fp_asset_text).equals("0"));
	}

	@Test
	public void feedbackNeedsTitleThenIsSent() throws Exception {
		MainActivity main = signedIn("Fay");
		tap(main.findViewById(R.id.left_menu_item_feedback));
		final SubActivity screen = open(FeedBackFragment.class);
		((EditText) screen.findViewById(R.id.feedback_content)).setText("More places please");
		// Content alone is not enough. This first send has an empty title and must only raise the
		// title error toast.
		screen.findViewById(R.id.button1).performClick();
		// Idling lets the toast posted by the click be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.feedback_title_error), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.feedback_title)).setText("Nice app");
		screen.findViewById(R.id.button1).performClick();
		// With a title the send goes through and the screen closes itself.
		waitUntil(() -> screen.isFinishing());
	}

	@Test
	public void setPortTitleRepointsServerAndLogsOut() throws Exception {
		MainActivity main = signedIn("Pat");
		tap(main.findViewById(R.id.left_menu_item_feedback));
		SubActivity screen = open(FeedBackFragment.class);
		((EditText) screen.findViewById(R.id.feedback_title)).setText("set port");
		((EditText) screen.findViewById(R.id.feedback_content)).setText("6789:7000");
		screen.findViewById(R.id.button1).performClick();
		startNext(Login.class);
		assertEquals("http://server.example:7000/IDIService.asmx", ServerApi.getBaseUrl());
	}

	@Test
	public void ranksShowNearAndAllTimeTabs() throws Exception {
		MainActivity main = signedIn("Ray");
		tap(main.findViewById(R.id.left_menu_number_ranking));
		final SubActivity screen = open(RanksFragment.class);
		// Each list must hold two rows. The all-time list is looked up with a null check because
		// it may be built after the near list.
		waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.lv_friend_near_list)).getChildCount() == 2
				&& screen.findViewById(R.id.lv_friend_all_list) != null
				&& ((ViewGroup) screen.findViewById(R.id.lv_friend_all_list)).getChildCount() == 2);
		View near = ((ViewGroup) screen.findViewById(R.id.lv_friend_near_list)).getChildAt(0);
		View all = ((ViewGroup) screen.findViewById(R.id.lv_friend_all_list)).getChildAt(0);
		assertEquals("Ray", text(near, R.id.tv_ranks_user_name));
		assertEquals("Ray", text(all, R.id.tv_ranks_user_name));
		// The signed-in account is the first row of both lists, and its all-time score must read
		// 100.
		assertEquals("100", text(all, R.id.tv_ranks_user_score));
		tap(main.findViewById(R.id.left_menu_number_ranking));
		// The second opening is read without any wait, so the near list must already hold rows
		// when the screen opens.
		ViewGroup cached = (ViewGroup) open(RanksFragment.class).findViewById(R.id.lv_friend_near_list);
		assertEquals("Ray", text(cached.getChildAt(0), R.id.tv_ranks_user_name));
	}

	@Test
	public void investmentReportShowsMonthsOfPoints() throws Exception {
		MainActivity main = signedIn("Ivy");
		// This place is the account's only spending. The report must show it as -10, both as the
		// investment and as the month's total.
		createPlace("Ivy shop");
		tap(main.findViewById(R.id.left_menu_number_asset));
		final SubActivity screen = open(InvestmentReportFragment.class);
		waitUntil(() -> screen.findViewById(R.id.vw_investment_frame).getVisibility() == View.VISIBLE);
		assertEquals("-10", text(screen, R.id.tv_investment_point_invest));
		assertEquals("-10", text(screen, R.id.tv_investment_total_point_in_month));
		String month = text(screen, R.id.tv_investment_month_name);
		// Stepping to the previous month changes the month name, and with nothing spent then, the
		// total reads 0.
		screen.findViewById(R.id.btn_investment_previous).performClick();
		assertFalse(month.equals(text(screen, R.id.tv_investment_month_name)));
		assertEquals("0", text(screen, R.id.tv_investment_total_point_in_month));
	}

	@Test
	public void auctionsListCurrentAndBuy() throws Exception {
		signedIn("Sel");
		// The first account creates both auctions. The later sign-in switches to a second account
		// that buys from them.
		AuctionEntity auction = new AuctionEntity();
		auction.id = createPlace("Old mill");
		auction.price = 20;
		// The deadline is one day from now, converted to ticks, so the auction is still running
		// when the buyer lists it.
		auction.deadline = ImageTimeUtils.toTicks(System.currentTimeMillis() + 86400000L);
		assertEquals(0, ((ServerResponse) JsonUtils.fromJson(ServerApi.execute("CreateAuction", auction), ServerResponse.class)).errorCode);
		auction.id = createPlace("Tall tower");
		auction.price = 100000;
		// Adding to the tick value makes the second deadline later than the first.
		auction.deadline += 86400000L;
		assertEquals(0, ((ServerResponse) JsonUtils.fromJson(ServerApi.execute("CreateAuction", auction), ServerResponse.class)).errorCode);
		final MainActivity main = signedIn("Bob");
		tap(main.findViewById(R.id.left_menu_item_aution));
		// Waiting for more than one row ensures rows 0 and 1 both exist before they are read.
		waitUntil(() -> main.findViewById(R.id.fal_list_auction) != null
				&& ((ListView) main.findViewById(R.id.fal_list_auction)).getChildCount() > 1);
		View row = ((ListView) main.findViewById(R.id.fal_list_auction)).getChildAt(0);
		assertEquals("Old mill", text(row, R.id.auction_place_name));
		// The second auction's price of 100000 is shown with a dot as thousands separator.
		assertEquals("Price: 100.000", text(((ListView) main.findViewById(R.id.fal_list_auction)).getChildAt(1), R.id.auction_price));
		// Buying the first row opens a price dialog. The bid of 25 is above that auction's price
		// of 20.
		row.findViewById(R.id.auction_buy).performClick();
		final Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.put_price)).setText("25");
		dialog.findViewById(R.id.bt_put_price_ok).performClick();
		// The dialog closes first; the row's buy button is then redrawn to show the new bid.
		waitUntil(() -> !dialog.isShowing());
		waitUntil(() -> text(((ListView) main.findViewById(R.id.fal_list_auction)).getChildAt(0), R.id.auction_buy).contains("25"));
	}

	@Test
	public void labelsOpenTheirPlacesAndOwnerRemovesOne() throws Exception {
		final MainActivity main = signedIn("Lou");
		// "coffee" is on both places and "work" on one. The grid therefore has two labels, and
		// coffee's place count is 2.
		createPlace("Cafe A", "coffee", "work");
		createPlace("Cafe B", "coffee");
		openOwnProfile(main);
		tap(main.findViewById(R.id.fp_label));
		final GridView grid = (GridView) open(LabelsFragment.class).findViewById(R.id.list);
		waitUntil(() -> grid.getChildCount() == 2);
		assertEquals("coffee", text(grid.getChildAt(0), R.id.tv_user_label_name));
		assertEquals("2", text(grid.getChildAt(0), R.id.tv_user_label_numberofplace));
		// Tapping coffee opens its two places on a new screen. The labels grid stays attached to
		// its own screen and is used again below.
		tap(grid.getChildAt(0));
		final ListView places = (ListView) open(PlacesInLabelFragment.class).findViewById(R.id.places_in_label_list);
		waitUntil(() -> places.getChildCount() == 2);

		// The second cell is "work". A long press asks for confirmation, and button 1 confirms the
		// removal.
		grid.getChildAt(1).performLongClick();
		dialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		waitUntil(() -> grid.getChildCount() == 1);
		// The server list is polled too, so the removal is checked in stored data and not only in
		// the grid.
		waitUntil(() -> ((UserLabelsResponse) JsonUtils.fromJson(ServerApi.execute("GetUserLabels", new CommonSerializable()),
				UserLabelsResponse.class)).labels.size() == 1);
	}

	@Test
	public void assetsListAndSearch() throws Exception {
		final MainActivity main = signedIn("Ann");
		createPlace("Book store");
		createPlace("Tea house");
		openOwnProfile(main);
		tap(main.findViewById(R.id.fp_asset));
		SubActivity screen = open(AssetsFragment.class);
		final ListView list = (ListView) screen.findViewById(R.id.lv_place_list_list);
		// The adapter count is used rather than child views, so rows that are not laid out still
		// count.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View action = menu(screen).findItem(R.id.menu_search).getActionView();
		((SearchView) ((ViewGroup) action).getChildAt(0)).setQuery("tea", true);
		waitUntil(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void updateWarningListsOnlyPlacesWithSuggestions() throws Exception {
		// One account makes the places and the other sends a change to one of them.
		String owner = register("Ova", "secret1"), other = register("Oto", "secret1");
		as(owner);
		// The suggestion carries only the place id and a new name. It is sent by the account that
		// does not own the place.
		CreatePlaceParam suggestion = new CreatePlaceParam();
		suggestion.place = new PlaceEntity();
		suggestion.place.id = createPlace("Corner shop");
		suggestion.place.name = "Corner shop 24h";
		createPlace("Quiet park");
		as(other);
		assertEquals(0, ((ServerResponse) JsonUtils.fromJson(ServerApi.execute("UpdatePlace", suggestion), ServerResponse.class)).errorCode);
		MainActivity main = as(owner);
		openOwnProfile(main);
		tap(main.findViewById(R.id.fp_asset));
		// The warning text on the owner's assets screen opens a second assets screen, whose list
		// is read next.
		tap(open(AssetsFragment.class).findViewById(R.id.tv_asset_update_place_warning));
		final ListView list = (ListView) open(AssetsFragment.class).findViewById(R.id.lv_place_list_list);
		waitUntil(() -> list.getChildCount() > 0);
		// Only Corner shop received a change, so exactly one place is listed. Its address is still
		// the one createPlace derived, since the suggestion changed only the name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Corner shop street", text(list.getChildAt(0), R.id.tv_list_place_address));
	}
}
