/*
 * Exercises the app's create and update place form under Robolectric. Tests fill its fields, pick
 * a category, a map location and a camera banner, then check what the server stored through
 * GetPlaceDetail. Screens the form starts for a result go through answer, which launches them,
 * lets a lambda act on them and hands their result back to the form. Fields and the map are driven
 * with raw motion events because they listen for touches, not clicks. Accounts, seed places and
 * device locations come from CheckInTest and PlaceTest, and SubActivity.lastLaunchTime is zeroed
 * before each launch so its throttle does not block it.
 */
package com.ixsavan.idi;

import static com.ixsavan.idi.CheckInTest.LAT;
import static com.ixsavan.idi.CheckInTest.LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.iDiMapActivity;
import com.ixsavan.idi.dialog.PlaceCategoryDialog;
import com.ixsavan.idi.dialog.SelectImageDialog;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import eu.janmuller.android.simplecropimage.CropImage;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.JsonUtils;
import unnamed.ServerApi;

/** J17 create a place, J18 update, suggest an update to and close a place. */
public class CreatePlaceTest extends AppTest {

	/** Types into the edit text inside one of the form's SelectableEditText fields. */
	static void type(Activity form, int field, String text) {
		((EditText) form.findViewById(field).findViewById(R.id.select_text_view_text)).setText(text);
	}

	/** A finger lifted on the view, as the form's touch listeners expect. */
	static void tap(View view) {
		// No ACTION_DOWN precedes this event, so only listeners that act on the lift respond. The
		// coordinates and times are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Starts the activity the form asked for, lets the user act on it, and hands its result back. */
	static <T extends Activity> void answer(Activity form, Class<T> type, Act<T> act) throws Exception {
		// Takes the form's next start-for-result request. If the form started nothing, this is
		// null and the next line throws a NullPointerException.
		IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		T started = launch(type, request.intent);
		act.on(started);
		// The act must finish the started activity, or its result code and intent are not final
		// yet.
		assertTrue(started.isFinishing());
		// The request intent is passed back so the form's shadow can match it to the request code
		// the form used.
		shadowOf(form).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	interface Act<T> {
		/**
		 * Lets test lambdas throw checked exceptions, which the act bodies need for waits and
		 * launches.
		 */
		void on(T activity) throws Exception;
	}

	static PlaceDetailEntityResponse detailOf(String placeId) {
		// Reads the server's stored record directly, so assertions check what was saved and not
		// what the form displays.
		CommonSerializable request = new CommonSerializable();
		request.id = placeId;
		return (PlaceDetailEntityResponse) JsonUtils.fromJson(ServerApi.execute("GetPlaceDetail", request),
				PlaceDetailEntityResponse.class);
	}

	@Test
	public void createPlaceFromLeftMenu() throws Exception {
		MainActivity main = CheckInTest.loggedInHere(register("Gina", "secret1"));
		// A nearby place named Pho Thin already exists, so typing that name later brings up the
		// list of existing places.
		CheckInTest.createPlace("Pho Thin");
		SubActivity.lastLaunchTime = 0;
		main.findViewById(R.id.left_menu_item_create_place).performClick();
		// Runs handlers due within 300 ms of looper time so the form's start is recorded before
		// startNext reads it.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		final SubActivity form = startNext(SubActivity.class);
		// Putting the device just north of the seeded place gives the form a location. The
		// creation points alert must then mention 10.
		PlaceTest.locateAt(LAT + 0.0001, LON);
		waitUntil(() -> ((TextView) form.findViewById(R.id.tv_alert_create_point)).getText().toString().contains("10"));

		// Typing the taken name must show the list of places already there. The name is then
		// replaced with a new one.
		type(form, R.id.anp_edt_place_name, "Pho Thin");
		waitUntil(() -> form.findViewById(R.id.anp_edt_list_place).isShown());
		type(form, R.id.anp_edt_place_name, "Cafe Giang");
		type(form, R.id.anp_edt_place_address, "39 Nguyen Huu Huan");

		assertTrue(pickCategory(form, 1).length() > 0);
		// Adding a field reveals the phone and opening hours controls used next.
		form.findViewById(R.id.anp_ll_add_field).performClick();
		type(form, R.id.anp_edt_place_phone, "0438250000");
		((Spinner) form.findViewById(R.id.btn_start_time_at_normalday)).setSelection(17);
		((Spinner) form.findViewById(R.id.btn_end_time_at_normalday)).setSelection(35);

		form.findViewById(R.id.create_place_location).performClick();
		// The map screen is saved as first shown, without moving it.
		answer(form, iDiMapActivity.class, map -> map.findViewById(R.id.agm_save_button).performClick());

		takeBanner(form);

		// The label field reacts to a touch lift, so the raw tap helper is used rather than
		// performClick.
		tap(form.findViewById(R.id.anp_tv_place_label));
		final Dialog labels = ShadowDialog.getLatestDialog();
		// Waits for the dialog's label list to load before a label is created in it.
		waitUntil(() -> ((ListView) labels.findViewById(R.id.lv_bookmark_place_owner_list)).getAdapter() != null);
		((EditText) labels.findViewById(R.id.et_bookmark_place_bookmark)).setText("Coffee");
		labels.findViewById(R.id.bt_bookmark_place_create).performClick();
		// Creating the label and then bookmarking with it writes its name back into the form's
		// label field.
		labels.findViewById(R.id.bt_bookmark_place_bookmark).performClick();
		assertEquals("Coffee", ((TextView) form.findViewById(R.id.anp_tv_place_label)).getText().toString());

		assertTrue(form.findViewById(R.id.btn_create_place).isEnabled());
		form.findViewById(R.id.btn_create_place).performClick();
		// The form closes as soon as create is pressed. The server's answer arrives later as a
		// notification, so its title is polled.
		assertTrue(form.isFinishing());
		final NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> form.getString(R.string.idi_create_place_success).equals(
				shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));

		SubActivity.lastLaunchTime = 0;
		// Sending the notification's content intent starts the main screen, which then starts the
		// new place's detail screen.
		shadowOf(notices).getAllNotifications().get(0).contentIntent.send();
		startNext(MainActivity.class);
		SubActivity detail = startNext(SubActivity.class);
		// The place reaches the detail fragment under FragmentParam and paramObject. Its id is
		// used to read the stored record.
		PlaceEntity shown = (PlaceEntity) detail.getIntent().getBundleExtra("FragmentParam").getSerializable("paramObject");
		assertEquals("Cafe Giang", shown.name);
		PlaceDetailEntityResponse created = detailOf(shown.id);
		assertEquals("39 Nguyen Huu Huan", created.place.address);
		assertTrue(created.place.banner != null);
		assertEquals("Coffee", created.labels.get(0).name);
		assertEquals("0438250000", created.additional.phone);
		// Spinner positions 17 and 35, chosen above, must be stored as 8:00 and 17:00.
		assertEquals("8:00", created.additional.normalStart);
		assertEquals("17:00", created.additional.normalEnd);
	}

	@Test
	public void createFormSendsNothingUntilNamedPickedOnMapAndHoursInOrder() throws Exception {
		MainActivity main = CheckInTest.loggedInHere(register("Hoa", "secret1"));
		SubActivity.lastLaunchTime = 0;
		main.findViewById(R.id.left_menu_item_create_place).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		final SubActivity form = startNext(SubActivity.class);
		PlaceTest.locateAt(LAT, LON + 0.0001);
		// Create becomes enabled once the form has a location, even while every field is empty.
		waitUntil(() -> form.findViewById(R.id.btn_create_place).isEnabled());
		View create = form.findViewById(R.id.btn_create_place);

		// Each press fails at the first missing piece, in this order: name, then map location,
		// then hours.
		create.performClick();
		assertEquals(form.getString(R.string.create_place_empty_place_name), ShadowToast.getTextOfLatestToast());
		type(form, R.id.anp_edt_place_name, "Quan Goc Da");
		type(form, R.id.anp_edt_place_address, "2 Ly Quoc Su");
		pickCategory(form, 1);
		create.performClick();
		// A name, address and category are not enough; the location must be picked on the map.
		assertEquals(form.getString(R.string.create_place_update_location), ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.create_place_location).performClick();
		answer(form, iDiMapActivity.class, map -> map.findViewById(R.id.agm_save_button).performClick());
		((Spinner) form.findViewById(R.id.btn_start_time_at_saturday)).setSelection(20);
		((Spinner) form.findViewById(R.id.btn_end_time_at_saturday)).setSelection(20);
		// Saturday's start and end are both set to position 20, and equal times are rejected as
		// invalid.
		create.performClick();
		assertEquals(form.getString(R.string.alert_time_invalid), ShadowToast.getTextOfLatestToast());
		// A failed check shows a toast and leaves the form open.
		assertTrue(!form.isFinishing());
	}

	@Test
	public void withoutPointsTheFormWarnsAndCreatingFails() throws Exception {
		MainActivity main = CheckInTest.loggedInHere(register("Tuan", "secret1"));
		// Ten places made in advance exhaust the account's points. The form warns as soon as it
		// has a location, and the server refuses this eleventh place.
		for (int i = 0; i < 10; i++) {
			CheckInTest.createPlace("Kiosk " + i);
		}
		SubActivity.lastLaunchTime = 0;
		main.findViewById(R.id.left_menu_item_create_place).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		final SubActivity form = startNext(SubActivity.class);
		PlaceTest.locateAt(LAT - 0.0001, LON);
		waitUntil(() -> form.getString(R.string.alert_low_cost_to_create_place).equals(ShadowToast.getTextOfLatestToast()));
		type(form, R.id.anp_edt_place_name, "Kiosk 10");
		type(form, R.id.anp_edt_place_address, "3 Hang Dao");
		pickCategory(form, 1);
		form.findViewById(R.id.create_place_location).performClick();
		answer(form, iDiMapActivity.class, map -> map.findViewById(R.id.agm_save_button).performClick());
		// The form still sends the request, and only the failure notification reports the refusal.
		form.findViewById(R.id.btn_create_place).performClick();
		final NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> form.getString(R.string.idi_create_place_failed).equals(
				shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
	}

	@Test
	public void suggestedUpdateIsTakenByOwner() throws Exception {
		String owner = register("Ivy", "secret1");
		CheckInTest.loggedInHere(owner);
		PlaceEntity place = CheckInTest.createPlace("Banh Mi 25");
		// A second account opens the owner's place, so the form is in suggestion mode and its
		// button says so.
		SubActivity form = openForm(CheckInTest.loggedInHere(register("Khoa", "secret1")), place);
		assertEquals(form.getString(R.string.new_place_suggest_update),
				((TextView) form.findViewById(R.id.btn_create_place)).getText().toString());
		type(form, R.id.anp_edt_place_name, "Banh Mi Hang Ca");
		// Category 2 differs from the seeded place's category 1. The picked text is kept to
		// compare with the stored category's name.
		String category = pickCategory(form, 2);
		form.findViewById(R.id.create_place_location).performClick();
		final LatLng[] moved = new LatLng[1];
		answer(form, iDiMapActivity.class, map -> {
			MapView view = (MapView) map.findViewById(R.id.mapView);
			// A 40 pixel drag to the left from the map's centre moves the camera. Its new target
			// is recorded to check the stored location against.
			press(view, view.getWidth() / 2, view.getHeight() / 2, 40);
			shadowOf(Looper.getMainLooper()).idle();
			moved[0] = view.getMap().getCameraPosition().target;
			map.findViewById(R.id.agm_save_button).performClick();
		});
		takeBanner(form);
		form.findViewById(R.id.btn_create_place).performClick();
		waitUntil(form::isFinishing);

		final SubActivity update = openForm(CheckInTest.loggedInHere(owner), place);
		// Back as the owner, counters of pending suggestions appear beside the fields once the
		// place has loaded.
		waitUntil(() -> update.findViewById(R.id.anp_edt_place_location_count).isShown());
		// The counter beside a field lists that field's suggestions, and item 0 is the one just
		// sent.
		update.findViewById(R.id.anp_edt_place_name).findViewById(R.id.select_text_view_number).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_list_common)).performItemClick(null, 0, 0);
		update.findViewById(R.id.anp_edt_place_category).findViewById(R.id.select_text_view_number).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_list_common)).performItemClick(null, 0, 0);
		SubActivity.lastLaunchTime = 0;
		// The location counter opens a map screen of suggested locations.
		update.findViewById(R.id.anp_edt_place_location_count).performClick();
		answer(update, SubActivity.class, pick -> {
			MapView view = (MapView) pick.findViewById(R.id.mapView);
			// The recorded target is projected to screen pixels so the tap lands on the
			// suggestion. The view the map added last is then clicked, which must finish the
			// screen for answer's check.
			Point marker = view.getMap().getProjection().toScreenLocation(moved[0]);
			press(view, marker.x, marker.y, 0);
			view.getChildAt(view.getChildCount() - 1).performClick();
		});
		// The banner counter adds a SelectImageDialog fragment tagged "select". Idling attaches it
		// before its OK button is pressed.
		update.findViewById(R.id.anp_edt_create_banner_count).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((SelectImageDialog) update.getSupportFragmentManager().findFragmentByTag("select")).getDialog()
				.findViewById(R.id.bt_select_image_ok).performClick();
		// The owner's save asks for confirmation before applying the taken suggestions.
		update.findViewById(R.id.btn_create_place).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(update.getString(R.string.confirm_update_suggest_place),
				((TextView) confirm.findViewById(R.id.tv_dialog_action_message)).getText().toString());
		confirm.findViewById(R.id.bt_dialog_action_button_1).performClick();
		waitUntil(update::isFinishing);

		PlaceDetailEntityResponse updated = detailOf(place.id);
		assertEquals("Banh Mi Hang Ca", updated.place.name);
		assertEquals(category, MasterInfo.getInstance().getCategoryName(updated.place.category));
		// The stored location is longitude then latitude, each compared within 1e-9 degrees with
		// the dragged camera target.
		assertEquals(moved[0].latitude, updated.place.location[1], 1e-9);
		assertEquals(moved[0].longitude, updated.place.location[0], 1e-9);
		// Taking the suggestions must leave the place with no pending suggestions.
		assertEquals(0, updated.place.suggestCount);
		assertTrue(updated.place.banner != null);
	}

	@Test
	public void ownerClosesPlace() throws Exception {
		MainActivity main = CheckInTest.loggedInHere(register("Lan", "secret1"));
		PlaceEntity place = CheckInTest.createPlace("Xoi Yen");
		final SubActivity form = openForm(main, place);
		form.findViewById(R.id.btn_close_place).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.et_common_dialog_input_text)).setText("Moved away");
		// The reason typed into the input dialog is what the server must store as the close
		// reason.
		reason.findViewById(R.id.btn_common_dialog_ok).performClick();
		waitUntil(form::isFinishing);
		// The form reports RESULT_OK to the screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		PlaceDetailEntityResponse closed = detailOf(place.id);
		// The stored record must show closeStatus 1 together with the typed reason.
		assertEquals(1, closed.place.closeStatus);
		assertEquals("Moved away", closed.place.closeReason);
	}

	/** A tap on the category field, a top category, then its first sub-category; returns the field's text. */
	static String pickCategory(Activity form, int top) {
		tap(form.findViewById(R.id.anp_edt_place_category).findViewById(R.id.select_text_view_text));
		// The category dialog is reached through a static accessor, not through the form's
		// fragment manager.
		GridView grid = (GridView) PlaceCategoryDialog.getCategoryDialog().findViewById(R.id.lv_place_category_list);
		// Views are built fresh from the adapter and clicked. The first click picks the top
		// category, and the grid's position 0 is then clicked as its first sub-category.
		grid.getAdapter().getView(top, null, grid).performClick();
		grid.getAdapter().getView(0, null, grid).performClick();
		return ((EditText) form.findViewById(R.id.anp_edt_place_category).findViewById(R.id.select_text_view_text))
				.getText().toString();
	}

	/** The owner's detail screen, its menu, and the update form it opens. */
	static SubActivity openForm(MainActivity main, PlaceEntity place) throws Exception {
		SubActivity detail = CheckInTest.openDetail(main, place);
		// The actions menu is found by its visible text anywhere in the window, as the action bar
		// shows it. Clicking it opens a popup window.
		withText(detail.getWindow().getDecorView(), detail.getString(R.string.menu_actions)).performClick();
		// The update row of the latest popup starts the form.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_update).performClick();
		return startNext(SubActivity.class);
	}

	/** The view showing the text, as in the action bar. */
	static View withText(View view, String text) {
		// The search is depth-first and pre-order. A matching TextView is returned before its
		// children or later siblings are searched, and null is returned when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The loop condition tests for ViewGroup first, so a leaf ends the loop without a cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A banner from the camera, through the crop screen. */
	static void takeBanner(Activity form) throws Exception {
		// Tapping the banner asks for the camera. takePhoto answers with a file at the requested
		// path, and a crop screen follows.
		form.findViewById(R.id.anp_edt_create_banner).performClick();
		CheckInTest.takePhoto(form);
		// The crop screen's first direct Button child is pressed to accept the crop.
		answer(form, CropImage.class, crop -> buttonOf(crop).performClick());
		assertTrue(form.findViewById(R.id.fcp_iv_banner).isShown());
	}

	/** A finger put down at (x, y), moved dx to the left, and lifted: a drag or, with dx 0, a tap. */
	static void press(View view, float x, float y, float dx) {
		// Event times 0, 10 and 20 ms give the gesture a duration. Both the move and the lift use
		// x - dx. Example: press(view, 100, 50, 40) goes down at (100, 50) and lifts at (60, 50).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - dx, y, 0));
	}

	static Button buttonOf(Activity activity) {
		// Only direct children of the content's root layout are checked. The first Button found is
		// returned, and null means there is none.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof Button) {
				return (Button) layout.getChildAt(i);
			}
		}
		return null;
	}
}
