/*
 * Robolectric tests that drive a place's image screens against the server, from seeding photos
 * through the grid, camera capture, filter popup and image viewer. The static helpers chain
 * together: addImage seeds photos with the app's own request, openImages starts ImageListFragment
 * and waits for the grid, view opens ImageDetailActivity from the grid's first cell, and info
 * reads back what the server stored so UI actions can be checked against it. Each test builds its
 * own account and place, so the only state the tests share is the server and
 * SubActivity.lastLaunchTime, which is cleared before each screen launch.
 */
package com.ixsavan.idi;

import static com.ixsavan.idi.CollectionTest.createPlace;
import static com.ixsavan.idi.CollectionTest.dialog;
import static com.ixsavan.idi.CollectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixsavan.idi.activities.ImageDetailActivity;
import com.ixsavan.idi.activities.MainActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ImageListFragment;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.ImageInformation;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.AddImageResponse;
import com.ixsavan.idi.entities.response.ImageInfoResponse;
import com.ixsavan.idi.utils.iDiParcelable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import unnamed.JsonUtils;
import unnamed.ServerApi;

/** J31 images of a place (list, filter, upload) and J32 the image viewer. */
public class ImageTest extends AppTest {

	/**
	 * Builds a new 40x30 ARGB_8888 bitmap on every call; it is both the upload body in addImage
	 * and the JPEG written to the camera's output file.
	 */
	static Bitmap photo() {
		return Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
	}

	/** Adds a photo to a place with the app's own AddImage request. */
	static void addImage(String placeId) {
		CommonSerializable request = new CommonSerializable();
		request.id = placeId;
		// openImages puts the same type value 4 in its bundle, so the photo is uploaded under the
		// same id and type the list is opened with.
		request.type = 4;
		// A non-zero errorCode fails the test here, instead of later as a timeout while the grid
		// waits for a cell that never arrives.
		assertEquals(0, ((AddImageResponse) JsonUtils.fromJson(ServerApi.executeWithImage("AddImage", request, photo()),
				AddImageResponse.class)).errorCode);
	}

	/** Opens the images of a place as the place detail's image strip does; returns the grid once it shows count images. */
	static GridView openImages(MainActivity main, String placeId, String name, final int count) throws Exception {
		Bundle b = new Bundle();
		// The place id goes under the key "userId", together with type 4 and the screen title.
		b.putString("userId", placeId);
		b.putInt("type", 4);
		b.putString("title", name);
		// Cleared so that SubActivity.start is not dropped as a repeat launch;
		// PlaceTest.openDetail notes the same rule.
		SubActivity.lastLaunchTime = 0;
		SubActivity.start(main, ImageListFragment.class.getName(), b);
		final GridView grid = (GridView) CollectionTest.open(ImageListFragment.class).findViewById(R.id.fragment_thumb_gridview);
		// This counts the grid's laid-out child views, not its adapter items, so the wait ends
		// only once count cells exist; view() then depends on at least one cell being there.
		waitUntil(() -> grid.getChildCount() == count);
		return grid;
	}

	/** Taps the first image of the grid; returns the viewer once it shows the image's details. */
	static ImageDetailActivity view(GridView grid) throws Exception {
		// Position 0 with id 0 acts as a tap on the first cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final ImageDetailActivity viewer = startNext(ImageDetailActivity.class);
		// The viewer shows placeName only after the image details are filled in, so tests read
		// fields only after this wait.
		waitUntil(() -> viewer.findViewById(R.id.placeName).getVisibility() == View.VISIBLE);
		return viewer;
	}

	/** The image's details as the server keeps them. */
	static ImageInformation info(CommonSerializable image) {
		// Each call makes a new GetImageInfo request, so waitUntil polls the server's current
		// state and never a cached copy.
		return ((ImageInfoResponse) JsonUtils.fromJson(ServerApi.execute("GetImageInfo", image), ImageInfoResponse.class)).imageInfo;
	}

	@Test
	public void placeImagesUploadAndFilter() throws Exception {
		// The signed-in user owns the place and its one seeded photo, so the grid opens with one
		// cell.
		MainActivity main = signedIn("Ida");
		String placeId = createPlace("Lake park");
		addImage(placeId);
		final GridView grid = openImages(main, placeId, "Lake park", 1);
		SubActivity screen = (SubActivity) grid.getContext();

		// Capture button, then the camera option in the source dialog, which asks for a camera
		// activity for result.
		screen.findViewById(R.id.fragment_thumb_layout_capture).performClick();
		dialog().findViewById(R.id.di_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The app names the file the photo should go to in the intent's "output" Uri; the test
		// writes a JPEG there to act as the camera.
		File file = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		// Its folder may not exist yet, and FileOutputStream cannot create it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Hands back the app's own request intent with RESULT_OK and an empty data Intent, which
		// is how the upload path is entered.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Adapter count 2 means the seeded photo plus the captured one.
		waitUntil(() -> grid.getAdapter().getCount() == 2);

		RoboMenuItem filter = (RoboMenuItem) CollectionTest.menu(screen).findItem(R.id.actionbar_popupmenu);
		// The bar's popup button is checked by title first, so the test fails here if another menu
		// item shows in its place.
		assertEquals(screen.getString(R.string.menu_filter_images), filter.getTitle().toString());
		filter.click();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The friend filter is expected to empty the grid, since the signed-in user has no friends
		// in this test.
		popup.getContentView().findViewById(R.id.menu_image_friend).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 0);
		filter.click();
		// Each filter click opens a new popup, so the latest window is looked up again rather than
		// reused.
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.menu_image_all).performClick();
		waitUntil(() -> grid.getAdapter().getCount() == 2);
	}

	@Test
	public void viewerLikesTitlesCommentsSwipesAndDeletes() throws Exception {
		MainActivity main = signedIn("Vic");
		String placeId = createPlace("Old bridge");
		addImage(placeId);
		addImage(placeId);
		final GridView grid = openImages(main, placeId, "Old bridge", 2);
		final ImageDetailActivity viewer = view(grid);
		assertEquals("Old bridge", text(viewer, R.id.placeName));
		// A new photo starts with no likes; two are seeded so the pager can later move between
		// them.
		assertEquals("0 likes", text(viewer, R.id.avi_like_count));

		final CommonSerializable first = new CommonSerializable();
		// The id of the first image comes from the viewer's "listImage" extra; it is needed to
		// query GetImageInfo.
		first.id = viewer.getIntent().<iDiParcelable>getParcelableArrayListExtra("listImage").get(0).getValue();
		viewer.findViewById(R.id.view_like).performClick();
		// The shown count goes up at once, before the server agrees, so it is asserted without a
		// wait and the server is polled after.
		assertEquals("1 likes", text(viewer, R.id.avi_like_count));
		waitUntil(() -> info(first).likeCount == 1);
		// A second tap unlikes; a third follows so the image ends liked, which the "1 likes" check
		// after swiping back relies on.
		viewer.findViewById(R.id.view_like).performClick();
		waitUntil(() -> info(first).likeCount == 0);
		viewer.findViewById(R.id.view_like).performClick();
		viewer.findViewById(R.id.view_title).performClick();
		((EditText) dialog().findViewById(R.id.dit_title)).setText("Sunset");
		dialog().findViewById(R.id.dit_ok).performClick();
		// Trimmed because the title view can hold padding around the text.
		waitUntil(() -> text(viewer, R.id.avi_photo_title).trim().equals("Sunset"));

		viewer.findViewById(R.id.view_comments).performClick();
		final Dialog comments = dialog();
		final ListView list = (ListView) comments.findViewById(R.id.dialog_comment_listview);
		// The comment list's footer is taken as its loading row; once it is gone the list has
		// loaded and a new comment will not be overwritten.
		waitUntil(() -> list.getFooterViewsCount() == 0);
		EditText input = (EditText) comments.findViewById(R.id.dialog_comment_edit_text_comment);
		// Focus is given to the field before typing, as a user would.
		input.requestFocus();
		input.setText("Nice light");
		comments.findViewById(R.id.button_send_comment).performClick();
		comments.dismiss();
		// The count in the viewer changes only after the comments dialog is closed and the server
		// has the comment.
		waitUntil(() -> text(viewer, R.id.avi_comment_count).equals("1 comments"));

		ViewPager pager = (ViewPager) viewer.findViewById(R.id.activity_view_image_viewpager);
		pager.setCurrentItem(1);
		// The second image has no likes, so the count it shows proves the page changed.
		waitUntil(() -> text(viewer, R.id.avi_like_count).equals("0 likes"));
		pager.setCurrentItem(0);
		// Back on the first image the like from the third tap still shows, without another server
		// round.
		assertEquals("1 likes", text(viewer, R.id.avi_like_count));
		assertEquals("Sunset", info(first).title);

		pager.setCurrentItem(1); // delete the last image, then tap the place name of the one left
		viewer.findViewById(R.id.view_delete).performClick();
		dialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		// Deleting in the viewer also takes the cell out of the grid behind it.
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, pager.getAdapter().getCount());
		SubActivity.lastLaunchTime = 0;
		viewer.findViewById(R.id.placeName).performClick();
		// Tapping the place name starts a screen whose "FragmentParam" bundle carries the place as
		// "paramObject".
		assertEquals(placeId, ((PlaceEntity) shadowOf(viewer).getNextStartedActivity()
				.getBundleExtra("FragmentParam").getSerializable("paramObject")).id);
		// Deleting the only image left finishes the viewer.
		viewer.findViewById(R.id.view_delete).performClick();
		dialog().findViewById(R.id.bt_dialog_action_button_1).performClick();
		waitUntil(viewer::isFinishing);
		// Until its window goes, the viewer is laid out again when a photo arrives, with the clock moving.
		pager.getChildAt(0).requestLayout();
		// The result the viewer set is delivered to the grid's activity as the system would on
		// finish, with null data.
		shadowOf((Activity) grid.getContext()).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
		FeedTest.waitTicking(() -> grid.getAdapter().getCount() == 0);
	}

	@Test
	public void othersImageCanBeReportedNotDeleted() throws Exception {
		// A first account owns the place and the photo; the viewer is then opened by a second
		// account.
		CollectionTest.as(register("Oli", "secret1"));
		String placeId = createPlace("Hill view");
		addImage(placeId);
		final ImageDetailActivity viewer = view(openImages(signedIn("Rex"), placeId, "Hill view", 1));
		// To a non-owner the viewer shows report and hides both delete and the title editor.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.report).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.view_title).getVisibility());
		viewer.findViewById(R.id.view_report).performClick();
		waitUntil(() -> !viewer.findViewById(R.id.report).isEnabled());
		// After a report the button is disabled and shows the report count.
		assertEquals("1", text(viewer, R.id.report));
	}
}
