/*
 * A network image view that shows a place-category icon at one of four sizes taken from dimension
 * resources. setPlaceInfo loads the icon for a place, makes a click open that place's detail and
 * darkens the image with a brightness filter. loadIcon builds the icon URL from the category and a
 * pixel length. The size table is read from resources on first use and cached in sizes.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixsavan.idi.image.NetworkImageView;
import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.ColorFilterUtils;
import unnamed.PlaceActions;
import unnamed.ServerApi;

public class PlaceIconImageView extends NetworkImageView implements ViewTreeObserver.OnGlobalLayoutListener {

	public PlaceIconImageView(Context context) {
		super(context);
	}

	public PlaceIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaceIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setPlaceInfo(final PlaceEntity place) {
		loadIcon(place.category, 1);
		setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				PlaceActions.openPlaceDetail(getContext(), place);
			}
		});
		setColorFilter(ColorFilterUtils.brightnessFilter(-40));
	}

	public void setByImageResId(int resId) {
		setDefaultImageResId(resId);
		this.setImageUrl(null);
	}

	/**
	 * size indexes the four cached lengths, so valid values are 0 to 3; for example, 1 selects
	 * place_icon_size_2. Without a context, 48 is used and the table stays empty, so a later call
	 * tries again.
	 */
	public final void loadIcon(int placeCategory, int size) {
		final int length;
		if (sizes == null) {
			if (getContext() == null) {
				length = 48;
			} else {
				sizes = new int[4];
				Resources res = getContext().getResources();
				this.sizes[0] = ((int) res.getDimension(R.dimen.place_icon_size_1));
				this.sizes[1] = ((int) res.getDimension(R.dimen.place_icon_size_2));
				this.sizes[2] = ((int) res.getDimension(R.dimen.place_icon_size_3));
				this.sizes[3] = ((int) res.getDimension(R.dimen.place_icon_size_4));
				length = sizes[size];
			}
		} else {
			length = sizes[size];
		}
		setImageUrl(ServerApi.getIconUrl(placeCategory, length));
	}

	@Override
	protected void onDetachedFromWindow() {
		// The drawable is dropped before the superclass detach logic runs.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
	}

	private int[] sizes;
}
