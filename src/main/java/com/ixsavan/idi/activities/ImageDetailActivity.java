/*
 * Shows the images passed in the launching intent as a swipeable full-screen gallery, with details
 * under each one fetched from the server: date, place or event name, like and comment counts,
 * title, and delete or report controls chosen by whether the current user created the image.
 * Details are requested once per image id and kept in imageInfoCache. getImageInfo returns the
 * cached entry or starts a request, and its callback caches the reply and binds it only if that
 * image is still on screen. Deleting shrinks the lists, rebuilds the pager, and sets the result
 * code returned on finish. onStart and onStop register and remove a local broadcast receiver for
 * token-invalid and logout events, and a tap handler that toggles the overlay chrome.
 */
package com.ixsavan.idi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.GaleryWidget.GalleryViewPager;
import com.ixsavan.idi.custom.views.TouchView.UrlTouchImageView;
import com.ixsavan.idi.custom.views.buttons.DeleteButton;
import com.ixsavan.idi.custom.views.buttons.LikeButton;
import com.ixsavan.idi.custom.views.buttons.ReportButton;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.response.ImageInfoResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AuthManager;
import unnamed.CommentCountListener;
import unnamed.CommentDialog;
import unnamed.CommonUtils;
import unnamed.EventOperations;
import unnamed.GalleryPagerAdapter;
import unnamed.ImageDeleteListener;
import unnamed.ImageManager;
import unnamed.ImageTitleDialog;
import unnamed.LogTags;
import unnamed.PlaceActions;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.ServerApi;
import unnamed.ServerCall;

/**
 * Implements the click, delete and comment-count callbacks itself, so the buttons and dialogs it
 * configures report back to this activity.
 */
public class ImageDetailActivity extends SherlockActivity implements
		View.OnClickListener, ImageDeleteListener, CommentCountListener {

	static final String TAG = LogTags.getTag(ImageDetailActivity.class);
	private BroadcastReceiver receiver;
	/**
	 * Image ids in pager order; index i here, in imageUrls and in the pager are the same image,
	 * and getValue gives the id used both to build the URL and as the cache key.
	 */
	List<iDiParcelable> images;
	List<String> imageUrls;
	GalleryPagerAdapter adapter;
	/**
	 * Keyed by image id and filled from server replies; entries are never removed here.
	 */
	HashMap<String, ImageInfoResponse> imageInfoCache;
	int currentIndex;
	
	private String feedId;
	private String feedUserId;
	/**
	 * Passed to ImageManager's delete listener after a deletion; when null, no one is notified.
	 */
	String imageListKey;

	TextView captionView;
	TextView placeNameView;
	LikeButton likeButton;
	LinearLayout commentsLayout;
	ReportButton reportButton;
	DeleteButton deleteButton;
	iDiTextView likeCountView;
	iDiTextView commentCountView;
	RelativeLayout titleLayout;
	RelativeLayout photoChrome;
	private CommentDialog commentsDialog;
	private ImageTitleDialog titleEditDialog;
	iDiTextView photoTitleView;
	iDiTextView moreText;

	/**
	 * Info last bound to the screen; the delete, report and title handlers do nothing while it is
	 * null.
	 */
	ImageInfoResponse currentInfo;
	GalleryViewPager viewPager;

	/**
	 * Set by onDelete; finishWithResult picks the result code from it.
	 */
	boolean dataChanged = false;
	/**
	 * Whether the full title (true) or the line-fitted title is shown; reset to false on every
	 * bind.
	 */
	boolean titleExpanded = false;
	/**
	 * Tracks whether photoChrome is hidden; flipped by the tap handler installed in onStart.
	 */
	boolean chromeHidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies before the window and content are
		// created.
		setTheme(R.style.Theme_Sherlock_NoActionBar);
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_view_image);

		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the extra is absent, so the gallery then opens on the first image.
		currentIndex = extras.getInt("CurrentImage");
		images = new ArrayList<iDiParcelable>();
		images = extras.getParcelableArrayList("listImage");
		feedId = extras.getString("feedId");
		feedUserId = extras.getString("feedUserId");
		imageListKey = extras.getString("id");
		imageUrls = new ArrayList<String>();
		imageInfoCache = new HashMap<String, ImageInfoResponse>();

		// convert image urls to full path
		for (iDiParcelable idiParcelable : images) {
			// Each id becomes a full URL with rotation argument 3; order is kept so imageUrls
			// lines up with images.
			String imageUrl = ServerApi.getRotatedImageUrl(
					idiParcelable.getValue(), 3);
			imageUrls.add(imageUrl);
		}
		placeNameView = (TextView) findViewById(R.id.placeName);
		captionView = (TextView) findViewById(R.id.photo_caption);
		likeButton = (LikeButton) findViewById(R.id.like);
		commentsLayout = (LinearLayout) findViewById(R.id.view_comments);
		reportButton = (ReportButton) findViewById(R.id.report);
		deleteButton = (DeleteButton) findViewById(R.id.delete);
		likeCountView = (iDiTextView) findViewById(R.id.avi_like_count);
		commentCountView = (iDiTextView) findViewById(R.id.avi_comment_count);
		titleLayout = (RelativeLayout) findViewById(R.id.view_title);
		photoTitleView = (iDiTextView) findViewById(R.id.avi_photo_title);
		moreText = (iDiTextView) findViewById(R.id.avi_more);
		photoChrome = (RelativeLayout) findViewById(R.id.photo_chrome);

		photoChrome.setOnClickListener(this);
		findViewById(R.id.view_like).setOnClickListener(this);
		findViewById(R.id.view_comments).setOnClickListener(this);
		findViewById(R.id.view_report).setOnClickListener(this);
		findViewById(R.id.view_delete).setOnClickListener(this);
		photoTitleView.setOnClickListener(this);
		moreText.setOnClickListener(this);
		titleLayout.setOnClickListener(this);

		adapter = new GalleryPagerAdapter(this, imageUrls);

		viewPager = (GalleryViewPager) this
				.findViewById(R.id.activity_view_image_viewpager);
		viewPager.setAdapter(adapter);
		// An out-of-range index leaves the pager on its first page, and no info is requested until
		// a page is selected.
		if (currentIndex >= 0 && currentIndex < imageUrls.size()) {
			viewPager.setCurrentItem(currentIndex);
			// The cache was just created empty, so this always sends a request and returns null;
			// the reply is bound by imageInfoCallback.
			getImageInfo(currentIndex);
		}
		viewPager.setOnClickListener(this);

		likeButton.setFeedId(feedId);
		likeButton.setFeedUId(feedUserId);
		reportButton.setFeedId(feedId);
		reportButton.setFeedUId(feedUserId);

		likeButton.setupLike(R.style.iDiImageText, false, 0, false, "", 3);

		// Refreshes the like-count label whenever the like button reports a new count, which must
		// be an Integer.
		likeButton.countListener = new ResultListener() {

			@Override
			public void onResult(Object result) {
				likeCountView.setText((Integer) result + " "
						+ getString(R.string.place_detail_like));

			}

			@Override
			public boolean isFinished() {
				return false;
			}
		};

		reportButton.setupReport(R.style.iDiImageText, 0, "", 3, false);

		// Passing this as the listener makes onDelete run once the button's deletion completes.
		deleteButton.configure(R.style.iDiImageText, "", 3, 0, this, 3,
				R.drawable.ic_delete_16_popupmenu);

		placeNameView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            	LogTags.logWarning("page scroll state changed: " + state);
            }

            public final void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
            }

            // Cached info is bound at once; on a cache miss the request is sent and the callback
            // binds the reply later if this page is still shown.
            public final void onPageSelected(int position) {
				currentIndex = position;
				ImageInfoResponse infoResponse = getImageInfo(position);
				if(infoResponse != null) {
					bindImageInfo(infoResponse);
				}
			}
		});
	}

	/**
	 * Returns the cached reply for the image at index, or null after sending a GetImageInfo
	 * request whose reply reaches imageInfoCallback. Nothing records a request in flight, so
	 * calling again before the reply arrives sends another one.
	 */
	final ImageInfoResponse getImageInfo(int index) {
		String imageId = images.get(index).getValue();
		ImageInfoResponse rs = null;
		if (imageId != null) {
			if(imageInfoCache.containsKey(imageId)) {
				rs = imageInfoCache.get(imageId);
			} else {
				CommonSerializable api = new CommonSerializable();
				api.id = imageId;
				ServerCall.sendRequest(getApplicationContext(), "GetImageInfo",
						api, imageInfoCallback, ImageInfoResponse.class);
			}
		}
		return rs;
	}

	/**
	 * Ignores null responses, responses without imageInfo, and nonzero error codes, leaving the
	 * previous display in place.
	 */
	private void bindImageInfo(ImageInfoResponse response) {
		if (response != null && response.imageInfo != null
				&& response.errorCode == 0) {
			currentInfo = response;
			// An existing cache entry for the id is kept rather than overwritten.
			if(!imageInfoCache.containsKey(response.imageInfo.imageId)) {
				imageInfoCache.put(response.imageInfo.imageId, response);
			}
			likeButton.setImageInfo(response);
			captionView.setText(CommonUtils.formatDateWithPattern(
					response.imageInfo.createdDate, "dd/MM/yyyy"));
			placeNameView.setText(CommonUtils
					.capitalize(response.imageInfo.at));
			commentsLayout.setVisibility(View.VISIBLE);
			likeButton.setVisibility(View.VISIBLE);
			captionView.setVisibility(View.VISIBLE);
			placeNameView.setVisibility(View.VISIBLE);
			likeCountView.setText(response.imageInfo.likeCount + " "
					+ getString(R.string.place_detail_like));
			commentCountView.setText(response.imageInfo.commentCount + " "
					+ getString(R.string.sub_menu_comment));
			photoTitleView.setText("");
			moreText.setVisibility(View.GONE);
			// the "more" link is shown only when the title had to be truncated
			if(response.imageInfo.title != null
					&& photoTitleView.setTextFitLines(response.imageInfo.title)) {
				moreText.setVisibility(View.VISIBLE);
			}
			titleExpanded = false;
			// The owner gets the delete button and the editable title row; anyone else gets the
			// report button. createdUserId must be non-null here.
			if (response.imageInfo.createdUserId.equals(CurrentUserInfo
					.getUserInfo().getId())) {
				reportButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setLabelFromResource(0, response.imageInfo.imageId,
						3, 0);
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				reportButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				reportButton.setImageInfo(response);
			}
		}
	}

	private ResponseListener imageInfoCallback = new ResponseListener() {

		@Override
		public void onResponse(final ServerResponse response) {
			// The reply is handled on the UI thread because it updates views and the cache the UI
			// thread also reads.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A missing response is reported as error -1001.
					if (response == null) {
						CommonUtils.handleErrorCode(
								ImageDetailActivity.this, -1001);
					} else if (response.errorCode == 0) {
						ImageInfoResponse resp = (ImageInfoResponse) response;
						if (resp != null && resp.imageInfo != null) {
							imageInfoCache.put(resp.imageInfo.imageId, resp);
							// The reply may be for an image the user has swiped past. For example,
							// opening page 0 and swiping to page 1 before page 0's reply arrives:
							// that reply is cached but not bound, so page 1 never shows page 0's
							// details.
							int shown = viewPager.getCurrentItem();
							String shownId = shown < images.size()
									? images.get(shown).getValue() : null;
							if (shownId != null && shownId.equals(resp.imageInfo.imageId)) {
								showImageInfo(resp);
							}
						}
					} else if (response.errorCode != -7) {
						CommonUtils.handleErrorCode(ImageDetailActivity.this,
								response.errorCode);
					}
				}
			});
		}
	};

	/**
	 * Posts the bind to the UI thread, so a call from a background listener can safely update
	 * views.
	 */
	public final void showImageInfo(final ImageInfoResponse info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindImageInfo(info);
			}
		});
	}

	@Override
	public final void onDelete() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dataChanged = true;
				// The field is updated here so it stays within the shortened list.
				currentIndex = viewPager.getCurrentItem();
				// The same index is removed from images so it stays aligned with the URLs.
				List<String> newImageUrls = adapter.removeUrl(currentIndex);
				images.remove(currentIndex);

				// When the last image is deleted the activity finishes; dataChanged is already
				// true, so the result code reports the change.
				if (imageUrls.size() == 0) {
					adapter.notifyDataSetChanged();
					finishWithResult();
				} else {
					if (currentIndex > imageUrls.size() - 1) {
						currentIndex = imageUrls.size() - 1;
					}
					// A new adapter is built on the shortened list and the page is set again after
					// setAdapter, because setAdapter resets the position.
					adapter = new GalleryPagerAdapter(
							ImageDetailActivity.this.getApplicationContext(),
							newImageUrls);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(currentIndex);

					ImageInfoResponse response = getImageInfo(currentIndex);
					// bindImageInfo ignores null, so on a cache miss the screen is refreshed by
					// the callback instead.
					bindImageInfo(response);

					if (imageListKey != null) {
						ImageManager.getInstance().deleteListener.onDeleted(imageListKey);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// getImageInfo can return null while a request is pending, and then the tap does nothing.
		// A placeId opens the place; otherwise the image is treated as belonging to an event, with
		// its "at" text as the event title.
		case R.id.placeName:
			ImageInfoResponse info = getImageInfo(currentIndex);
			if (info != null) {
				if (info.imageInfo.placeId != null) {
					PlaceActions.openPlaceDetailByIdAndName(this,
							info.imageInfo.placeId, info.imageInfo.at);
				} else {
					EventInfo eventInfo = new EventInfo();
					eventInfo.id = info.imageInfo.eventId;
					eventInfo.title = info.imageInfo.at;
					EventOperations.openEventDetail(this, eventInfo);
				}
			}
			break;
		// Expanding shows the whole title; collapsing refits it, and when it is truncated the
		// return keeps "more" visible instead of reaching the line that hides it.
		case R.id.avi_photo_title:
		case R.id.avi_more:
			if(currentInfo != null && currentInfo.imageInfo.title != null) {
				titleExpanded = !titleExpanded;
	        	if(titleExpanded) {
	        		photoTitleView.setText(currentInfo.imageInfo.title);
	        	} else if(photoTitleView.setTextFitLines(currentInfo.imageInfo.title)) {
	        		moreText.setVisibility(View.VISIBLE);
	        		return;
	        	}
	        	
	        	moreText.setVisibility(View.GONE);
			}
			break;
		case R.id.view_like:
			likeButton.onActivated();
			break;
		case R.id.view_delete:
			// Ownership is checked again at click time, not taken from the button's visibility.
			if (currentInfo != null
					&& currentInfo.imageInfo.createdUserId.equals(CurrentUserInfo
							.getUserInfo().getId())) {
				deleteButton.onActivated();
			}
			break;
		case R.id.view_report:
			if (currentInfo != null
					&& !currentInfo.imageInfo.createdUserId
							.equals(CurrentUserInfo.getUserInfo().getId())) {
				reportButton.onActivated();
			}
			break;
		case R.id.view_title:
			if (currentInfo != null
					&& currentInfo.imageInfo.createdUserId.equals(CurrentUserInfo
							.getUserInfo().getId())) {
				try {
					titleEditDialog = new ImageTitleDialog(this,
							currentInfo.imageInfo.imageId,
							currentInfo.imageInfo.title);
					// Stores the edited title on currentInfo and redraws it, keeping the expanded
					// or fitted state the user chose.
					titleEditDialog.callback = new ResultListener(){

						@Override
						public void onResult(Object result) {
							currentInfo.imageInfo.title = (String) result;
							if(titleExpanded) {
								photoTitleView.setText(currentInfo.imageInfo.title);
								moreText.setVisibility(View.GONE);
							} else if(!photoTitleView.setTextFitLines(currentInfo.imageInfo.title)){
								moreText.setVisibility(View.GONE);
							} else {
								moreText.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public boolean isFinished() {
							return false;
						}
						
					};
				} catch (Exception ex) {

				}
			}
			break;
		case R.id.view_comments:
			// The dialog starts from the known comment count, and this activity is its dismiss
			// listener so onCommentCountChanged receives the new count.
			ImageInfoResponse imgInfoResp = currentInfo;
			try {
				commentsDialog = new CommentDialog(imgInfoResp.imageInfo.imageId,
						3, ImageDetailActivity.this, imgInfoResp.imageInfo.commentCount);
				commentsDialog.setTarget(feedId, feedUserId);
				commentsDialog
						.showDialog();
				commentsDialog.setDismissListener(ImageDetailActivity.this);
			} catch (Exception ex) {

			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, so the caller gets the code from
		// finishWithResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns RESULT_CANCELED after any deletion and RESULT_FIRST_USER otherwise, so the caller
	 * can tell the two cases apart by the code.
	 */
	public final void finishWithResult() {
		if(dataChanged) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_FIRST_USER);
		}		
		finish();
	}

	@Override
	public final void onCommentCountChanged(final int count) {
		try{
			// currentInfo is normally the same object held in imageInfoCache, so the new count is
			// still shown when the page is revisited.
			currentInfo.imageInfo.commentCount = count;
			commentCountView.setText(currentInfo.imageInfo.commentCount + " "
					+ getString(R.string.sub_menu_comment));
		} catch(Exception ex) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared UrlTouchImageView state once the gallery is gone.
		UrlTouchImageView.release();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onResult sets the chrome to the hidden state it is given. isFinished flips the current
		// state and returns true when the chrome has just become visible.
		UrlTouchImageView.setClickHandler(new ResultListener(){

			@Override
			public void onResult(Object result) {
				chromeHidden = (Boolean) result;
				if(!chromeHidden) {
					photoChrome.setVisibility(View.VISIBLE);
				} else {
					photoChrome.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean isFinished() {
				if(chromeHidden){
					photoChrome.setVisibility(View.VISIBLE);
				} else {
					photoChrome.setVisibility(View.GONE);
				}
				chromeHidden = !chromeHidden;
				return !chromeHidden;
			}
			
		});
		// Registers only when no receiver exists; onStop unregisters it and clears the field, so
		// each start registers exactly one receiver.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(
							"com.ixsavan.idi.TOKEN_INVALID")) {
						AuthManager.handleTokenInvalid(ImageDetailActivity.this);
					} else if (intent.getAction().equals(
							"com.ixsavan.idi.LOGOUT")) {
						AuthManager.logout((Context) ImageDetailActivity.this);
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixsavan.idi.TOKEN_INVALID");
			filter.addAction("com.ixsavan.idi.LOGOUT");

			LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
					filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			// Clearing the field lets the next onStart create and register a new receiver.
			receiver = null;
		}
	}
}
