/*
 * Shows one search result as a row whose layout depends on whether the place has a banner, and
 * passes a PlaceEntity built from it to PlaceActions.openPlaceDetail when tapped. A caller first
 * picks the layout through a setInitPlaceView overload or setHighlighted, which inflate into this
 * frame and then run initViews to find the child views and attach click handling. bindContent then
 * fills those views from the current place. The highlighted flag is shared state: it picks the
 * layout, decides whether the banner view is looked up and changes the value passed to
 * avatar.loadIcon, 2 or 1.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.SearchResult;

import unnamed.CommonUtils;
import unnamed.PlaceActions;

public class NewItemPlaceView extends FrameLayout {
	
	/**
	 * Current result, read by bindContent and by the click listeners at tap time, so it must be
	 * set before the row is clicked.
	 */
	SearchResult place;
	
	private boolean highlighted;  
	
	private boolean showBackground = true;
	
	iDiSquareImageView banner; 
	PlaceIconImageView avatar;
	iDiTextView nameText;
	iDiTextView addressText;
	iDiTextView likeCountText; 
	iDiTextView visitCountText;
	ImageView eventIcon; 
	ImageView promotionIcon; 
	iDiTextView distanceText;
	
	public NewItemPlaceView(Context context){
		super(context);
	}
	
	public NewItemPlaceView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	@SuppressLint("NewApi")
	public NewItemPlaceView(Context context, AttributeSet attrs, int defStyle){
		 super(context, attrs, defStyle);
	}
	
	/**
	 * Inflates only and binds nothing; content appears once updatePlace or refreshPlace supplies a
	 * result.
	 */
	public void setInitPlaceView(boolean useBanner){
		int layoutId = useBanner ? R.layout.item_searched_place_highlight : R.layout.item_searched_place_normal;
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		highlighted = useBanner;
		this.initViews();
	}
	
	public void setInitPlaceView(SearchResult place){
		int layoutId = place.banner != null ? R.layout.item_searched_place_highlight : R.layout.item_searched_place_normal;
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		this.place = place;
		highlighted = place.banner != null ? true : false;
		this.initViews();
		this.bindContent();
	}

	/**
	 * Forces the highlight layout and drops the overlay's pressed background; both flags are set
	 * before initViews because it reads them.
	 */
	public final void setHighlighted() {
		highlighted = true;
		showBackground = false;
		
		int layoutId = highlighted ? R.layout.item_searched_place_highlight : R.layout.item_searched_place_normal;
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		this.initViews();
	}

	public final void updatePlace(SearchResult place) {
		this.place = place;
		
		bindContent();
	}
	
	private void initViews() {
		// The lookup and click setup run only while banner is still null, and banner is assigned
		// only for the highlighted layout.
		if (this.banner == null) {
			
			if (highlighted) {
				banner = (iDiSquareImageView)findViewById(R.id.iv_banner);
			}
			avatar = (PlaceIconImageView)findViewById(R.id.iv_avatar);
			nameText = (iDiTextView)findViewById(R.id.tv_place_name);
			addressText = (iDiTextView)findViewById(R.id.tv_place_address);
			likeCountText = (iDiTextView)findViewById(R.id.isp_tv_likecount);
			visitCountText = (iDiTextView)findViewById(R.id.isp_tv_visitcount);
			eventIcon = (ImageView)findViewById(R.id.iv_event);
			promotionIcon = (ImageView)findViewById(R.id.iv_promotion);
			distanceText = (iDiTextView)findViewById(R.id.isp_tv_distance);
			
			// On API level 11 and below the frame itself takes the click; higher levels use the
			// overlay below.
			if (Build.VERSION.SDK_INT <= 11) {
				
				this.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PlaceEntity entity = new PlaceEntity();
						entity.id = place.id;
						entity.name = place.name;
						entity.address = place.address;
						entity.banner = place.banner;
						entity.category = place.category;
						
						PlaceActions.openPlaceDetail(getContext(), entity);
					}
				});
				
				
			} else {
				
				// full-size overlay that handles clicks and shows the pressed background
				View clickArea = new View(getContext());
				clickArea.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						PlaceEntity entity = new PlaceEntity();
						entity.id = place.id;
						entity.name = place.name;
						entity.address = place.address;
						entity.banner = place.banner;
						entity.category = place.category;
						
						PlaceActions.openPlaceDetail(getContext(), entity);
					}
				});
				// -1 by -1 is MATCH_PARENT both ways, and adding the overlay last puts it above
				// the inflated children so it receives the touches.
				clickArea.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

				if(CommonUtils.isHoneycomb()){
					clickArea.setAlpha(0.6f);
				}
				
				if (this.showBackground) {
					clickArea.setBackgroundResource(R.drawable.idi_custom_button_background_10);
				}
				this.addView(clickArea);
			}
			
			setBackgroundResource(R.color.idi_color_13);
		}
	}
	
	private void bindContent() {
		if (place != null){
			
			if (highlighted) {
				banner.loadImageWithDefault(this.place.banner, 0, R.drawable.banner_default_with_camera);
			}
			avatar.loadIcon(place.category, highlighted ? 2 : 1);
			
			// Text width in pixels: screen width minus two idi_padding_4, one idi_padding_1 and
			// the address left margin; name and address are each cut to one line of this width.
			int desiredWidth = (int)(CommonUtils.getScreenWidth() 
					- getResources().getDimension(R.dimen.idi_padding_4) * 2 
					- getResources().getDimension(R.dimen.idi_padding_1)
					- getResources().getDimension(R.dimen.place_item_address_margin_left));
			
			nameText.ellipsizeText(CommonUtils.capitalize(place.name), 1, desiredWidth);
			addressText.ellipsizeText(CommonUtils.capitalize(place.address), 1, desiredWidth);
			likeCountText.setText(""+ place.likeCount);
			visitCountText.setText(""+ place.checkinCount);
			
			if (place.event != null){
				eventIcon.setVisibility(View.VISIBLE);
			} else {
				eventIcon.setVisibility(View.GONE);
			}
			
			if (place.promotion != null){
				promotionIcon.setVisibility(View.VISIBLE);
			} else {
				promotionIcon.setVisibility(View.GONE);
			}
			
			// Needs point to hold at least one element; below 0.1 a fixed string is shown instead
			// of a number.
			if(place.point[0]<0.1){
				distanceText.setText(getContext().getString(R.string.distance_pre_km));
			}else{
				// Adds 0.1, then keeps one digit after the point: 2.47 becomes 2.57 and is shown
				// as "2.5".
				String distance = String.valueOf(place.point[0]+0.1);
				distance = distance.substring(0, distance.indexOf(".")+2);
				distanceText.setText(String.format(getContext().getString(R.string.distance_km), distance));
			}	
		}
	}

	/**
	 * Like updatePlace: swaps the result and rebinds the existing views without inflating again.
	 */
	public final void refreshPlace(SearchResult place) {
		this.place = place;
		this.bindContent();
	}

}
