/*
 * Binds an EventInfo into the shared banner views, then switches the second button between
 * check-in and join depending on whether the event has started. BaseBanner's constructor has
 * already inflated the layout through getLayoutResource before this constructor looks up its own
 * views. The like, check-in and invite buttons all report to onClick, which maps each view id to a
 * method of the optional EventBannerListener. Tapping an image opens an image list for the current
 * event.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ImageListFragment;
import com.ixsavan.idi.entities.EventInfo;

import unnamed.ImageTimeUtils;
import unnamed.EventBannerListener;

/**
 * Event banner with a like count, a check-in or join button and an invite button. Button clicks
 * are forwarded to an EventBannerListener.
 */
public class BannerEvent extends BaseBanner {

    /**
     * By the time super returns, banner_event_view is inflated into this view, so the findViewById
     * calls below resolve children of this banner.
     */
    public BannerEvent(Context context, AttributeSet attrs) {
        super(context, attrs);

        likeIcon = (ImageView) findViewById(R.id.like);
        likeCountText = (iDiTextView) findViewById(R.id.like_count);
        likeButton = (RelativeLayout) findViewById(R.id.like_button);

        checkInImage = (ImageView) findViewById(R.id.check_in_image);
        checkinCountText = (iDiTextView) findViewById(R.id.checkin_count);
        checkInButton = (RelativeLayout) findViewById(R.id.check_in_button);
        inviteFriendButton = (RelativeLayout) findViewById(R.id.event_invite_friend);

        // Replaces the image click listener that BaseBanner hands to its adapter in setImage. It
        // does nothing until setEvent has run and the adapter holds images. The extras carry the
        // event id under "userId", type 2 and the title.
        imageClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventInfo != null && hasImages()) {
                    Bundle data = new Bundle();
                    data.putString("userId", eventInfo.id);
                    data.putInt("type", 2);
                    data.putString("title", eventInfo.title);
                    SubActivity.start(getContext(),
                            ImageListFragment.class.getName(), data);
                }
            }
        };

        // All three buttons share onClick, which dispatches on the clicked view's id.
        likeButton.setOnClickListener(this);
        checkInButton.setOnClickListener(this);
        inviteFriendButton.setOnClickListener(this);

    }

    /**
     * Set by setEvent and read by the image click listener; it stays null before the first
     * setEvent.
     */
    EventInfo eventInfo;

    private RelativeLayout likeButton, checkInButton, inviteFriendButton;
    private ImageView checkInImage;
    private iDiTextView checkinCountText;

    public final void setEvent(EventInfo eventInfo1) {
        eventInfo = eventInfo1;
        // eventInfo1 is dereferenced right away, so a null event throws here. The place block is
        // skipped only when the event has no place.
        if (eventInfo.place != null) {
            setPlaceInfo(eventInfo.place.name, eventInfo.place.address,
                    eventInfo.place.category);
        }
        setLiked(eventInfo.liked);
        setLikeCount(eventInfo.likeCount);
        // A negative value means the start time has passed. For example, a start 1,000 ms ago
        // gives -1000, which selects the check-in branch below.
        long timeFromEventStart = ImageTimeUtils.ticksToMillis(eventInfo.startDate)
                - System.currentTimeMillis();
        long timeToEnventEnd = ImageTimeUtils.ticksToMillis(eventInfo.endDate) 
                - System.currentTimeMillis();
        // Both inner branches are identical, so once the event has started the end time does not
        // change the result. The count is checkinCount, and the button is enabled only when
        // userStatus is 16.
        if (timeFromEventStart < 0) {
            if (timeToEnventEnd < 0) {
                setCheckinCount(eventInfo.checkinCount);
                setCheckinEnabled(eventInfo.userStatus == 16);
            } else {
                setCheckinCount(eventInfo.checkinCount);
                setCheckinEnabled(eventInfo.userStatus == 16);
            }
            checkInImage.setImageResource(R.drawable.idi_ic_checkin);
        } else {
            // Before the start, the button acts as a join button: userStatus 8 picks background_2,
            // any other value picks background_16, and the count shows confirmCount instead of
            // checkinCount.
            boolean isJoined = eventInfo.userStatus == 8;
            checkInButton.setBackgroundResource(isJoined ? R.drawable.idi_custom_button_background_2
                    : R.drawable.idi_custom_button_background_16);
            int count = eventInfo.confirmCount;
            checkinCountText.setText(String.valueOf(count));
            checkInImage.setImageResource(R.drawable.ico_join);
        }

    }

    @Override
    public final void setLiked(boolean liked) {
        likeIcon.setBackgroundResource(liked ? R.drawable.idi_ic_like_light
                : R.drawable.idi_ic_like);
    }

    @Override
    public final void setLikeCount(int count) {
        likeCountText.setText(String.valueOf(count));
    }

    private void setCheckinCount(int count) {
        checkinCountText.setText(String.valueOf(count));
    }

    /**
     * The enabled state uses a colour resource as the background, and the disabled state uses the
     * same drawable as the not-joined case.
     */
    private void setCheckinEnabled(boolean enabled) {
        checkInButton.setBackgroundResource(enabled ? R.color.idi_color_03
                : R.drawable.idi_custom_button_background_16);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.banner_event_view;
    }

    private EventBannerListener clickListener;

    /**
     * BaseBanner.onClick is empty. With no listener set, every click is ignored. open_list_image
     * arrives here because BaseBanner registers openListButton with this view when the layout has
     * it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.like_button:
                    clickListener.onLikeClick();
                    break;
                case R.id.check_in_button:
                    clickListener.onCheckInClick();
                    break;
                case R.id.open_list_image:
                    clickListener.onImagesClick();
                    break;
                case R.id.event_invite_friend:
                    clickListener.onInviteClick();
                    break;

                default:
                    break;
            }
        }
    }

    public EventBannerListener getClickEventListener() {
        return clickListener;
    }

    /**
     * May be null; onClick checks before forwarding.
     */
    public void setClickEventListener(EventBannerListener eventListener) {
        this.clickListener = eventListener;
    }

}
