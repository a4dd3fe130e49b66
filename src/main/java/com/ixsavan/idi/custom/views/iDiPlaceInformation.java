/*
 * Shows a place's description, like and check-in counts, owner mention and a collapsible block of
 * contact and opening-time rows, and turns taps on its map, like, check-in and show-more controls
 * into actions. bindPlace stores the response that onClick and updateExpanded later read, so it
 * must run before any tap or collapse. setOwner sets ownerLoaded, and until then onClick ignores
 * every tap. hasMore decides whether show-more is clickable: bindPlace can only raise it from a
 * shortened description, while bindAddition rebuilds it from detailShortened plus the contact and
 * time data. expanded switches between the full description with the info block open and a
 * two-line ellipsized description with it closed.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.iDiMapActivity;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MentionSpan;
import unnamed.PlaceActions;

/**
 * Place detail information, encapsulate showing logic
 *
 */
public class iDiPlaceInformation extends RelativeLayout implements View.OnClickListener
{
    /*
     * 
     * Image
     */
    private RelativeLayout imageButton;

    /*
     * 
     * Description
     */
    private iDiTextView detailText;

    /*
     * 
     * Owner
     */
    private iDiMentionAttachText ownerText;

    /*
     * 
     * Show more
     */
    private RelativeLayout showMore;
    /**
     * The arrow inside showMore; it shows down or up to match expanded, and is hidden whenever
     * hasMore is false.
     */
    private ImageView moreIcon;
    /**
     * True when there is hidden content behind show-more; it controls both the arrow's visibility
     * and whether showMore gets this view as its click listener.
     */
    private boolean hasMore = false;
    /**
     * Set when ellipsizeText reports the description was cut, so bindAddition can restart hasMore
     * from it without losing that reason.
     */
    private boolean detailShortened = false;

    /*
     * 
     * Action buttons
     */
    private RelativeLayout mapButton;
    private RelativeLayout likeButton;
    private RelativeLayout checkinButton;

    /*
     * 
     * Counts
     */
    private iDiTextView likeCountText;
    private iDiTextView checkinCountText;

    /*
     * 
     * Like icon
     */
    private ImageView likeIcon;

    /*
     * 
     * Info
     */
    private LinearLayout infoLayout;
    private iDiTextView phoneText;
    private iDiTextView emailText;
    private iDiTextView websiteText;
    private iDiTextView normalTimeText;
    private iDiTextView saturdayTimeText;
    private iDiTextView sundayTimeText;

    /**
     * Whether the info block and the full description are shown; flipped by the show-more tap and
     * reset to false only by collapse.
     */
    private boolean expanded = false;

    /**
     * Gate for onClick: every tap is ignored while this is false, and only setOwner sets it true.
     */
    private boolean ownerLoaded;

    /**
     * Last response given to bindPlace; onClick and updateExpanded dereference it, so they need
     * bindPlace to have run first.
     */
    private PlaceDetailEntityResponse detailResponse;

    public iDiPlaceInformation(Context context)
    {
        super(context);
        initViews();
    }

    public iDiPlaceInformation(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    public iDiPlaceInformation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        // Inflating with attachToRoot true makes the layout's views children of this one, which
        // the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_place_information, this, true);

        detailText = (iDiTextView) findViewById(R.id.tv_pd_place_detail);
        ownerText = (iDiMentionAttachText) findViewById(R.id.tv_place_detail_owner);

        likeCountText = (iDiTextView) findViewById(R.id.like_count);
        checkinCountText = (iDiTextView) findViewById(R.id.checkin_count);

        imageButton = (RelativeLayout) findViewById(R.id.bt_place_detail_image);

        mapButton = (RelativeLayout) findViewById(R.id.bt_place_detail_map);
        mapButton.setOnClickListener(this);

        likeButton = (RelativeLayout) findViewById(R.id.bt_place_detail_like);
        likeButton.setOnClickListener(this);

        checkinButton = (RelativeLayout) findViewById(R.id.bt_place_detail_checkin);
        checkinButton.setOnClickListener(this);

        infoLayout = (LinearLayout) findViewById(R.id.info);

        phoneText = (iDiTextView) findViewById(R.id.tv_place_detail_phone);
        emailText = (iDiTextView) findViewById(R.id.tv_place_detail_email);
        websiteText = (iDiTextView) findViewById(R.id.tv_place_detail_website);

        normalTimeText = (iDiTextView) findViewById(R.id.tv_place_detail_normal_time);
        saturdayTimeText = (iDiTextView) findViewById(R.id.tv_place_detail_saturday_time);
        sundayTimeText = (iDiTextView) findViewById(R.id.tv_place_detail_sunday_time);

        moreIcon = (ImageView) findViewById(R.id.more);
        showMore = (RelativeLayout) findViewById(R.id.show_more);
        likeIcon = (ImageView) findViewById(R.id.like);

        // Starts in the collapsed state, down arrow and hidden info block, matching expanded being
        // false.
        moreIcon.setBackgroundResource(R.drawable.ico_down);

        infoLayout.setVisibility(View.GONE);
        ownerLoaded = false;
    }

    public final void bindPlace(PlaceDetailEntityResponse response)
    {
        // A null, empty or whitespace-only description falls through to the place_detail_none
        // text.
        if (response.place.detail != null && response.place.detail.trim().length() > 0)
        {
            if (expanded)
            {
                detailText.setText(response.place.detail);
            }
            else
            {
                // Width for two lines of description: screen width minus five idi_padding_1, one
                // avatar_medium and one idi_padding_7, cut to int; e.g. 1080 - 5×16 - 120 - 24 =
                // 856.
                int maxWidth = (int) (CommonUtils.getScreenWidth() - this.getResources().getDimension(R.dimen.idi_padding_1) * 5
                        - this.getResources().getDimension(R.dimen.avatar_medium) - this.getResources().getDimension(R.dimen.idi_padding_7));

                // A true result from ellipsizeText sets both flags; neither is cleared here, so a
                // later bind with a short text keeps them true.
                if (detailText.ellipsizeText(response.place.detail , 2, maxWidth))
                    hasMore = detailShortened = true;
            }
        }
        else
            detailText.setText(R.string.place_detail_none);

        // Zero counts hide the text rather than showing 0; the same rule follows for check-ins.
        if (response.place.likeCount > 0)
        {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(CommonUtils.formatThousands(response.place.likeCount));
        }
        else
        {
            likeCountText.setVisibility(View.GONE);
        }
        if (response.place.checkinCount > 0)
        {
            checkinCountText.setVisibility(View.VISIBLE);
            checkinCountText.setText(CommonUtils.formatThousands(response.place.checkinCount));
        }
        else
        {
            checkinCountText.setVisibility(View.GONE);
        }

        detailResponse = response;

        // hasMore may still hold a value from an earlier bindAddition, so a later bindPlace keeps
        // the toggle open in that case.
        if (hasMore)
        {
            showMore.setOnClickListener(this);
            moreIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            showMore.setOnClickListener(null);
            moreIcon.setVisibility(View.GONE);
        }
    }

    public final void setOwner(String ownerName, String ownerId)
    {
        // Two text parts and one span go to showMentions together: an empty first part, the owner
        // label, and a MentionSpan for the owner's name and id.
        List<String> text = new ArrayList<String>();
        List<MentionSpan> span = new ArrayList<MentionSpan>();

        text.add("");
        text.add(getContext().getString(R.string.place_detail_owner));
        span.add(new MentionSpan(ownerName, ownerId, 5));

        ownerText.showMentions(text, span);

        // From here on onClick handles taps.
        ownerLoaded = true;
    }

    /**
     * Rebuilds hasMore out of the shortened-description state and the contact and opening-time
     * data, so this call decides the toggle state when it runs after bindPlace. Each contact row
     * is shown only for a non-empty value.
     */
    public final void bindAddition(PlaceAddition addition)
    {
        // Restarting from detailShortened drops any contact or time data counted by an earlier
        // call.
        hasMore = detailShortened;

        if (addition.phone != null && addition.phone.length() > 0)
        {
            // The whole row is shown or hidden, not just its text, so an empty phone leaves no
            // blank line.
            LinearLayout phoneHolder = (LinearLayout) findViewById(R.id.phone);
            phoneHolder.setVisibility(View.VISIBLE);

            phoneText.setText(addition.phone);
            hasMore = true;
        }
        else
        {
            LinearLayout phoneHolder = (LinearLayout) findViewById(R.id.phone);
            phoneHolder.setVisibility(View.GONE);
        }

        if (addition.email != null && addition.email.length() > 0)
        {
            LinearLayout emailHolder = (LinearLayout) findViewById(R.id.email);
            emailHolder.setVisibility(View.VISIBLE);

            emailText.setText(addition.email);
            hasMore = true;
        }
        else
        {
            LinearLayout emailHolder = (LinearLayout) findViewById(R.id.email);
            emailHolder.setVisibility(View.GONE);
        }

        if (addition.website != null && addition.website.length() > 0)
        {
            LinearLayout websiteHolder = (LinearLayout) findViewById(R.id.website);
            websiteHolder.setVisibility(View.VISIBLE);

            websiteText.setText(addition.website);
            hasMore = true;
        }
        else
        {
            LinearLayout websiteHolder = (LinearLayout) findViewById(R.id.website);
            websiteHolder.setVisibility(View.GONE);
        }

        // Both parts carry spaces so a row reads label, start, label, end; e.g. start "09" and end
        // "17" give the from text, space, 09, space, the to text, space, 17.
        String from = getContext().getString(R.string.from) + " ";
        String to = " " + getContext().getString(R.string.to) + " ";

        // A closed day wins over any times and only changes the text; its row's visibility is left
        // as it was.
        if (addition.normalDay)
        {
            normalTimeText.setText(getContext().getString(R.string.close));
        }
        else if (addition.normalStart != null && addition.normalStart.length() >= 2)
        {
            RelativeLayout normalTimeHolder = (RelativeLayout) findViewById(R.id.normal_time);
            normalTimeHolder.setVisibility(View.VISIBLE);

            normalTimeText.setText(from + addition.normalStart + to + addition.normalEnd);
        }
        else
        {
            RelativeLayout normalTimeHolder = (RelativeLayout) findViewById(R.id.normal_time);
            normalTimeHolder.setVisibility(View.GONE);
        }

        if (addition.saturday)
        {
            saturdayTimeText.setText(getContext().getString(R.string.close));

        }
        else if (addition.saturdayStart != null && addition.saturdayStart.length() >= 2)
        {
            RelativeLayout saturdayTimeHolder = (RelativeLayout) findViewById(R.id.saturday_time);
            saturdayTimeHolder.setVisibility(View.VISIBLE);

            saturdayTimeText.setText(from + addition.saturdayStart + to + addition.saturdayEnd);
        }
        else
        {
            RelativeLayout saturdayTimeHolder = (RelativeLayout) findViewById(R.id.saturday_time);
            saturdayTimeHolder.setVisibility(View.GONE);
        }

        if (addition.sunday)
        {
            sundayTimeText.setText(getContext().getString(R.string.close));
        }
        else if (addition.sundayStart != null && addition.sundayStart.length() >= 2)
        {
            RelativeLayout sundayTimeHolder = (RelativeLayout) findViewById(R.id.sunday_time);
            sundayTimeHolder.setVisibility(View.VISIBLE);

            sundayTimeText.setText(from + addition.sundayStart + to + addition.sundayEnd);
        }
        else
        {
            RelativeLayout sundayTimeHolder = (RelativeLayout) findViewById(R.id.sunday_time);
            sundayTimeHolder.setVisibility(View.GONE);
        }

        // The time block shows when any start has two or more characters, closed flags aside; a
        // day that is only marked closed raises neither the block nor hasMore.
        if ((addition.normalStart != null && addition.normalStart.length() >= 2)
                || (addition.saturdayStart != null && addition.saturdayStart.length() >= 2)
                || (addition.sundayStart != null && addition.sundayStart.length() >= 2))
        {
            LinearLayout timeHolder = (LinearLayout) findViewById(R.id.time);
            timeHolder.setVisibility(View.VISIBLE);

            hasMore = true;
        }
        else
        {
            LinearLayout timeHolder = (LinearLayout) findViewById(R.id.time);
            timeHolder.setVisibility(View.GONE);
        }

        // Same toggle wiring as the end of bindPlace, now driven by the rebuilt hasMore.
        if (hasMore)
        {
            showMore.setOnClickListener(this);
            moreIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            showMore.setOnClickListener(null);
            moreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only swaps the icon; detailResponse.liked and the like count stay as they were.
     */
    public final void setLiked(boolean liked)
    {
        likeIcon.setBackgroundResource(liked ? R.drawable.idi_ic_like_light : R.drawable.idi_ic_like);
    }

    /**
     * Animates the info block open or closed through CommonUtils, then redraws the description in
     * full or ellipsized to match.
     */
    private void updateExpanded()
    {
        if (expanded)
        {
            moreIcon.setBackgroundResource(R.drawable.ico_up);
            CommonUtils.expandView(infoLayout);
        }
        else
        {
            moreIcon.setBackgroundResource(R.drawable.ico_down);
            CommonUtils.collapseView(infoLayout);
        }

        if (detailResponse.place.detail != null && detailResponse.place.detail.trim().length() > 0)
        {
            if (expanded)
            {
                detailText.setText(detailResponse.place.detail);
            }
            else
            {
                int maxWidth = (int) (CommonUtils.getScreenWidth() - this.getResources().getDimension(R.dimen.idi_padding_1) * 5
                        - this.getResources().getDimension(R.dimen.avatar_medium) - this.getResources().getDimension(R.dimen.idi_padding_7));

                // The result is ignored here, so toggling never changes hasMore or
                // detailShortened.
                detailText.ellipsizeText(detailResponse.place.detail , 2, maxWidth);
            }
        }
        else
            detailText.setText(R.string.place_detail_none);
    }

    public final void collapse()
    {
        // Does nothing when already collapsed, so it never replays the collapse animation.
        if (expanded)
        {
            expanded = false;

            updateExpanded();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Taps on every control, show-more included, do nothing until setOwner has run.
        if (!ownerLoaded)
            return;

        switch (v.getId())
        {
        case R.id.bt_place_detail_checkin:
            // location holds longitude at index 0 and latitude at index 1; e.g. {51.4, 35.7} gives
            // latitude 35.7 and longitude 51.4.
            Location placeLocation = new Location("placeLocation");
            placeLocation.setLatitude(detailResponse.place.location[1]);
            placeLocation.setLongitude(detailResponse.place.location[0]);

            // Out of range the tap ends silently with no check-in screen.
            if (CommonUtils.isWithinCheckInRange(getContext(), placeLocation))
            {
                Bundle mainData = new Bundle();

                mainData.putString("id", detailResponse.place.id);
                mainData.putString("Name", detailResponse.place.name);
                mainData.putBoolean("isEvent", false);
                mainData.putDouble("longitude", detailResponse.place.location[0]);
                mainData.putDouble("latitude", detailResponse.place.location[1]);

                // The cast needs this view's context to be an Activity.
                PlaceActions.openCheckInPlace((Activity) getContext(), mainData);
            }
            break;
        case R.id.bt_place_detail_map:
            double[] location = detailResponse.place.location;

            double latitude = location[1];
            double longitude = location[0];

            Bundle data = new Bundle();
            data.putDouble("latitude", latitude);
            data.putDouble("longitude", longitude);
            data.putBoolean("view_place", true);
            data.putInt("place_category", detailResponse.place.category);
            data.putString("placeName", detailResponse.place.name);

            // Map data travels as one Bundle under the "mainData" extra, with view_place set true.
            Intent intent = new Intent(getContext(), iDiMapActivity.class);
            intent.putExtra("mainData", data);
            getContext().startActivity(intent);
            break;
        case R.id.bt_place_detail_like:
            try
            {
                // Passes the liked state from the bound response; any exception is caught and the
                // tap ends there.
                PlaceActions.setLiked(getContext(), detailResponse.place.id, detailResponse.liked);
            }
            catch (Exception e)
            {
                e.toString();
            }
            break;
        case R.id.show_more:
            // Flips the state first so updateExpanded draws the new one.
            expanded = !expanded;
            updateExpanded();
            break;
        }
    }

    /**
     * The listener goes to the image button only; the map, like, check-in and show-more buttons
     * keep this view as their listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        imageButton.setOnClickListener(listener);
    }
}
