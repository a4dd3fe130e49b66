/*
 * Shows an event card in the feed: initViews adds the event content and a footer below the base
 * views, then wires the footer through initFooter. bind lets the parent fill the common fields,
 * then reads banner and date columns and shows title, time range, place and thumbnail. onClick
 * opens the event's detail from the ids kept by the last bind.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.EventOperations;
import unnamed.ColorFilterUtils;
import unnamed.CommonUtils;

public class FeedItemEvent extends FeedItemAvatar {
    private View linearLayout2;
    private iDiSquareImageView thumbImage;
    private iDiTextView titleText;
    private iDiTextView timeText2;
    private iDiTextView placeText;

    public static FeedItemEvent createEvent(Context context) {
        return new FeedItemEvent(context);
    }

    private FeedItemEvent(Context context) {
        super(context, R.layout.feed_item_event);
    }

    @Override
    public final void initViews() {
        super.initViews();

        thumbImage = (iDiSquareImageView) findViewById(R.id.feed_content_event_avatar);
        titleText = (iDiTextView) findViewById(R.id.feed_content_event_title);
        timeText2 = (iDiTextView) findViewById(R.id.feed_content_event_time);
        placeText = (iDiTextView) findViewById(R.id.feed_content_event_place);

        // The footer must be inflated before initFooter, whose lookups expect its views to exist.
        View.inflate(context, R.layout.feed_event_footer, this);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.feed_item_event_layout_content);
        linearLayout2 = (LinearLayout)findViewById(R.id.layoutFooter);

        // Only the content area opens the event; onClick below assumes a bind has already set the
        // ids.
        relativeLayout.setOnClickListener(this);

        initFooter();

        verticalLine.setVisibility(View.VISIBLE);
    }

    @Override
    public final void bind(Cursor cursor) {
        super.bind(cursor);
        String thumbUrl = cursor.getString(cursor.getColumnIndex("banner"));
        long startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
        long finishDate = cursor.getLong(cursor.getColumnIndex("finishDate"));
        titleText.setText(eventName);
        timeText2.setText(CommonUtils.formatDateTimeRange(startDate, finishDate));
        placeText.setText(getResources().getString(R.string.news_feed_action_display_checkin) + ": " + placeName);
        thumbImage.loadImageWithDefault(thumbUrl, 1, R.drawable.ic_calendar_32_event);

        // With no banner the placeholder icon is darkened; otherwise any filter from an earlier
        // bind is removed.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbImage.setColorFilter(ColorFilterUtils.brightnessFilter(-50));
        } else {
            thumbImage.clearColorFilter();
        }
        // Event creation rows hide the footer, so they show no like or comment buttons.
        if (action.equals("create_event")) {
            this.linearLayout2.setVisibility(View.GONE);
        } else {
            this.linearLayout2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        EventInfo info = new EventInfo();
        info.id = eventId;
        info.title = eventName;
        info.place = new PlaceEntity();
        info.place.id = placeId;
        info.place.name = placeName;
        EventOperations.openEventDetail(getContext(), info);
    }
}
