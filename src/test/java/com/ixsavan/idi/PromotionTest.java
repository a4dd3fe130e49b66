/*
 * Drives the promotion screens in Robolectric against the test server: creating a promotion from a
 * place's menu, the detail screen with like and get-code, checking codes as the owner, and
 * editing. Promotions are made either through the UI or directly with EventTest.call, and screens
 * are opened through Navigator or SubActivity.start with a fragment name and arguments. After each
 * change, tests compare the screen with what GetPlaceDetail or GetPromotionById returns. The
 * static helpers type text, wait for a screen to finish, and open a promotion's detail once its
 * address is loaded.
 */
package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CreatePromotionFragment;
import com.ixsavan.idi.activities.fragments.ManagePromotionFragment;
import com.ixsavan.idi.custom.views.ItemPromotionCodeClosed;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.LoginResponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.PromotionResponse;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ImageTimeUtils;
import unnamed.Navigator;
import unnamed.PlaceActions;

/** J22: promotions: create, detail with like and code, manage codes, edit. */
public class PromotionTest extends AppTest {
	/**
	 * Sets the text of an EditText in the screen, found by id.
	 */
	static void type(SubActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the screen is finishing, which the promotion screens do after a save the server
	 * accepts.
	 */
	static void waitFinished(final SubActivity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	@Test
	public void ownerCreatesPromotionFromPlaceMenuAndEditsIt() throws Exception {
		MainActivity main = signedIn("Olga");
		// EventTest.skipStarted is called before each launch that startNext should pick up, here
		// before opening the place detail.
		final PlaceEntity place = EventTest.createPlace("Tea House");
		EventTest.skipStarted();
		PlaceActions.openPlaceDetail(main, place);
		final SubActivity placeScreen = startNext(SubActivity.class);
		// The banner is shown only once the place detail has loaded, and the popup menu needs the
		// loaded place.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return placeScreen.findViewById(R.id.idi_place_detail_banner).isShown();
			}
		});
		EventTest.tapBarItem(placeScreen, R.id.actionbar_popupmenu);
		EventTest.popupItem(R.id.menu_promotion);

		final SubActivity create = startNext(SubActivity.class);
		assertEquals("Tea House", ((TextView) create.findViewById(R.id.tv_place_promotion)).getText().toString());
		type(create, R.id.et_create_promotion, "Free tea");
		type(create, R.id.et_detail_promotion, "One cup");
		type(create, R.id.et_point_promotion, "5");
		type(create, R.id.edittext_number_promotion, "2");
		// Resets the launch time so the detail screen the create step opens is started, and
		// startNext finds it.
		SubActivity.lastLaunchTime = 0;
		create.findViewById(R.id.btn_create_promotion).performClick();
		waitFinished(create);

		SubActivity detail = startNext(SubActivity.class);
		View screen = detail.getWindow().getDecorView();
		// The place's address, 1 Main Street, appears once the new promotion's detail has loaded.
		EventTest.waitText(screen, R.id.detail_promotion_address, "1 Main Street");
		assertEquals("Free tea", ((TextView) detail.findViewById(R.id.detail_promotion_title)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.detail_promotion_number_promotion)).getText().toString());

		EventTest.tapBarItem(detail, R.id.menu_setting);
		EventTest.popupItem(R.id.menu_edit_promotion);
		final SubActivity edit = startNext(SubActivity.class);
		assertEquals("Free tea", ((TextView) edit.findViewById(R.id.et_create_promotion)).getText().toString());
		type(edit, R.id.et_create_promotion, "Free green tea");
		type(edit, R.id.edittext_number_promotion, "3");
		edit.findViewById(R.id.btn_update_promotion).performClick();
		waitFinished(edit);
		// The edit screen was started for a result; Robolectric does not pass it back, so its
		// result code and intent go to the detail by hand, which then shows the new values.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Free green tea", ((TextView) detail.findViewById(R.id.detail_promotion_title)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(R.id.detail_promotion_number_promotion)).getText().toString());

		CommonSerializable placeId = new CommonSerializable();
		placeId.id = place.id;
		// The server stores both edits: the title, and the code count as maxCodeQuantity.
		PlaceDetailEntityResponse stored = (PlaceDetailEntityResponse) EventTest.call("GetPlaceDetail", placeId, PlaceDetailEntityResponse.class);
		assertEquals("Free green tea", stored.promotion.title);
		assertEquals(3, stored.promotion.maxCodeQuantity);
	}

	/** Opens the promotion as the place screen's promotion box does; returns its screen once loaded. */
	static SubActivity openPromotion(MainActivity main, PromotionInfo promotion) throws Exception {
		EventTest.skipStarted();
		Navigator.openPromotion(main, promotion);
		SubActivity detail = startNext(SubActivity.class);
		// Waits for the address so callers see a fully loaded detail.
		EventTest.waitText(detail.getWindow().getDecorView(), R.id.detail_promotion_address, "1 Main Street");
		return detail;
	}

	@Test
	public void customerLikesAndGetsCodeThatOwnerCloses() throws Exception {
		// Olga's account is made through EventTest.account, and the promotion is created with API
		// calls before any UI starts: 5 points, 2 codes, running 24 hours from now.
		LoginResponse olga = EventTest.account("Olga");
		PromotionInfo promotion = new PromotionInfo();
		promotion.placeId = EventTest.createPlace("Tea House").id;
		promotion.title = "Free tea";
		promotion.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis());
		promotion.endDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + 24 * EventTest.HOUR);
		promotion.chargePoint = 5;
		promotion.maxCodeQuantity = 2;
		final CommonSerializable id = new CommonSerializable();
		// The new id is set on both the promotion and the lookup argument used by later
		// GetPromotionById calls.
		id.id = promotion.id = ((CreateResponse) EventTest.call("CreatePromotion", promotion, CreateResponse.class)).newId;

		MainActivity main = signedIn("Carl");
		SubActivity detail = openPromotion(main, promotion);
		View screen = detail.getWindow().getDecorView();
		assertEquals("2", ((TextView) detail.findViewById(R.id.detail_promotion_number_promotion)).getText().toString());
		detail.findViewById(R.id.like_button).performClick();
		EventTest.waitText(screen, R.id.like_count, "1");
		View button = detail.findViewById(R.id.detail_promotion_receive_code_button);
		// Stores the get-code button's current colour to show later that it changed.
		int enabledColour = ((ColorDrawable) button.getBackground().getCurrent()).getColor();
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		// Getting a code drops the remaining count from 2 to 1.
		EventTest.waitText(screen, R.id.detail_promotion_number_promotion, "1");
		waitUntil(() -> ((PromotionResponse) EventTest.call("GetPromotionById", id, PromotionResponse.class)).promotion.liked); // the like and the code go out apart
		final PromotionResponse received = (PromotionResponse) EventTest.call("GetPromotionById", id, PromotionResponse.class);
		// Moves the main looper 5 seconds on, so that delayed updates on the screen run before the
		// code is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The shown code is compared with its spaces removed, against the code the server gave
		// out.
		assertEquals(received.promotion_code, ((TextView) detail.findViewById(R.id.detail_promotion_receive_code)).getText().toString().replace(" ", ""));
		assertNotEquals(enabledColour, ((ColorDrawable) button.getBackground().getCurrent()).getColor()); // looks disabled

		// Logs in again as Olga, with olga.userId as the login name, and opens the same promotion
		// as its owner.
		SubActivity manage = openPromotion(logIn(launch(Login.class, new Intent()), olga.userId, "secret1"), promotion);
		EventTest.tapBarItem(manage, R.id.menu_setting);
		EventTest.popupItem(R.id.menu_manager_promotion);
		manage = startNext(SubActivity.class);
		type(manage, R.id.et_code_promotion, received.promotion_code);
		manage.findViewById(R.id.verify_code_promotion).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		// Each checked code is added as a child of this group; a closed code shows as an
		// ItemPromotionCodeClosed at the end.
		final ViewGroup codes = (ViewGroup) manage.findViewById(R.id.manager_promotion_main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return codes.getChildCount() > 0 && codes.getChildAt(codes.getChildCount() - 1) instanceof ItemPromotionCodeClosed;
			}
		});
		assertEquals(received.promotion_code, ((TextView) codes.getChildAt(codes.getChildCount() - 1).findViewById(R.id.code_promotion)).getText().toString());
		assertEquals(manage.getString(R.string.promotion_verify_success),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString());
		// The server lists exactly one closed code for the promotion.
		assertEquals(1, ((PromotionResponse) EventTest.call("GetPromotionById", id, PromotionResponse.class)).promotion.promotionCodesClosed.size());
	}

	@Test
	public void promotionFormNeedsTitleAndNumbers() throws Exception {
		MainActivity main = signedIn("Otto");
		PlaceEntity place = EventTest.createPlace("Otto's Deli");
		EventTest.skipStarted();
		Bundle args = new Bundle();
		args.putSerializable("placeDetail", place);
		// Opens the create form directly with the place in the placeDetail argument, skipping the
		// place screen.
		SubActivity.start(main, CreatePromotionFragment.class.getName(), args);
		SubActivity create = startNext(SubActivity.class);
		// An empty form fails on the title first.
		create.findViewById(R.id.btn_create_promotion).performClick();
		EventTest.waitToast(R.string.error_create_title_promotion);
		type(create, R.id.et_create_promotion, "Free bread");
		type(create, R.id.et_point_promotion, "5");
		// With a title and points but no code count, the form fails on the count's error message.
		create.findViewById(R.id.btn_create_promotion).performClick();
		EventTest.waitToast(R.string.error_create_point_promotion);
		assertFalse(create.isFinishing());
		CommonSerializable placeId = new CommonSerializable();
		placeId.id = place.id;
		// The rejected form made no server call that created a promotion, so the place has none.
		assertNull(((PlaceDetailEntityResponse) EventTest.call("GetPlaceDetail", placeId, PlaceDetailEntityResponse.class)).promotion);
	}

	@Test
	public void manageCodesRefusesBlankAndUnknownCodes() throws Exception {
		MainActivity main = signedIn("Uma");
		PromotionInfo promotion = new PromotionInfo();
		promotion.placeId = EventTest.createPlace("Uma's Cafe").id;
		promotion.title = "Cake";
		promotion.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis());
		promotion.endDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + 24 * EventTest.HOUR);
		promotion.maxCodeQuantity = 1;
		promotion.id = ((CreateResponse) EventTest.call("CreatePromotion", promotion, CreateResponse.class)).newId;
		Bundle args = new Bundle();
		// The manage fragment gets the promotion as paramObject and flag 12; the edit test below
		// opens the same fragment with flag 13.
		args.putSerializable("paramObject", promotion);
		args.putInt("flag", 12);
		EventTest.skipStarted();
		SubActivity.start(main, ManagePromotionFragment.class.getName(), args);
		SubActivity manage = startNext(SubActivity.class);
		// A blank code is refused locally with a toast.
		manage.findViewById(R.id.verify_code_promotion).performClick();
		EventTest.waitToast(R.string.promotion_verify_code_blank);
		type(manage, R.id.et_code_promotion, "NOPE");
		manage.findViewById(R.id.verify_code_promotion).performClick();
		// An unknown code gets through the confirmation, and the server's refusal comes back as a
		// dialog message.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		final String message = manage.getString(R.string.promotion_verify_not_exist);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView shown = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
				return shown != null && message.equals(shown.getText().toString());
			}
		});
		// A refused code adds no row to the list of checked codes.
		assertEquals(0, ((ViewGroup) manage.findViewById(R.id.manager_promotion_main)).getChildCount());
	}

	@Test
	public void editedPromotionStillRunsToTheEndOfItsLastDay() throws Exception {
		MainActivity main = signedIn("Ivy");
		// The end time is set to 23:59 today, so the promotion ends on its last day.
		Calendar tonight = Calendar.getInstance();
		tonight.set(Calendar.HOUR_OF_DAY, 23);
		tonight.set(Calendar.MINUTE, 59);
		PromotionInfo promotion = new PromotionInfo();
		promotion.placeId = EventTest.createPlace("Ivy's Shop").id;
		promotion.title = "Soup";
		promotion.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis());
		promotion.endDate = ImageTimeUtils.toTicks(tonight.getTimeInMillis());
		promotion.maxCodeQuantity = 1;
		final CommonSerializable id = new CommonSerializable();
		id.id = ((CreateResponse) EventTest.call("CreatePromotion", promotion, CreateResponse.class)).newId;
		Bundle args = new Bundle();
		// The edit form is filled from the promotion as the server returns it, including its
		// stored end date.
		args.putSerializable("paramObject", ((PromotionResponse) EventTest.call("GetPromotionById", id, PromotionResponse.class)).promotion);
		args.putInt("flag", 13);
		EventTest.skipStarted();
		SubActivity.start(main, ManagePromotionFragment.class.getName(), args);
		SubActivity edit = startNext(SubActivity.class);
		type(edit, R.id.et_create_promotion, "Hot soup");
		edit.findViewById(R.id.btn_update_promotion).performClick();
		waitFinished(edit);
		PromotionInfo stored = ((PromotionResponse) EventTest.call("GetPromotionById", id, PromotionResponse.class)).promotion;
		assertEquals("Hot soup", stored.title);
		// After the edit the stored end is still later than now, so the promotion stays open to
		// the end of today.
		assertTrue(ImageTimeUtils.ticksToMillis(stored.endDate) > System.currentTimeMillis());
	}
}
