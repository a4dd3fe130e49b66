package com.ixsavan.idi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.ixsavan.idi.activities.Login;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.FeedItemImage;
import com.ixsavan.idi.custom.views.NewFeedListView;
import com.ixsavan.idi.custom.views.SwitchView;
import com.ixsavan.idi.custom.views.mentionText.CommentEditTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.params.CreateEventParam;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.NewsFeedRespose;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseHelper;
import unnamed.EventOperations;
import unnamed.ImageTimeUtils;
import unnamed.JsonUtils;
import unnamed.PlaceActions;
import unnamed.ServerApi;

/** J15 check in at a place or an event, J16 the check-in's detail from the news feed. */
public class CheckInTest extends AppTest {
	static final double LAT = 21.0285, LON = 105.8542;

	/** The device at (LAT, LON) for the app's location client, then the user logged in on the Login screen. */
	static MainActivity loggedInHere(String email) throws Exception {
		// The location permissions are granted before the position is set, so the app's location
		// client may report it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		PlaceTest.locateAt(LAT, LON);
		MainActivity main = logIn(launch(Login.class, new Intent()), email, "secret1");
		// Later screens read the app's current location, so login is not done until one has
		// arrived.
		waitUntil(() -> iDiApplication.getCurrentLocation() != null);
		return main;
	}

	/** A place at (LAT, LON) of the logged-in user, made with the app's CreatePlace request. */
	static PlaceEntity createPlace(String name) {
		CreatePlaceParam param = new CreatePlaceParam();
		param.place = new PlaceEntity();
		param.place.name = name;
		param.place.address = "1 Hang Bong";
		param.place.category = 257;
		// The array takes longitude first, so the place sits exactly at the position locateAt(LAT,
		// LON) gave the device.
		param.place.location = new double[] {LON, LAT};
		// The request runs as the user logged in last; errorCode 0 means success, and newId
		// becomes the entity's id so it can be opened and closed later.
		CreateResponse reply = (CreateResponse) JsonUtils.fromJson(ServerApi.execute("CreatePlace", param), CreateResponse.class);
		assertEquals(0, reply.errorCode);
		param.place.id = reply.newId;
		return param.place;
	}

	/** The place's detail screen as the app opens it, once its content is shown. */
	static SubActivity openDetail(MainActivity main, PlaceEntity place) throws Exception {
		// Cleared before opening so the detail launch is not held back by an earlier one.
		SubActivity.lastLaunchTime = 0;
		PlaceActions.openPlaceDetail(main, place);
		final SubActivity detail = startNext(SubActivity.class);
		// The banner only shows once the place's content has come back from the server.
		waitUntil(() -> detail.findViewById(R.id.idi_place_detail_banner).isShown());
		// Cleared again so the test's next click, usually the check-in button, may start a screen
		// at once.
		SubActivity.lastLaunchTime = 0;
		return detail;
	}

	/** The camera answering the app's capture request with a photo written where the app asked. */
	static void takePhoto(Activity activity) throws Exception {
		// Needs the photo source dialog open already, as the capture button's click leaves it.
		ShadowDialog.getLatestDialog().findViewById(R.id.di_camera).performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The app names the target file in the capture intent's "output" extra; the photo must be
		// written there because the result intent carries no data.
		File file = new File(((Uri) request.intent.getParcelableExtra("output")).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 64 by 48 bitmap compressed to JPEG at quality 90 stands as the camera's photo.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
	}

	/** The user's newest feed item, through the app's GetNewsFeed request. */
	static NewsFeedEntity lastFeedOf(String userId) {
		CommonSerializable request = new CommonSerializable();
		// get(0) below takes the first item as the newest and throws on an empty feed, so the user
		// must have posted at least once.
		request.count = 20;
		request.userIds = Collections.singletonList(userId);
		return ((NewsFeedRespose) JsonUtils.fromJson(ServerApi.execute("GetNewsFeed", request), NewsFeedRespose.class))
				.newsfeeds.get(0);
	}

	@Test
	public void checkInAtPlaceWithTextPhotoAndPrivacy() throws Exception {
		MainActivity main = loggedInHere(register("Carol", "secret1"));
		PlaceEntity place = createPlace("Pho Thin");
		SubActivity detail = openDetail(main, place);
		detail.findViewById(R.id.idi_place_detail_banner).findViewById(R.id.bt_place_detail_checkin).performClick();
		final SubActivity checkIn = startNext(SubActivity.class);

		((EditText) checkIn.findViewById(R.id.et_checkin_place_status)).setText("Great soup");
		// Choosing friends-only must change the privacy label at once, before any commit.
		checkIn.findViewById(R.id.chekcin_friend).performClick();
		assertEquals(checkIn.getString(R.string.checkin_place_friend),
				((TextView) checkIn.findViewById(R.id.checkin_privacy_text)).getText().toString());
		checkIn.findViewById(R.id.check_in_capture).performClick();
		takePhoto(checkIn);
		assertTrue(checkIn.findViewById(R.id.check_in_image).isShown());
		checkIn.findViewById(R.id.check_in_button_commit).performClick();
		waitUntil(checkIn::isFinishing);
		// The check-in screen reports RESULT_OK to its caller, which the place detail uses to
		// refresh its count.
		assertEquals(Activity.RESULT_OK, shadowOf(checkIn).getResultCode());

		NewsFeedEntity feed = lastFeedOf(CurrentUserInfo.getUserInfo().getId());
		assertEquals("checkin", feed.actionName);
		assertEquals("Great soup", feed.text);
		assertEquals(1, feed.images.size());
		// The detail's check-in count updates only after the check-in screen returns, hence the
		// wait rather than an assert.
		waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.idi_place_detail_banner)
				.findViewById(R.id.checkin_count)).getText().toString()));
	}

	@Test
	public void facebookShareAsksToLinkThenConfirms() throws Exception {
		SubActivity detail = openDetail(loggedInHere(register("Quang", "secret1")), createPlace("Bun Bo Nam Bo"));
		detail.findViewById(R.id.idi_place_detail_banner).findViewById(R.id.bt_place_detail_checkin).performClick();
		final SubActivity checkIn = startNext(SubActivity.class);
		SwitchView facebook = (SwitchView) checkIn.findViewById(R.id.checkin_facebook);
		// The switch's click starts the account-linking screen, so the throttle is cleared first.
		SubActivity.lastLaunchTime = 0;
		facebook.performClick();
		// With no linked account the switch stays off and asks to link instead.
		assertTrue(!facebook.isSwitchOn());
		try {
			// The test account is cleared in finally so later tests never see a linked account.
			Session.setTestAccount("fb" + System.nanoTime(), "Quang", "fbtoken");
			CreatePlaceTest.answer(checkIn, SubActivity.class, connect -> {
				connect.findViewById(R.id.pc_facebook_button).performClick();
				waitUntil(() -> connect.getString(R.string.connect_connected).equals(
						((TextView) connect.findViewById(R.id.pc_facebook_status)).getText().toString()));
				connect.onBackPressed();
			});
		} finally {
			Session.setTestAccount(null, null, null);
		}
		assertTrue(facebook.isSwitchOn());
		checkIn.findViewById(R.id.check_in_button_commit).performClick();
		// With sharing on, commit first asks for confirmation in a dialog instead of posting; its
		// first button confirms.
		assertTrue(!checkIn.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		waitUntil(checkIn::isFinishing);
		assertEquals("checkin", lastFeedOf(CurrentUserInfo.getUserInfo().getId()).actionName);
		// The sharing choice is kept in the "my_place" preferences for the next check-in.
		assertTrue(checkIn.getSharedPreferences("my_place", 0).getBoolean("facebookShare", false));
	}

	@Test
	public void checkInAtPlaceClosedMeanwhileTellsWhy() throws Exception {
		MainActivity main = loggedInHere(register("Phuong", "secret1"));
		PlaceEntity place = createPlace("Kem Trang Tien");
		SubActivity detail = openDetail(main, place);
		detail.findViewById(R.id.idi_place_detail_banner).findViewById(R.id.bt_place_detail_checkin).performClick();
		final SubActivity checkIn = startNext(SubActivity.class);
		// The place is closed on the server after the check-in screen has opened, so only the
		// commit's reply can report it.
		CommonSerializable close = new CommonSerializable();
		close.id = place.id;
		ServerApi.execute("ClosePlace", close);
		checkIn.findViewById(R.id.check_in_button_commit).performClick();
		waitUntil(() -> checkIn.getString(R.string.error_102).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mentionedFriendGoesOutAsMention() throws Exception {
		// Both users are registered up front; each then adds the other while logged in as
		// themselves.
		String friend = register("Nguyet", "secret1"), me = register("Oanh", "secret1");
		loggedInHere(friend);
		CommonSerializable friendship = new CommonSerializable();
		friendship.id = CurrentUserInfo.getUserInfo().getId();
		loggedInHere(me);
		// friendship.id still holds the friend's id here: the friend's login set it, and logging
		// in as me did not change it.
		String friendId = friendship.id;
		ServerApi.execute("MakeFriend", friendship);
		// The same object is reused: now it carries my id for the friend's MakeFriend call.
		friendship.id = CurrentUserInfo.getUserInfo().getId();
		loggedInHere(friend);
		ServerApi.execute("MakeFriend", friendship);
		final MainActivity main = loggedInHere(me);
		// The mention suggestions come from the local friends table, which fills after login.
		waitUntil(() -> !new DatabaseHelper(main).loadFriends().isEmpty());

		SubActivity detail = openDetail(main, createPlace("Che Bon Mua"));
		detail.findViewById(R.id.idi_place_detail_banner).findViewById(R.id.bt_place_detail_checkin).performClick();
		final SubActivity checkIn = startNext(SubActivity.class);
		final CommentEditTextView status = (CommentEditTextView) checkIn.findViewById(R.id.et_checkin_place_status);
		status.requestFocus();
		status.setText("With @Nguy");
		status.setSelection(status.length());
		// "@Nguy" must narrow the suggestions to the one friend before the pick.
		waitUntil(() -> status.getAdapter().getCount() == 1);
		status.showDropDown(); // as the filter's result does on a device, where the window has focus
		// Picking the suggestion replaces "@Nguy" with the friend's name as a mention span.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		status.append("today");
		checkIn.findViewById(R.id.check_in_button_commit).performClick();
		waitUntil(checkIn::isFinishing);
		// The text goes out with the mention as markup carrying the friend's id; the typed words
		// around it stay plain.
		assertEquals("With <mention type=\"5\" id=\"" + friendId + "\">Nguyet</mention> today",
				lastFeedOf(CurrentUserInfo.getUserInfo().getId()).text);
	}

	@Test
	public void checkInAtEventFromItsDetail() throws Exception {
		MainActivity main = loggedInHere(register("Minh", "secret1"));
		CreateEventParam param = new CreateEventParam();
		// 3600000 ms is one hour: the event began an hour ago and ends in an hour, so it is under
		// way and open to check-in.
		param.startDate = ImageTimeUtils.toTicks(System.currentTimeMillis() - 3600000);
		param.endDate = ImageTimeUtils.toTicks(System.currentTimeMillis() + 3600000);
		param.title = "Jazz night";
		param.placeId = createPlace("Binh Minh").id;
		EventInfo event = new EventInfo();
		event.id = ((CreateResponse) JsonUtils.fromJson(ServerApi.execute("CreateEvent", param), CreateResponse.class)).newId;
		// The throttle is cleared before the event detail launch and again before the check-in
		// click.
		SubActivity.lastLaunchTime = 0;
		EventOperations.openEventDetail(main, event);
		final SubActivity detail = startNext(SubActivity.class);
		waitUntil(() -> "Jazz night".equals(((TextView) detail.findViewById(R.id.detail_event_title)).getText().toString()));
		SubActivity.lastLaunchTime = 0;
		detail.findViewById(R.id.check_in_button).performClick();
		final SubActivity checkIn = startNext(SubActivity.class);
		((EditText) checkIn.findViewById(R.id.et_checkin_place_status)).setText("Good band");
		checkIn.findViewById(R.id.check_in_button_commit).performClick();
		waitUntil(checkIn::isFinishing);

		NewsFeedEntity feed = lastFeedOf(CurrentUserInfo.getUserInfo().getId());
		assertEquals("checkin_event", feed.actionName);
		assertEquals("Good band", feed.text);

		// Checked in once, the detail opens no second check-in.
		shadowOf(detail).receiveResult(checkIn.getIntent(), Activity.RESULT_OK, new Intent());
		// Earlier started intents are dropped so the null below reflects only the second click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SubActivity.lastLaunchTime = 0;
		detail.findViewById(R.id.check_in_button).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void checkInDetailFromNewsFeedTakesLikeAndComment() throws Exception {
		MainActivity main = loggedInHere(register("Erin", "secret1"));
		CommonSerializable checkIn = new CommonSerializable();
		checkIn.id = createPlace("Bun Cha").id;
		checkIn.text = "Nice view";
		// The check-in is made directly with the app's request, so only the feed and detail
		// screens are under test.
		ServerApi.execute("CheckInPlace", checkIn);

		SubActivity.lastLaunchTime = 0;
		main.findViewById(R.id.left_menu_item_feed).performClick();
		// Runs the main looper's work posted up to 300 ms ahead, such as what the feed screen
		// schedules after the menu click.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		final ListView list = (ListView) ((NewFeedListView) main.findViewById(R.id.fragment_feed_listview)).getRefreshableView();
		// The feed list fills from the server; the wait lasts until a check-in row has been laid
		// out.
		waitUntil(() -> itemOf(list) != null);
		itemOf(list).performClick();
		final SubActivity detail = startNext(SubActivity.class);
		waitUntil(() -> "Nice view".equals(((TextView) detail.findViewById(R.id.check_in_detail)).getText().toString()));

		detail.findViewById(R.id.check_in_like_button).performClick();
		((EditText) detail.findViewById(R.id.editText_comment)).setText("Agreed");
		detail.findViewById(R.id.button_send_comment).performClick();
		// The comment button shows the comment count, so "1" means the sent comment came back.
		waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.check_in_comment_button)).getText().toString()));
		waitUntil(() -> lastFeedOf(CurrentUserInfo.getUserInfo().getId()).liked); // the like and the comment go out apart
		// By the time the like has reached the server, the comment sent earlier is expected to be
		// counted too.
		assertEquals(1, lastFeedOf(CurrentUserInfo.getUserInfo().getId()).commentCount);
	}

	/**
	 * Looks only at the rows currently laid out, returning the first that is a FeedItemImage, or
	 * null when there is none.
	 */
	static View itemOf(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof FeedItemImage) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
