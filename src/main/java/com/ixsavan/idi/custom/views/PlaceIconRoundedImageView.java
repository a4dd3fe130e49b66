/*
 * A place icon view framed by a rounded avatar background. The background is set only in the
 * constructors that take attributes; the context-only constructor leaves it unset.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.R;

public class PlaceIconRoundedImageView extends PlaceIconImageView {

	public PlaceIconRoundedImageView(Context context) {
		super(context);
	}

	public PlaceIconRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.custom_frame_avatar_1);
	}

	public PlaceIconRoundedImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.custom_frame_avatar_1);
	}
}
