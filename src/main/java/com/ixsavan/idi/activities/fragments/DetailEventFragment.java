/*
 * Shows one event with its title, time range, place, description, banner images, attendee counts
 * and comments. From here the user can like, confirm or check in, invite friends, edit the event
 * and add images. The event comes from the arguments or saved state; EventDetailModel loads it and
 * calls onEventLoaded, which fills the views and decides from the start time whether the event is
 * upcoming. Results from the edit, check-in and image screens return through onActivityResult,
 * which updates the event and writes the changes into the local event content provider. The
 * settings item needs both the loaded creator and the built menu, so updateMenuVisibility runs
 * from both sides.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.custom.views.BannerEvent;
import com.ixsavan.idi.custom.views.HorizontalUserInEvent;
import com.ixsavan.idi.custom.views.iDiLayoutComment;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.dialog.InviteFriendFragmentDialog;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserInEventResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommentDialog;
import unnamed.CommonUtils;
import unnamed.EventDetailListener;
import unnamed.EventDetailModel;
import unnamed.EventContract;
import unnamed.EventOperations;
import unnamed.FragmentActionListener;
import unnamed.ImageManager;
import unnamed.ImageTimeUtils;
import unnamed.EventBannerListener;
import unnamed.LogTags;
import unnamed.MenuPresenter;
import unnamed.MentionSpan;
import unnamed.PlaceActions;
import unnamed.ResultListener;
import unnamed.UserInEventContract;

public class DetailEventFragment extends BaseFragment implements View.OnClickListener,
        MenuItem.OnMenuItemClickListener, EventBannerListener, FragmentActionListener, EventDetailListener {
    public static final String TAG = LogTags.getTag(DetailEventFragment.class);
	private iDiTextView titleText, timeText, addressText, detailText;
	private HorizontalUserInEvent attendUsers;
	private iDiMentionAttachText ownerText;
	private iDiLayoutComment commentView;
	private BannerEvent banner;
	private ImageBiz imageBiz;
    private LinearLayout commentContainer;
    /**
     * The bundle restored in onActivityCreated, kept so the comment view built later in
     * onEventLoaded can restore its state; it is null on a first start.
     */
    private Bundle savedState;
    /**
     * Comment text taken from the arguments and put into the comment box each time the event
     * loads.
     */
    private String comment;
	private MenuItem settingsItem;
    private EventDetailModel eventPresenter;
    private MenuPresenter menuPresenter;
    /**
     * Set in onEventLoaded: true while the start time is still ahead, which makes the check-in
     * button toggle confirmation instead.
     */
    private boolean upcoming;
    InviteFriendFragmentDialog inviteDialog;
    /**
     * Set after a successful check-in result, so further check-in clicks on this screen do
     * nothing.
     */
    private boolean checkinDone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Grab arguments
        Bundle arguments = getArguments();
        // Read before onCreateView; a saved event in onActivityCreated replaces this one.
        event = (EventInfo) arguments.getSerializable("paramObject");
        comment = arguments.getString("comment");
    }

    EventInfo event;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_detail_event_new, container, false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageBiz = new ImageBiz(getActivity(), ImageBiz.CropType.NONE);
		// When ImageBiz reports a result and the banner has images, this opens the image list for
		// this event, passing type 2 and the event id under "userId".
		imageBiz.listener = new ResultListener() {

			@Override
			public final void onResult(Object data) {
                if (event != null && banner.hasImages()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", event.id);
                    bundle.putInt("type", 2);
                    bundle.putString("title", event.title);
                    SubActivity.start(getContextOrApp(), ImageListFragment.class.getName(), bundle);
                }
			}

			@Override
			public final boolean isFinished() {
				return false;
			}
		};

		// A recreated fragment uses the saved event and keeps the bundle for the comment view and
		// the image picker state.
		if (savedInstanceState != null) {
            event = (EventInfo) savedInstanceState.getSerializable("paramObject");
            savedState = savedInstanceState;

			imageBiz.restoreState(savedInstanceState);
		}

		titleText = (iDiTextView) getView().findViewById(R.id.detail_event_title);
		timeText = (iDiTextView) getView().findViewById(R.id.detail_event_time);
		addressText = (iDiTextView) getView().findViewById(R.id.detail_event_address);
		detailText = (iDiTextView) getView().findViewById(R.id.detail_event_detail);
        banner = (BannerEvent) getView().findViewById(R.id.event_banner);
		ownerText = (iDiMentionAttachText) getView().findViewById(R.id.detail_event_owner);
		attendUsers = (HorizontalUserInEvent) getView().findViewById(R.id.detail_event_layout_user_attend);
        commentContainer = (LinearLayout) getView().findViewById(R.id.layout_comment);
        menuPresenter = new MenuPresenter(this, getActivity());

        // The presenter starts with the event known so far; loadEvent at the end of this method
        // reports back through onEventLoaded.
        eventPresenter = EventDetailModel.create(getActivity(), event, this);
        showMessage(getString(R.string.event));

        // The comment area stays hidden until onEventLoaded has built the comment view and shows
        // it.
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
        }

        eventPresenter.loadEvent();
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already present so only the event menu is inflated into it.
        menu.clear();
        inflater.inflate(R.menu.event, menu);
        settingsItem = menu.findItem(R.id.menu_setting);
        updateMenuVisibility();
    }

    /**
     * Needs the creator, known only after loading, and the settings item, present only after the
     * menu is built. It is called from both places and does nothing until both exist. For the
     * creator, an event starting tomorrow shows the item and one that started an hour ago hides
     * it.
     */
    private void updateMenuVisibility() {
        if (event != null && event.creator != null && settingsItem != null) {
            // Only the event's creator gets the settings item
            if (!CurrentUserInfo.getUserInfo()
                    .getId()
                    .equals(event.creator.id)) {
                settingsItem.setVisible(false);
            } else {
                settingsItem.setVisible(ImageTimeUtils.ticksToMillis(event.startDate)
                        >= System.currentTimeMillis());
                settingsItem.setOnMenuItemClickListener(this);
            }
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK)
			return;
		// For result of checkin action
		if (requestCode == 101) {
            // Status 16 is the same value onEventLoaded uses to list checked-in users. The cached
            // row gets this status and the new count, e.g. 4 check-ins become 5.
            event.userStatus = 16;
            ++event.checkinCount;
            checkinDone = true;
            // Update local cache
            ContentValues contentValues = new ContentValues();
            contentValues.put("userStatus", 16);
            contentValues.put("checkInCount", event.checkinCount);
            Uri updater = EventContract.getEventUri(event.id);
            // Updates only the cached row for this event id; unlike the edit branch, this branch
            // sends no change notification.
            getActivity().getContentResolver().update(updater, contentValues, null, null);
		} else if (requestCode == 117) {
            // 117 is the request code onActionSelected uses for the edit screen, which returns the
            // edited event under "paramObject".
            event = (EventInfo) data.getExtras()
                    .getSerializable("paramObject");

			// The edited event becomes the presenter's event, and every cached column is rewritten
			// from it; notifyChange then tells observers of this event's uri.
			if (event != null) {
                eventPresenter.setEvent(event);
                // Update the cache
                ContentResolver resolver = getActivity().getContentResolver();
                Uri uri = EventContract.getEventUri(event.id);
                ContentValues values = new ContentValues();
                values.put("eventId", event.id);
                values.put("eventName", event.title);
                values.put("startDate", event.startDate);
                values.put("finishDate", event.endDate);
                values.put("Detail", event.detail);
                values.put("type", event.type);
                values.put("actionScore", event.actionScore);
                values.put("isLiked", event.liked ? 1 : 0);
                values.put("likeCount", event.likeCount);
                values.put("commentCount", event.commentCount);
                values.put("reportCount", event.reportCount);
                values.put("confirmCount", event.confirmCount);
                values.put("inviteCount", event.inviteCount);
                values.put("checkInCount", event.checkinCount);
                values.put("banner", event.banner);
                values.put("userStatus", event.userStatus);
                resolver.update(uri, values, null, null);
                resolver.notifyChange(uri, null);
			}
		} else if (requestCode == 112
				|| requestCode == 109
				|| requestCode == 107
				|| requestCode == 110
				|| requestCode == 108) {
            // These codes are image picker results. ImageBiz turns them into a bitmap, and a
            // non-null bitmap is uploaded against this event id with type 2.
            Bitmap bitmap = imageBiz.handleActivityResult(requestCode, resultCode, data);

			if (bitmap != null) {
				ImageManager.getInstance()
                        .uploadImage(getActivity(), event.id, 2, bitmap);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the latest event, including edits and check-in changes, lets onActivityCreated
		// restore it instead of the argument copy; the image picker and comment states are saved
		// after it.
		outState.putSerializable("paramObject", event);

		if (imageBiz != null) {
			imageBiz.saveState(outState);
		}
		if (commentView != null) {
			commentView.saveCommentState(outState);
		}

		super.onSaveInstanceState(outState);
	}

    @Override
    protected final List<String> getFilterActions() {
        // Registers the invite-friends action, whose result arrives in onActionFinished.
        List<String> filters = new ArrayList<String>();
        filters.add("com.ixsavan.idi.INVITE_FRIENDS");
        return filters;
    }

    @Override
    protected final void onActionFinished(String action, Serializable data) {
        if (action.equals("com.ixsavan.idi.INVITE_FRIENDS")) {
            // The data for this action is a ServerResponse. Only a nonzero errorCode is reported,
            // and success shows nothing.
            ServerResponse response = (ServerResponse) data;

            if (response.errorCode != 0) {
                CommonUtils.handleErrorCode(getActivity(), response.errorCode);
            }
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                if (menuPresenter == null) {
                    menuPresenter = new MenuPresenter(this, getActivity());
                }
                // Opens the presenter's menu of type 2 at the host's anchor view; the method
                // returns false for every item.
                menuPresenter.show(2, getHost().getAnchorView());
                break;
        }
        return false;
    }

    @Override
    public final void onActionSelected(int menuId) {
        // Only the edit entry is handled: it opens CreateEventFragment with flag 10 and request
        // 117, and onActivityResult reads the result of that request back.
        if (menuId == R.id.menu_edit_event) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 10);
            bundle.putSerializable("paramObject", event);
            SubActivity.startForResult(getActivity(), CreateEventFragment.class.getName(),
                    bundle, 117);
        }
    }

	@Override
	public final void onActionChanged(int userStatus) {
		// Builds a one-user response holding the current user, so EventOperations can turn it into
		// provider operations for this event and status.
		UserInEventResponse userInEventResponse = new UserInEventResponse();
		// We need this response for using existing helper function
		userInEventResponse.userInfors = new ArrayList<UserProfileEntity>();

		UserProfileEntity userInfo = new UserProfileEntity();
		CurrentUserInfo currentUser = CurrentUserInfo.getUserInfo();
		userInfo.avatarId = currentUser.getAvatarId();
		userInfo.id = currentUser.getId();
		userInfo.name = currentUser.getUserName();
        userInEventResponse.userInfors.add(userInfo);

        Context context = getActivity();
        String eventId = event.id;
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> cpos = new ArrayList<ContentProviderOperation>();
        EventOperations.addEventUserOperations(userInEventResponse, cpos, eventId, userStatus);
        try {
            // All operations are applied as one batch on the com.ixsavan.idi authority, and a
            // remote or apply failure is rethrown unchecked.
            resolver.applyBatch("com.ixsavan.idi", cpos);
        } catch (RemoteException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
            throw new RuntimeException("Problem applying batch operation", e);
        }
        // The notification targets the user-in-event uri for this status, and the true flag
        // requests a sync to the network.
        context.getContentResolver()
                .notifyChange(UserInEventContract.getUserInEventUri(eventId, userStatus), null, true);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Emptying the parent and clearing the field makes onEventLoaded build a new comment view
        // when the view is created again.
        if (commentView != null) {
            ViewGroup parent = (ViewGroup) commentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            commentView = null;
        }

        // Detaches this fragment from the presenter once the views it writes to in onEventLoaded
        // are destroyed.
        eventPresenter.clearListener();
    }

    @Override
    public final void onEventLoaded(EventInfo info, List<String> banners) {
        // The loaded event replaces the current one, so later clicks and saved state use the
        // loaded copy.
        event = info;

        titleText.setText(info.title);
        timeText.setText(CommonUtils.formatDateTimeRange(info.startDate, info.endDate));
        attendUsers.setNumberLine2(event.likeCount);
        // An empty or null description falls back to a fixed string resource.
        if (TextUtils.isEmpty(event.detail)) {
            detailText.setText(R.string.promotion_description_text);
        } else {
            detailText.setText(info.detail);
        }
        // The address is clickable only when a place is attached; onClick then opens that place.
        if (event.place != null) {
            addressText.setText(event.place.name);
            addressText.setOnClickListener(this);
        }
        banner.setImage(info.banner);

        // Each extra banner id is added after the main banner image.
        if (banners != null) {
            int count = banners.size();
            for (int i = 0; i < count; i++) {
                String id = banners.get(i);
                banner.addImage(id);
            }
        }

        // Show event owner as mention
        if (info.creator != null) {
            // Runs here because the creator is now known, and the menu may already have been
            // built.
            updateMenuVisibility();

            String owner = info.creator.name;
            String userId = info.creator.id;
            List<String> plainTexts = new ArrayList<String>();
            List<MentionSpan> mentions = new ArrayList<MentionSpan>();
            plainTexts.add("");
            plainTexts.add(getContextOrApp().getString(R.string.detail_event_owner));
            mentions.add(new MentionSpan(owner, userId, 5));

            ownerText.showMentions(plainTexts, mentions);
        }

        banner.setClickEventListener(this);
        banner.setEvent(event);

        long start = ImageTimeUtils.ticksToMillis(event.startDate);
        long end = ImageTimeUtils.ticksToMillis(event.endDate);
        long now = System.currentTimeMillis();

        // Started events list checked-in users, upcoming ones list confirmed users
        if (start - now < 0) {
            if (end - now < 0) {
                if (settingsItem != null) {
                    settingsItem.setVisible(false);
                }
            } else {
                if (settingsItem != null) {
                    settingsItem.setVisible(false);
                }
            }
            upcoming = false;
            attendUsers.setNumberLine1(event.checkinCount);
            attendUsers.showUserDialog(event.id, 16, 1);
            attendUsers.setLine1Icon(R.drawable.ico_users_checkin);
        } else {
            upcoming = true;
            attendUsers.setNumberLine1(event.confirmCount);
            attendUsers.showUserDialog(event.id, 8, 1);
            attendUsers.setLine1Icon(R.drawable.ico_users_join);
        }

        // The comment view is built once per view, restored from the saved bundle and loaded;
        // later loads only update its count and text.
        if (commentView == null) {
            commentView = new iDiLayoutComment(getActivity(), 2, 4, event.id, event.commentCount);
            commentContainer.removeView(commentView);
            commentContainer.addView(commentView, 0);
            commentView.setId(event.id);
            commentView.restoreCommentState(savedState);
            commentView.loadComments();
        }

        commentView.commentCount = event.commentCount;
        // The static CommentDialog count is kept equal to the event's count as well.
        CommentDialog.commentCount = event.commentCount;
        commentView.setCommentText(comment);

        if (commentContainer != null) {
            commentContainer.setVisibility(View.VISIBLE);
        }

        attendUsers.showUserDialog(event.id, 2, 0);
    }

    @Override
    public final void onLikeClick() {
        eventPresenter.toggleLike();
    }

    @Override
    public final void onCheckInClick() {
        // Before the start, the button toggles confirmation. After the start it checks in once,
        // unless the event has already ended.
        if (upcoming) {
            eventPresenter.toggleConfirm();
        } else if (!checkinDone) {
            long start = ImageTimeUtils.ticksToMillis(event.startDate);
            long end = ImageTimeUtils.ticksToMillis(event.endDate);
            long now = System.currentTimeMillis();

            // Both times in the past means the event is over.
            if ((start - now < 0) && (end - now < 0)) {
                CommonUtils.showToastResource(getActivity(),
                        R.string.detail_event_checkin_past);
                return;
            }

            // Without a place there is no location to check against, so nothing happens.
            if (event.place == null)
                return;
            // location holds longitude at index 0 and latitude at index 1, the same order the
            // bundle below uses.
            Location curLocation = new Location("placeLocation");
            curLocation.setLatitude(event.place.location[1]);
            curLocation.setLongitude(event.place.location[0]);

            // Check in only when near the event's place
            if (CommonUtils.isWithinCheckInRange(getContextOrApp(),
                    curLocation)) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", event.id);
                mBundle.putString("Name", event.title);
                mBundle.putBoolean("isEvent", true);
                mBundle.putDouble("longitude", event.place.location[0]);
                mBundle.putDouble("latitude", event.place.location[1]);
                PlaceActions.openCheckInPlace(getActivity(), mBundle);
            }
        }
    }

    @Override
	public final void onInviteClick() {
        long start = ImageTimeUtils.ticksToMillis(event.startDate);
        long end = ImageTimeUtils.ticksToMillis(event.endDate);
        long now = System.currentTimeMillis();
        // Invites are refused once both start and end are past; otherwise a dialog for this event
        // id opens.
        if ((start - now < 0) && (end - now < 0)) {
            CommonUtils.showToastResource(
                    getActivity(),
                    R.string.detail_event_invite_friend_past);
        } else {
            inviteDialog = new InviteFriendFragmentDialog(
                    event.id);
            inviteDialog.show(getActivity()
                    .getSupportFragmentManager(), "dialog");
        }
    }

	@Override
	public final void onImagesClick() {
		if (imageBiz != null) {
			imageBiz.showImageDialog(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_event_address:
            PlaceActions.openPlaceDetail(getActivity(), event.place);
			break;
		default:
			break;
		}
	}
}
