/*
 * Builds a tappable event card in the two-argument constructor. It sets its own layout params,
 * vertical orientation and shadow background, then inflates the item layout. It fills in the
 * title, date range, like/check-in/confirm counts with 16dp icons and the banner image, and a tap
 * opens the event detail through EventOperations. Data is bound once at construction, and nothing
 * rebinds it afterwards.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.EventInfo;

import unnamed.CommonUtils;
import unnamed.EventOperations;

public class ItemTabEvent extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Read by onClick; null when the one-argument constructor was used or null was passed.
	 */
	private EventInfo event;

	// UI references
	private iDiSquareImageView avatarImage;

	private iDiTextView titleText;

	private iDiTextView dateText;

	private iDiTextView likeCountText;

	private iDiTextView checkInCountText;

	private iDiTextView attendCountText;
	
	public ItemTabEvent(Context context) {
		// Inflates nothing, so the text fields stay null, setTitleColor throws, and no click
		// listener is set.
		super(context);
	}

	public ItemTabEvent(Context context, EventInfo event) {
		super(context);
		this.event = event;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// getDimension returns a float in pixels; the cast truncates it, so 12.75 becomes 12.
		layoutParams.setMargins(0, 0, 0, (int) getResources()
				.getDimension(R.dimen.list_event_item_margin_bottom));
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.idi_background_shadow);

		LayoutInflater.from(getContext())
				.inflate(R.layout.list_item_my_event, this, true);

		this.avatarImage = (iDiSquareImageView) findViewById(R.id.item_my_event_avatar_image);
		this.titleText = (iDiTextView) findViewById(R.id.item_event_title_text);
		this.dateText = (iDiTextView) findViewById(R.id.item_my_event_date_text);
		this.likeCountText = (iDiTextView) findViewById(R.id.item_my_event_like_number_text);
		this.checkInCountText = (iDiTextView) findViewById(R.id.item_my_event_check_in_number_text);
		this.attendCountText = (iDiTextView) findViewById(R.id.item_my_event_attend_number_text);

		// With a null event the inflated views keep their layout defaults and the card stays
		// unclickable.
		if (event == null) {
			return;
		}
		this.event = event;
		// A null title leaves the layout's text in place.
		if (this.event.title != null) {
			this.titleText.setText(this.event.title);
		}

		this.dateText.setText(CommonUtils.formatDateTimeRange(
				this.event.startDate, this.event.endDate));
		
		// set like count
		this.likeCountText.setText(this.event.likeCount + "");
		
		// set checkin count
		this.checkInCountText.setText(this.event.checkinCount + "");
		
		// set confirm attend
		this.attendCountText.setText(this.event.confirmCount + "");

		// The liked flag picks one of two like icons, each scaled through setDrawableSizeDp to 16.
		if (this.event.liked) {
			this.likeCountText.setCompoundDrawables(
					CommonUtils.setDrawableSizeDp(getResources()
							.getDrawable(R.drawable.ic_like_16_global_3),
							16, getContext()), null, null,
					null);

		} else {
			this.likeCountText.setCompoundDrawables(
					CommonUtils.setDrawableSizeDp(getResources().getDrawable(
							R.drawable.ic_like_16_global),
							16, getContext()), null, null,
					null);
		}

		// Only userStatus 16 gets the place icon; any other value gets the check-in icon.
		if (this.event.userStatus == 16) {
			this.checkInCountText.setCompoundDrawables(
					CommonUtils.setDrawableSizeDp(getResources().getDrawable(R.drawable.ico_place),
							16, getContext()), null, null,
					null);
		} else {
			this.checkInCountText.setCompoundDrawables(
					CommonUtils.setDrawableSizeDp(getResources().getDrawable(
							R.drawable.ic_checkin_24_place),
							16, getContext()), null, null,
					null);
		}

		this.attendCountText.setCompoundDrawables(CommonUtils
				.setDrawableSizeDp(
						getResources().getDrawable(
								R.drawable.ic_comments_16_global),
						16, getContext()), null, null, null);

		// load the banner image
		this.avatarImage.setDefaultImageResId(R.drawable.ic_event_32_event);
		this.avatarImage.loadImage(this.event.banner, 1);

		// The card handles its own clicks, and this listener is attached only when an event was
		// given.
		this.setOnClickListener(this);

	}

	public void setTitleColor(int id) {
		this.titleText.setTextColor(getResources().getColor(id));
	}

	@Override
	public void onClick(View v) {
		// Opens the detail screen for the event captured at construction.
		EventOperations.openEventDetail(getContext(), event);
	}

}
