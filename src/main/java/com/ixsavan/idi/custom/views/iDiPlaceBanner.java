/*
 * Place banner built on BaseBanner that shows a place's name, address, category, like and check-in
 * counts and its auction buyer count. Taps on the like, check-in and map buttons become actions on
 * that place. bindPlace must run before any button is tapped, because onClick reads the stored
 * placeDetail. The view lookups in refreshFlow run right after the superclass constructor, and the
 * layout comes from getLayoutResource. Click and touch listeners set from outside are sent to
 * inherited child views rather than to the banner itself.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.iDiMapActivity;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import unnamed.CommonUtils;
import unnamed.PlaceActions;

public class iDiPlaceBanner extends BaseBanner {

	private PlaceDetailEntityResponse placeDetail;

	public iDiPlaceBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshFlow();
	}

	public iDiPlaceBanner(Context context) {
		super(context);
		refreshFlow();
	}

	private RelativeLayout placeBuyContainer;
	private iDiTextView buyCountText;
	private ImageView likeIcon2;
	private iDiTextView likeCountText2;
	private iDiTextView checkinCountText;
	private RelativeLayout buyNoneContainer;
	private RelativeLayout mapButton;
	private LinearLayout actionBar;
	/**
	 * Stored by setBuyClickListener and attached only when setBuyButtonVisible(true) runs, so it
	 * must be set before that call.
	 */
	private OnClickListener buyClickListener;

	private RelativeLayout likeButton;
	private RelativeLayout checkinButton;

	/**
	 * Caches the child views and makes this banner the click handler for the map, like and
	 * check-in buttons; the action bar height is a sixth of the screen width, for example 180 px
	 * on a 1080 px screen.
	 */
	private void refreshFlow() {
		placeBuyContainer = (RelativeLayout) findViewById(R.id.ll_place_detail_buy);
		buyCountText = (iDiTextView) findViewById(R.id.tv_place_detail_buy_count);
		buyNoneContainer = (RelativeLayout) findViewById(R.id.buy_none);

		likeCountText2 = (iDiTextView) findViewById(R.id.like_count);
		checkinCountText = (iDiTextView) findViewById(R.id.checkin_count);

		mapButton = (RelativeLayout) findViewById(R.id.bt_place_detail_map);
		mapButton.setOnClickListener(this);
		likeButton = (RelativeLayout) findViewById(R.id.bt_place_detail_like);
		likeButton.setOnClickListener(this);

		checkinButton = (RelativeLayout) findViewById(R.id.bt_place_detail_checkin);
		checkinButton.setOnClickListener(this);

		likeIcon2 = (ImageView) findViewById(R.id.like);
		actionBar = (LinearLayout) findViewById(R.id.vpb_action);
		actionBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils
						.getScreenWidth() / 6));
	}

	/**
	 * Counts of zero or less hide their label; positive counts are shown, formatted by
	 * formatThousands.
	 */
	public final void bindPlace(PlaceDetailEntityResponse place) {
		placeDetail = place;
		setPlaceInfo(placeDetail.place.name, placeDetail.place.address,
				placeDetail.place.category);

		// like count
		if (place.place.likeCount > 0) {
			likeCountText2.setVisibility(VISIBLE);
			likeCountText2.setText(CommonUtils
					.formatThousands(place.place.likeCount));
		} else {
			likeCountText2.setVisibility(GONE);
		}

		// check in count
		if (place.place.checkinCount > 0) {
			checkinCountText.setVisibility(VISIBLE);
			checkinCountText.setText(CommonUtils
					.formatThousands(place.place.checkinCount));
		} else {
			checkinCountText.setVisibility(GONE);
		}

	}

	@Override
	public final void setLiked(boolean liked) {
		// Only swaps the heart graphic; it does not change placeDetail.liked, which is the value
		// the like button sends.
		likeIcon2
		.setBackgroundResource((liked) ? R.drawable.idi_ic_like_light
				: R.drawable.idi_ic_like);
	}
	
	

	public final void setBuyButtonVisible(boolean isEnabled) {
		if (isEnabled) {
			placeBuyContainer.setVisibility(View.VISIBLE);
			placeBuyContainer.setOnClickListener(buyClickListener);
		} else {
			placeBuyContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * A null auction changes nothing. A positive buyer count fills in the count and hides the
	 * no-buyer view, zero shows that view, and a negative count leaves both untouched.
	 */
	public final void bindAuction(AuctionEntity auction) {
		if (auction != null) {
			if (auction.buyer_count > 0) {

				buyCountText.setText(new StringBuilder(String
						.valueOf(auction.buyer_count)).toString());
				buyNoneContainer.setVisibility(View.GONE);
			} else if (auction.buyer_count == 0) {
				buyNoneContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.view_place_banner;
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_place_detail_like:
			try {
				PlaceActions.setLiked(getContext(), placeDetail.place.id,
						placeDetail.liked);
			} catch (Exception e) {
				Log.e("iDiPlaceBanner", "Like action failed", e);
			}

			break;
		case R.id.bt_place_detail_checkin:
			Location loc = new Location("placeLocation");
			// place.location holds longitude at index 0 and latitude at index 1. The check-in
			// screen opens only inside the check-in range, and it needs the context to be an
			// Activity.
			loc.setLatitude(placeDetail.place.location[1]);
			loc.setLongitude(placeDetail.place.location[0]);
			if (CommonUtils.isWithinCheckInRange(getContext(), loc)) {
				Bundle bundle = new Bundle();
				bundle.putString("id", placeDetail.place.id);
				bundle.putString("Name", placeDetail.place.name);
				bundle.putBoolean("isEvent", false);
				bundle.putDouble("longitude", placeDetail.place.location[0]);
				bundle.putDouble("latitude", placeDetail.place.location[1]);
				PlaceActions.openCheckInPlace((Activity) getContext(), bundle);
			}
			break;
		case R.id.bt_place_detail_map:
			// Opens iDiMapActivity with the coordinates, category and name in a mainData bundle,
			// with view_place set to true.
			double latitude = placeDetail.place.location[1];
			double longitude = placeDetail.place.location[0];
			Bundle mainData = new Bundle();
			mainData.putDouble("latitude", latitude);
			mainData.putDouble("longitude", longitude);
			mainData.putBoolean("view_place", true);
			mainData.putInt("place_category", placeDetail.place.category);
			mainData.putString("placeName", placeDetail.place.name);
			Intent intent = new Intent(getContext(), iDiMapActivity.class);
			intent.putExtra("mainData", mainData);
			getContext().startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		// Touch listeners go to the inherited viewFlow, and setOnClickListener below goes to
		// openListButton; neither goes to the banner itself.
		viewFlow.setOnTouchListener(onTouchListener);
	}

	public void setBuyClickListener(OnClickListener onClickListener) {
		buyClickListener = onClickListener;

	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		openListButton.setOnClickListener(onClickListener);
	}

}
